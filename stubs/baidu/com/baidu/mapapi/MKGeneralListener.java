// Stand-in for Baidu's map SDK (no tiles, no service): key/network callbacks; never called, as nothing is checked.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetPermissionState(int iError);

	void onGetNetworkState(int iError);
}
