/*
 * Shows a Baidu map with the user's location and markers for companies fetched from a server, plus
 * a popup for the chosen company. onResume fetches the company list on a background task, then
 * intiView binds the views and resume runs intimap, which builds the manager, overlays, popup and
 * location listener and registers the listener. Each location fix centres and zooms the map once,
 * then starts QueryCompanylist, whose result firmPoint draws as a MyItemOverlay. Tapping a marker
 * writes the selection into SingletonSaveValue, and the popup buttons read it from there. The
 * query radius and term travel in static AdvDataShare fields, and drags and searches rebuild the
 * whole map through pause then resume.
 */
package anhui.android.tsou.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKGeneralListener;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;
import com.tsou.info.CompanyInfo;
import com.tsou.singleton.SingletonSaveValue;
import com.tsou.util.tip.CheckNetTip;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.tuils.Utils;

import tiansou.help.HelpClass;
import tiansou.protocol.Protocol;
import tiansou.protocol.constant.StaticConstant;

/**
 * 地图
 */
public class BaiduMapActivity extends MapActivity implements View.OnClickListener {
	/**
	 * Holds the company list (list.mapList), the selected company (mCompanyInfo) and the popup
	 * point and title (map.gp, map.snippet) that the methods and the overlay read and write.
	 */
	private SingletonSaveValue mSSValue; // 单例

	private static MapController mMapController;
	public MapView mMapView;
	public MyLocationOverlay mylocTest;
	public LocationClientOption option;
	public View mPopView;
	public static GeoPoint TCposition;
	/**
	 * FRONT_TIME is the last touch time taken from HelpClass.getTime; the down and up pixel
	 * coordinates are compared in refreshMap; Zoom records the level chosen on the first location
	 * fix.
	 */
	int FRONT_TIME = 0, CURRENT_TIME = 0, upX = 0, upY = 0, downX = 0, downY = 0, Zoom = 0;
	/**
	 * isTrue becomes true after the first location fix and is never reset here, so centring and
	 * zooming happen once per activity instance; isSearch picks the marker image and makes
	 * firmPoint jump to the first result.
	 */
	boolean isTrue = false, isSearch = false;
	/**
	 * Centre of each QueryCompanylist request: it starts at the StaticConstant position and every
	 * touch overwrites it with the touched map point.
	 */
	private double longitude, latitude;
	Timer timer = new Timer();
	private MyItemOverlay mItemOverlay;
	private Drawable marker;

	private CheckNetTip tip; // 网络提示

	private ImageView search_bt, title_back_img;
	private EditText search_ex;

