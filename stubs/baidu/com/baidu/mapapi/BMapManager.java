// Stand-in for Baidu's map SDK (no tiles, no service): start() hands listeners Android's last known location.
package com.baidu.mapapi;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.ArrayList;

public class BMapManager {
	private final Application app;
	private final MKLocationManager locationManager = new MKLocationManager();

	public BMapManager(Application app) {
		this.app = app;
	}

	/** The key is not checked (there is no service); always true. */
	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	/** Calls each registered listener once, on this thread, with the last GPS (else network) fix, if any. */
	public boolean start() {
		// Baidu's manager keeps sending fixes while it runs, but here a listener gets at most one
		// fix for each start() call.
		Location fix = lastKnownLocation();
		if (fix != null) {
			for (LocationListener l : new ArrayList<LocationListener>(locationManager.listeners)) {
				l.onLocationChanged(fix);
			}
		}
		return true;
	}

	public boolean stop() {
		return true;
	}

	public void destroy() {
		stop();
		locationManager.listeners.clear();
	}

	private Location lastKnownLocation() {
		try {
			LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
			Location fix = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			return fix != null ? fix : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) { // no context/service, or a SecurityException
			return null;
		}
	}
}
