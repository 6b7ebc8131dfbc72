// Stand-in for Baidu's map SDK (no tiles, no service): the listener registry behind BMapManager.getLocationManager().
package com.baidu.mapapi;

import java.util.ArrayList;
import java.util.List;

public class MKLocationManager {
	final List<LocationListener> listeners = new ArrayList<LocationListener>();

	MKLocationManager() {
	}

	public void requestLocationUpdates(LocationListener l) {
		if (l != null && !listeners.contains(l)) {
			listeners.add(l);
		}
	}

	public void removeUpdates(LocationListener l) {
		listeners.remove(l);
	}
}