	private TextView top_title_tv;
	public static final int DATA_END_OVER = 1001;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		mSSValue = SingletonSaveValue.getSingletonSaveValue();
		// netMap 0 makes MyItemOverlay draw one marker per listed company instead of the
		// single-company case 2.
		mSSValue.jump.netMap = 0;
		mSSValue.jump.netMapJumpMap = 0;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map);
		Utils.onCreateDialog(this);
		tip = new CheckNetTip(this);
		longitude = StaticConstant.longitude;
		latitude = StaticConstant.latitude;

	}

	/**
	 * Runs from onResume's onPostExecute, so the views and listeners are bound again on every
	 * resume, just before resume builds the map that uses mMapView.
	 */
	private void intiView() {
		search_ex = (EditText) findViewById(R.id.search_ex);
		search_bt = (ImageView) findViewById(R.id.search_tb);
		search_bt.setOnClickListener(this);
		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		top_title_tv.setText("地图");
		title_back_img = (ImageView) findViewById(R.id.title_back_img);
		title_back_img.setOnClickListener(this);

		mMapView = (MapView) findViewById(R.id.mMapView);
		mMapView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// mPopView already exists here, because onPostExecute calls resume right after
				// intiView and intimap inflates it.
				mPopView.setVisibility(View.GONE);
				int x = (int) event.getX();
				int y = (int) event.getY();

				// Converts the touched pixel to a map point; the microdegree integers are divided
				// by 1e6, so 31820000 becomes 31.82 degrees, the centre of the next company query.
				Projection projection = mMapView.getProjection();
				GeoPoint pt = projection.fromPixels(x, y);
				longitude = Double.valueOf(pt.getLongitudeE6() / (1E6));
				latitude = Double.valueOf(pt.getLatitudeE6() / (1E6));
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN: // 手指压下屏幕

					downX = x;
					downY = y;

					// The first touch records the time and refreshes; later presses refresh only
					// when HelpClass.getTime has advanced by at least 2 since the stored time.
					if (FRONT_TIME == 0) {
						FRONT_TIME = Integer.valueOf(HelpClass.getTime());
						downX = x;
						downY = y;
						refreshMap();

					} else if ((Integer.valueOf(HelpClass.getTime()) - FRONT_TIME) >= 2) {
						FRONT_TIME = Integer.valueOf(HelpClass.getTime());
						refreshMap();

					}

					break;
				case MotionEvent.ACTION_POINTER_DOWN:

					break;

				case MotionEvent.ACTION_UP: // 手指离开屏幕

					upX = x;
					upY = y;
					// On release, a second release within 2 time units only moves the stored time
					// forward, so quick taps do not rebuild the map.
					if (FRONT_TIME == 0) {
						FRONT_TIME = Integer.valueOf(HelpClass.getTime());
						upX = x;
						upY = y;
						refreshMap();

					} else if ((Integer.valueOf(HelpClass.getTime()) - FRONT_TIME) >= 2) {
						FRONT_TIME = Integer.valueOf(HelpClass.getTime());
						refreshMap();

					} else {
						FRONT_TIME = Integer.valueOf(HelpClass.getTime());

					}

					break;
				case MotionEvent.ACTION_POINTER_UP:

					break;
				case MotionEvent.ACTION_MOVE:

					break;
				}
				// Returning false leaves the gesture to MapView, so panning and zooming still
				// work.
				return false;
			}
		});
	}

	/**
	 * Rebuilds only when the last press and release are more than 20 pixels apart; down (100,100)
	 * and up (112,116) give sqrt(144+256) = 20, which is not above 20, so nothing happens. On a
	 * press, upX and upY still hold the previous release.
	 */
	private void refreshMap() {
		if (Utils.isConnect(BaiduMapActivity.this)) {

			if (Math.sqrt(Math.abs(upX - downX) * Math.abs(upX - downX) + Math.abs(upY - downY) * Math.abs(upY - downY)) > 20) {
				isSearch = false;
				// A drag clears the search term and sets the radius to 100 before the map is torn
				// down and rebuilt.
				AdvDataShare.str = "";
				AdvDataShare.km = "100";

				pause();
				resume();
			}
		} else {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();

		}
	}

	public BMapManager mBMapMan = null;

	/**
	 * Exceptions from creating or starting the manager are swallowed, and the rest still sets up
	 * controls, overlays and the popup on the view.
	 */
	private void intimap() {
		try {
			// The previous manager, overlays and popup are released before new ones are made.
			destroyMapManager();
			mMapView.getOverlays().clear();
			mMapView.removeAllViews();
			mBMapMan = new BMapManager(getApplication());

			mBMapMan.init("YOUR_BAIDU_MAP_KEY", new MKGeneralListener() {

				@Override
				public void onGetPermissionState(int iError) {
					// SDK permission and network error codes are handed to CheckNetTip.
					if (tip.setMKEvent(iError)) {

					}
				}

				@Override
				public void onGetNetworkState(int iError) {
					if (tip.setMKEvent(iError)) {

					}
				}
			});

			super.initMapActivity(mBMapMan);
		} catch (Exception e) {
		}

		mMapView.setBuiltInZoomControls(true);
		mMapController = mMapView.getController();

		// Added to the freshly cleared overlay list; firmPoint appends the company overlay after
		// it.
		mylocTest = new MyLocationOverlay(this, mMapView);

		mMapView.getOverlays().add(mylocTest);

		// The marker chosen here is kept for firmPoint, which builds MyItemOverlay from it, so
		// search results use mark3.
		if (isSearch) {
			marker = getResources().getDrawable(R.drawable.mark3);
		} else {
			marker = getResources().getDrawable(R.drawable.mark2);
		}

		// Bounds must be set before boundCenterBottom in MyItemOverlay moves the anchor.
		marker.setBounds(0, 0, marker.getIntrinsicWidth(), marker.getIntrinsicHeight());
		// A new popup is inflated on each rebuild, and its buttons and title are rebound to the
		// new instance.
		mPopView = getLayoutInflater().inflate(R.layout.popview, null);
		btn_the_company = (Button) mPopView.findViewById(R.id.btn_the_company);
		btn_route = (Button) mPopView.findViewById(R.id.btn_route);
		textName = (TextView) mPopView.findViewById(R.id.textName);
		btn_the_company.setOnClickListener(this);
		btn_route.setOnClickListener(this);

		// Only creates the listener; resume registers it after intimap returns.
		ListeningPosition();

	}

	private LocationListener mLocationListener = null;

	public void ListeningPosition() {
		mLocationListener = null;

		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					double x, y;
					double distance = 0;
					// On the first fix with companies, the centre is the midpoint of the user and
					// the first company, e.g. latitudes 31.8 and 31.9 give 31.85, and their
					// distance is scaled by 1000 for the zoom table.
					if (!isTrue && (mSSValue.list.mapList != null)) {

						if (mSSValue.list.mapList.size() > 0) {
							x = (Double.valueOf(mSSValue.list.mapList.get(0).getMaplat()) + location.getLatitude()) / 2;
							y = (Double.valueOf(mSSValue.list.mapList.get(0).getMaplng()) + location.getLongitude()) / 2;
							double lat1 = Double.valueOf(mSSValue.list.mapList.get(0).getMaplat());
							double lng1 = Double.valueOf(mSSValue.list.mapList.get(0).getMaplng());
							double lat2 = location.getLatitude();
							double lng2 = location.getLongitude();
							distance = HelpClass.distance(lat1, lng1, lat2, lng2);
							distance *= 1000;
						} else {
							x = StaticConstant.latitude;
							y = StaticConstant.longitude;
						}
					} else {
						// x and y are used only on the first fix, so this touched point matters
						// only when that fix arrives with no list.
						x = latitude;
						y = longitude;
					}
					if (!isTrue) {

						isTrue = true;

						// Distance picks the zoom, e.g. 50000 falls in [40000, 80000) and gives
						// 12; anything below 500, including 0, leaves the zoom unchanged.
						if (distance >= 120000) {
							Zoom = 9;
							mMapController.setZoom(9);
						} else if (120000 > distance && distance >= 80000) {
							Zoom = 10;
							mMapController.setZoom(10);
						} else if (80000 > distance && distance >= 40000) {
							Zoom = 11;
							mMapController.setZoom(11);
						} else if (40000 > distance && distance >= 10000) {
							Zoom = 12;
							mMapController.setZoom(12);
						} else if (10000 > distance && distance >= 6000) {
							Zoom = 13;
							mMapController.setZoom(13);

						} else if (6000 > distance && distance >= 3000) {
							Zoom = 14;
							mMapController.setZoom(14);

						} else if (3000 > distance && distance >= 1000) {
							Zoom = 15;
							mMapController.setZoom(15);

						} else if (1000 > distance && distance >= 500) {
							Zoom = 16;
							mMapController.setZoom(16);

						}
						// x is latitude and y is longitude, both turned into microdegrees for
						// GeoPoint.
						TCposition = new GeoPoint((int) ((x) * 1e6), (int) ((y) * 1e6));
						mMapView.getController().animateTo(TCposition);
					}
					// Every fix, not just the first, starts a new query around the latitude and
					// longitude fields rather than the device location.
					new QueryCompanylist().execute();
				}
			}
		};
	}

	@Override
	protected void onDestroy() {

		destroyMapManager();
		super.onDestroy();
	}

	/**
	 * Nulling the manager makes a later pause return early and a second call do nothing.
	 */
	private void destroyMapManager() {
		if (mBMapMan != null) {
			mBMapMan.destroy();
			mBMapMan = null;
		}
	}

	@Override
	protected void onPause() {
		pause();
		super.onPause();
	}

	private void pause() {
		// 地图尚未初始化（如无网络时）则不处理
		if (mBMapMan == null) {
			return;
		}
		// mylocTest is built in intimap after mBMapMan is assigned, so it exists whenever this
		// point is reached.
		mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mylocTest.disableMyLocation();
		mylocTest.disableCompass();
		if (mBMapMan != null) {
			mBMapMan.stop();
		}
	}

	@Override
	protected void onResume() {
		// Without a network the map is never built, so pause returns at once.
		if (Utils.isConnect(this)) {
			// The list is fetched off the main thread; the map is set up once it is there.
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						// The first request is centred on the StaticConstant position, not on a
						// touched point.
						String url = "id=" + 72 + "&km=" + AdvDataShare.km + "&lng=" + StaticConstant.longitude + "&lat=" + StaticConstant.latitude + "&str="
								+ AdvDataShare.str;
						mSSValue.list.mapList = Protocol.getInstance(BaiduMapActivity.this).getCompanylist(url);
					} catch (IOException e) {
						e.printStackTrace();
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					intiView();
					resume();
				}
			}.execute();

		} else {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();

		}

		// Runs right away, before the background fetch finishes.
		super.onResume();
	}

	/**
	 * intimap must run first, since it creates the manager and listener that are registered here;
	 * any failure while starting is swallowed.
	 */
	private void resume() {
		intimap();
		try {
			mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
			mylocTest.enableMyLocation();
			mylocTest.enableCompass();
			mBMapMan.start();
		} catch (Exception e) {
		}

	}

	@Override
	protected boolean isRouteDisplayed() {

		// Tells MapActivity that no route is shown.
		return false;
	}

	private Button btn_the_company;
	private Button btn_route;
	private TextView textName;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img: // 退回

			finish();

			break;

		case R.id.search_tb:

			if (Utils.isConnect(this)) {

				Utils.onCreateDialog(this);

				// An empty term does nothing more; a term widens the radius to 1000000 and
				// rebuilds the map in search mode.
				AdvDataShare.str = search_ex.getText().toString();

				if (!HelpClass.isEmpty(AdvDataShare.str)) {
					isSearch = true;
					AdvDataShare.km = "1000000";
					mMapView.removeAllViews();
					pause();
					resume();
				}
			} else {
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();

			}
			break;
		case R.id.btn_route:

			if (Utils.isConnect(this)) {
				// Route request from the stored StaticConstant position to the company chosen by
				// the last marker tap.
				double lat = Double.valueOf(mSSValue.mCompanyInfo.getMaplat());
				double lng = Double.valueOf(mSSValue.mCompanyInfo.getMaplng());
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://ditu.google.cn/maps?" + "f=d&source=s_d" + "&saddr=" + StaticConstant.latitude
							+ "," + StaticConstant.longitude + "&daddr=" + lat + "," + lng + "&hl=zh"));
					// The explicit class sends the intent to one maps app; if startActivity
					// throws, the dialog offers to download it through UpdateNorviliaApk.
					intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
					startActivity(intent);

				} catch (Exception e1) {
					AlertDialog.Builder b = new AlertDialog.Builder(BaiduMapActivity.this).setTitle("下载提示").setMessage("是否下载Google纵横");
					b.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							Utils.onCreateDialog(BaiduMapActivity.this);
							new UpdateNorviliaApk(BaiduMapActivity.this, false).downAppFile1();
						}
					}).setNeutralButton(getString(R.string.no), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					}).show();
				}
			} else {
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();

			}

			break;

		case R.id.btn_the_company:

			if (Utils.isConnect(this)) {

				// The selected company reaches MainMessage through static AdvDataShare fields; the
				// bundle carries nothing.
				AdvDataShare.title = "周边";
				AdvDataShare.mesageId = mSSValue.mCompanyInfo.getId();
				System.out.println(" messageId  " + AdvDataShare.mesageId);
				AdvDataShare.contentSign = "baidumap";
				AdvDataShare.infoTyoe = "company";

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.putExtras(bundle);

				intent.setClass(this, MainMessage.class);
				startActivity(intent);
			} else {
				Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();

			}

			break;

		}

	}

	/**
	 * 查询公司列表
	 * 
	 */

	public class QueryCompanylist extends AsyncTask<Void, Void, Void> {

		/**
		 * Queries around the touched point held in the longitude and latitude fields, with the
		 * radius and term from AdvDataShare.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try {
				String url = "id=" + 72 + "&km=" + AdvDataShare.km + "&lng=" + longitude + "&lat=" + latitude + "&str=" + AdvDataShare.str;
				// The list is replaced by an empty one first, so a failed fetch leaves it empty rather
				// than stale, and the overlay on the map keeps the list it was built from.
				mSSValue.list.mapList = new ArrayList<CompanyInfo>();
				System.out.println(mSSValue + "   =====1");
				System.out.println(mSSValue.list.mapList + "  =====2");
				mSSValue.list.mapList = Protocol.getInstance(BaiduMapActivity.this).getCompanylist(url);
			} catch (IOException e) {

				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the UI thread, so firmPoint can change views and overlays.
		 */
		@Override
		protected void onPostExecute(Void result) {

			firmPoint();
			super.onPostExecute(result);
		}

	}

	/**
	 * Same fetch as QueryCompanylist with a caller-supplied query string, run through Task's
	 * doTask with a priority.
	 */
	class QueryCompanylistTask extends Task {
		String url = null;

		public QueryCompanylistTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@Override
		protected void doTask() {
			try {
				mSSValue.list.mapList = new ArrayList<CompanyInfo>();
				mSSValue.list.mapList = Protocol.getInstance(BaiduMapActivity.this).getCompanylist(url);
			} catch (IOException e) {

				e.printStackTrace();
			}

		}
	}

	/**
	 * Draws the fetched list: after a search it centres on the first result, or shows a toast when
	 * nothing is found, then places the popup at mSSValue.map.gp. Any exception skips the
	 * remaining steps, but onfinishDialog still closes the dialog opened in onCreate or by a
	 * search.
	 */
	private void firmPoint() {
		try {
			if (isSearch && (mSSValue.list.mapList.size() > 0)) {
				// isSearch is cleared, so fetches started by later location fixes do not recentre
				// on the first result again.
				isSearch = false;
				TCposition = new GeoPoint((int) ((Double.valueOf(mSSValue.list.mapList.get(0).getMaplat())) * 1e6), (int) ((Double.valueOf(mSSValue.list.mapList
						.get(0).getMaplng())) * 1e6));
				mMapView.getController().animateTo(TCposition);
			} else if (isSearch) {
				Toast.makeText(this, "没有查询到结果", Toast.LENGTH_SHORT).show();
			}
			mItemOverlay = new MyItemOverlay(marker);
			// The popup leaves the map first, as a later fix adds it again.
			mMapView.removeView(mPopView);
			mMapView.addView(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, mSSValue.map.gp, MapView.LayoutParams.BOTTOM_CENTER));
			mPopView.setVisibility(View.VISIBLE);
			// A null list hides the popup that was just made visible.
			if (mSSValue.list.mapList == null) {

				mPopView.setVisibility(View.GONE);
			} else {
				mPopView.setVisibility(View.VISIBLE);
			}

			if (mSSValue.map.snippet != null) {

				textName.setText(mSSValue.map.snippet);
			}

			// 添加ItemOverlay
			mMapView.getOverlays().add(mItemOverlay);
		} catch (Exception e) {
		}
		Utils.onfinishDialog();
	}

	/**
	 * For netMap 0 or 1 it holds one marker per company in list order, so a marker index equals
	 * its list index; for netMap 2 it holds one marker for mSSValue.mCompanyInfo and stores its
	 * point and title for the popup.
	 */
	class MyItemOverlay extends ItemizedOverlay<OverlayItem> {
		private List<OverlayItem> GeoList = new ArrayList<OverlayItem>();
		private GeoPoint mGeoPoint;
		/**
		 * Takes the list at construction, so taps index the list the markers were built from, even
		 * after a later query replaces mSSValue.list.mapList.
		 */
		private List<CompanyInfo> mapList = mSSValue.list.mapList;

		public MyItemOverlay(Drawable marker) {
			super(boundCenterBottom(marker)); // 调整锚点为图片底部中心
			GeoList.clear();
			if (mSSValue.jump.netMap == 0 || mSSValue.jump.netMap == 1) {

				if (mapList != null) {

					for (int j = 0; j < mapList.size(); j++) {
						// Coordinate strings are parsed and truncated to microdegrees, so "31.82"
						// becomes 31820000.
						mGeoPoint = new GeoPoint((int) ((Double.valueOf(mapList.get(j).getMaplat())) * 1e6), (int) ((Double.valueOf(mapList.get(j).getMaplng())) * 1e6));
						GeoList.add(new OverlayItem(mGeoPoint, "", mapList.get(j).getTitle()));
					}
				}
			} else if (mSSValue.jump.netMap == 2) {
				if (mSSValue.mCompanyInfo.getMaplat() != null && mSSValue.mCompanyInfo.getMaplng() != null) {
					mapList.clear();
					mSSValue.list.mapList.clear();
					mGeoPoint = new GeoPoint((int) ((Double.valueOf(mSSValue.mCompanyInfo.getMaplat())) * 1e6), (int) ((Double.valueOf(mSSValue.mCompanyInfo.getMaplng())) * 1e6));
					GeoList.add(new OverlayItem(mGeoPoint, "", mSSValue.mCompanyInfo.getTitle()));
					mSSValue.map.gp = mGeoPoint;
					mSSValue.map.snippet = mSSValue.mCompanyInfo.getTitle();

				}
			}
			// Runs after GeoList is filled, because populate reads size and createItem.
			populate();
		}

		@Override
		protected OverlayItem createItem(int i) {
			return GeoList.get(i);
		}

		@Override
		public int size() {
			return GeoList.size();
		}

		@Override
		protected boolean onTap(int i) {
			// Stores the tapped point and title for the popup and the buttons; when the list is
			// empty, as after the netMap 2 case, mCompanyInfo keeps its value. updateViewLayout
			// needs the popup to be added to the map already, which firmPoint does before adding
			// this overlay.
			try {
				mSSValue.map.gp = GeoList.get(i).getPoint();
				if (mapList != null && mapList.size() > 0) {

					mSSValue.mCompanyInfo = mapList.get(i);

					mSSValue.mCompanyInfo.setId(mapList.get(i).getId());
				}
				mSSValue.map.snippet = GeoList.get(i).getSnippet();
				mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT, mSSValue.map.gp,
						MapView.LayoutParams.BOTTOM_CENTER));
				mPopView.setVisibility(View.VISIBLE);
				textName.setText(mSSValue.map.snippet);
				mMapView.getController().animateTo(mSSValue.map.gp);
			} catch (Exception e) {
			}

			return super.onTap(i);
		}
	}

}
