/*
 * Tests of the nearby-companies map screen: markers and centre, dragging, search, marker taps and
 * their popup, offline start and map-manager error toasts. @Before resets the search distance,
 * text and stored point that AdvDataShare and the singleton carry between tests. markers returns
 * the last ItemizedOverlay on the map, so comparing identities tells whether a new company query
 * has drawn. The waits also require the progress dialog to be closed.
 */
package anhui.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.Overlay;
import com.tsou.singleton.SingletonSaveValue;
import com.tsou.util.tip.CheckNetTip;

import host.Device;

import java.util.List;

import norvilia.android.tsou.bean.AdvDataShare;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MapTest extends AppTest {
	@Before
	public void noSearch() {
		AdvDataShare.km = "100";
		AdvDataShare.str = "";
		SingletonSaveValue.getSingletonSaveValue().map.gp = null;
	}

	@Test
	public void openMarksNearbyCompaniesAndCentresBetweenTheFirstAndTheDevice() throws Exception {
		long start = System.currentTimeMillis();
		BaiduMapActivity map;
		synchronized (server.requests) { // the server answers nothing while the screen opens
			// Holding the log's lock holds back the server's answer, so a screen that waited for
			// it would stall this line.
			map = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		}
		// Under 10 s shows that opening the screen did not wait for the network.
		assertTrue("the screen waited for the server", System.currentTimeMillis() - start < 10000);
		loaded(map);
		assertEquals(2, markers(map).size());
		assertEquals(15, map.mMapView.getZoomLevel());
		GeoPoint centre = map.mMapView.getMapCenter();
		// Midway between the device and the first company: (31860000 + 31870000) / 2 = 31865000;
		// the delta of 1 allows for rounding.
		assertEquals(31865000, centre.getLatitudeE6(), 1);
		assertEquals(117255000, centre.getLongitudeE6(), 1);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dragAsksAgainAtTheTouchedPoint() throws Exception {
		BaiduMapActivity map = open();
		AdvDataShare.str = "合肥";
		// Changed after opening, yet the expected request below has km=100 and an empty str, so
		// the drag's query does not take these values.
		AdvDataShare.km = "1000000";
		GeoPoint point = map.mMapView.getProjection().fromPixels(260, 300);
		ItemizedOverlay<?> before = markers(map);
		long t = SystemClock.uptimeMillis();
		map.mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 260, 300, 0));
		// New markers are fetched while the finger is still down; the up comes after they arrive.
		Device.waitFor("the new markers", () -> markers(map) != null && markers(map) != before);
		map.mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 300, 300, 0));
		assertEquals(2, map.mMapView.getOverlays().size()); // the device's place and the companies
		assertEquals(1, map.mMapView.getChildCount()); // the popup
		List<String> requests = server.requests;
		// lng and lat are the touched point's E6 values divided by 1E6; for example, 117255000
		// gives 117.255.
		assertEquals("/Company_List?id=72&km=100&lng=" + point.getLongitudeE6() / 1E6 + "&lat="
				+ point.getLatitudeE6() / 1E6 + "&str=", requests.get(requests.size() - 1));
	}

	@Test
	public void searchMarksOnlyMatchingCompanies() throws Exception {
		BaiduMapActivity map = open();
		search(map, "芜湖");
		// The map also centres on the result, at latitude 31330000 in E6.
		assertEquals(2, markers(map).size());
		assertEquals(31330000, map.mMapView.getMapCenter().getLatitudeE6(), 1);
		search(map, "上海");
		// No match leaves an empty overlay rather than none, and a toast reports that nothing was
		// found.
		assertEquals(0, markers(map).size());
		assertEquals("没有查询到结果", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void tappedMarkerShowsItsCompanyWithPageAndRoute() throws Exception {
		BaiduMapActivity map = open();
		tapMarker(map, 31870000, 117260000); // the first touch refreshes the map
		ItemizedOverlay<?> markers = markers(map);
		tapMarker(map, 31870000, 117260000);
		tapMarker(map, 31820000, 117220000); // 合肥家电城
		// Taps alone must not replace the marker overlay.
		assertEquals(markers, markers(map));
		synchronized (server.requests) { // a new fix asks again, and the server answers after the tap
			map.mBMapMan.start();
			// The new query first empties the singleton's company list, which is what the wait
			// detects.
			Device.waitFor("the new query", () -> SingletonSaveValue.getSingletonSaveValue().list.mapList.isEmpty());
			tapMarker(map, 31870000, 117260000);
		}
		// Although the answer is held back, the popup shows the tapped company from the markers
		// already on screen.
		assertEquals(View.VISIBLE, map.mPopView.getVisibility());
		assertEquals("合肥科技公司", text(map.mPopView, R.id.textName));
		map.mPopView.findViewById(R.id.btn_the_company).performClick();
		MainMessage page = next(map, MainMessage.class);
		Device.waitFor("the page", () -> text(page, R.id.message_title).equals("合肥科技公司"));
		map.mPopView.findViewById(R.id.btn_route).performClick();
		// The route goes to an external map app, recognised by its package.
		assertEquals("com.google.android.apps.maps", shadowOf(map).getNextStartedActivity().getComponent().getPackageName());
		// With checking on, an Intent that nothing resolves fails, so this tap offers to install
		// the map app instead.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		map.mPopView.findViewById(R.id.btn_route).performClick();
		// Turned off again so that later starts in this test are not checked.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		// The installer starts asynchronously after the confirmation, hence the wait.
		Device.waitFor("the installer", () -> shadowOf(map).peekNextStartedActivity() != null);
		UpdateTest.assertInstaller(shadowOf(map).getNextStartedActivity(), "map.apk");
	}

	@Test
	public void withoutNetworkTheMapSaysSo() throws Exception {
		Device.setOnline(false);
		BaiduMapActivity map = Robolectric.buildActivity(BaiduMapActivity.class).setup().get();
		assertEquals(map.getString(R.string.waiting_no_net), ShadowToast.getTextOfLatestToast());
		// Offline, the screen shows the toast and never creates its map manager.
		assertNull(map.mBMapMan);
	}

	@Test
	public void mapManagerErrorsAreToldToTheUser() {
		CheckNetTip tip = new CheckNetTip(RuntimeEnvironment.getApplication());
		// Code 0 returns false; PERMISSION_DENIED and code 2 return true and toast their messages.
		assertFalse(tip.setMKEvent(0));
		assertTrue(tip.setMKEvent(CheckNetTip.PERMISSION_DENIED));
		assertEquals("地图授权失败", ShadowToast.getTextOfLatestToast());
		assertTrue(tip.setMKEvent(2));
		assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
	}

	private static BaiduMapActivity open() throws Exception {
		return loaded(Robolectric.buildActivity(BaiduMapActivity.class).setup().get());
	}

	private static BaiduMapActivity loaded(BaiduMapActivity map) throws Exception {
		// Loaded means the map view exists, a marker overlay is present and the progress dialog is
		// gone.
		Device.waitFor("the companies", () -> map.mMapView != null && markers(map) != null && !ShadowDialog.getLatestDialog().isShowing());
		return map;
	}

	private static void search(BaiduMapActivity map, String name) throws Exception {
		ItemizedOverlay<?> before = markers(map);
		((EditText) map.findViewById(R.id.search_ex)).setText(name);
		map.findViewById(R.id.search_tb).performClick();
		// Compared by identity: a new search must install a new overlay object.
		Device.waitFor("the results", () -> markers(map) != before && !ShadowDialog.getLatestDialog().isShowing());
	}

	/** The company markers added last */
	private static ItemizedOverlay<?> markers(BaiduMapActivity map) {
		List<Overlay> overlays = map.mMapView.getOverlays();
		// Searched from the end, so the most recently added marker overlay wins.
		for (int i = overlays.size() - 1; i >= 0; i--) {
			if (overlays.get(i) instanceof ItemizedOverlay) {
				return (ItemizedOverlay<?>) overlays.get(i);
			}
		}
		// Null before any company query has drawn, which the waits treat as not loaded.
		return null;
	}

	/** Taps the marker at latE6, lngE6 and waits until the map shows its markers and popup */
	private static void tapMarker(BaiduMapActivity map, int latE6, int lngE6) throws Exception {
		// Projects the geo point to pixels, so the tap hits the marker wherever the map is
		// centred.
		Point p = map.mMapView.getProjection().toPixels(new GeoPoint(latE6, lngE6), null);
		long t = SystemClock.uptimeMillis();
		map.mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		// Down and up at the same pixel, 50 ms apart, form a tap rather than a drag.
		map.mMapView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
		Device.waitFor("the map", () -> markers(map) != null && map.mPopView.getParent() != null
				&& map.mPopView.getVisibility() == View.VISIBLE);
	}
}
