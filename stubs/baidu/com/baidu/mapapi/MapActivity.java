// Stand-in for Baidu's map SDK (no tiles, no service): an Activity that remembers its BMapManager.
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {
	private BMapManager manager;

	public boolean initMapActivity(BMapManager manager) {
		this.manager = manager;
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
