// Stand-in for Baidu's map SDK (no tiles, no service): receives the fixes BMapManager.start() hands out.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {
	void onLocationChanged(Location location);
}
