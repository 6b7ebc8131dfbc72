/*
 * Tests of the home screen's start-up, caching, banner, pull-to-refresh lists and task order, plus
 * the refused-connection path, all against the local server. Most tests start the home screen with
 * Device.startHome, then read views, the server's recorded requests and IMEI reports, or the cache
 * files. swipe dispatches a real down, move and up sequence and then drains the main looper, so
 * gestures reach the app as touches would.
 */
package anhui.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;

import host.Device;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import norvilia.android.tsou.adapter.HomeListAdapter;
import norvilia.android.tsou.bean.ChannelBean;
import norvilia.android.tsou.database.DatabaseManager;
import norvilia.android.tsou.datacache.CacheFileUtils;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import org.apache.http.conn.HttpHostConnectException;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.ObjectConstant;

public class HomeScreenTest extends AppTest {
	@Test
	public void startWithNetworkShowsTheServersAdsAndChannels() throws Exception {
		MainHomeActivity home = Device.startHome();
		assertEquals("黄山冬季旅游节", text(home, R.id.advertiTitle));
		assertEquals(3, ((LinearLayout) home.findViewById(R.id.gallery_point_linear)).getChildCount());
		assertEquals("[本地新闻, 企业风采, 周边地图]", Device.channels(home, R.id.xListView));
		assertEquals("[产品中心, 热门搜索]", Device.channels(home, R.id.xListView1));
		assertEquals("安徽", text(home, R.id.city_list));
		// The report arrives from background work, so the test waits for it instead of asserting
		// at once.
		Device.waitFor("the IMEI report", () -> !server.imeiReports.isEmpty());
		// It carries the IMEI that Device.prepare gave the device.
		assertEquals("{imei=" + Device.IMEI + ", id=72, soft=安徽城市指南}", server.imeiReports.get(0).toString());
		// Start-up leaves the ad list, the channel list and a channel logo on disk; the offline
		// test depends on these.
		assertTrue(new File(CacheFileUtils.getCacheStrPath(ObjectConstant.ADVERTISING_DATA)).isFile());
		assertTrue(new File(CacheFileUtils.getCacheStrPath(ObjectConstant.CHANNEL_DATA)).isFile());
		String logo = DatabaseManager.getInstance(home).getCacheBitmapPath("Pic/news.png");
		assertTrue(new File(logo).isFile());
		HomeListAdapter column = (HomeListAdapter) ((ListView) home.findViewById(R.id.xListView)).getAdapter();
		column.datalist.add(new ChannelBean()); // a channel without a logo
		// Passes if building the view of the logoless row does not throw.
		column.getView(3, null, null);
	}

	@Test
	public void startAgainOfflineShowsTheCache() throws Exception {
		Device.startHome();
		// The channel cache must exist before the network is cut.
		Device.waitFor("the cache", () -> new File(CacheFileUtils.getCacheStrPath(ObjectConstant.CHANNEL_DATA)).isFile());
		Device.setOnline(false);
		// Cleared after the first start, so the empty log below proves the second start asked the
		// server nothing.
		server.requests.clear();
		MainHomeActivity home = Device.startHome();
		assertEquals("黄山冬季旅游节", text(home, R.id.advertiTitle));
		assertEquals("[本地新闻, 企业风采, 周边地图]", Device.channels(home, R.id.xListView));
		// The no-network toast shows while the screen still fills from the cache.
		assertEquals(home.getString(R.string.waiting_no_net), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", server.requests.toString());
	}

	@Test
	public void swipeMovesOneAdAndTapOpensIt() throws Exception {
		MainHomeActivity home = Device.startHome();
		Gallery banner = (Gallery) home.findViewById(R.id.image_wall_gallery);
		// The finger moves from x 250 to 50, leftward, so BannerGallery records "righe" and the
		// next ad shows.
		swipe(banner, 250, 50, 100, 0);
		assertEquals("righe", EffectConstant.GALLERYIRECTION);
		assertEquals("合肥新桥机场新航线", text(home, R.id.advertiTitle));
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.gallery_point_linear);
		// The shown ad's dot takes bt_roll2, and the others keep bt_roll.
		assertEquals(R.drawable.bt_roll2, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.bt_roll, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		swipe(banner, 50, 250, 100, 0);
		assertEquals("left", EffectConstant.GALLERYIRECTION);
		assertEquals("芜湖方特夜场开放", text(home, R.id.advertiTitle));
		// The ad page that opens shows the banner's current ad.
		banner.performItemClick(banner.getSelectedView(), 8, 8);
		WeiBoActivity ad = next(home, WeiBoActivity.class);
		assertEquals("芜湖方特夜场开放", text(ad, R.id.message_title));
		assertEquals("方特欢乐世界夜场每晚开放至十点。", text(ad, R.id.message_content));
	}

	@Test
	public void xListViewCallsItsListenerOnPulls() throws Exception {
		MainHomeActivity home = Device.startHome();
		XListView list = (XListView) home.findViewById(R.id.xListView);
		final List<String> calls = new ArrayList<String>();
		list.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls.add("refresh");
			}

			public void onLoadMore() {
				calls.add("more");
			}
		});
		// each finger goes down on a row's picture, which takes the ACTION_DOWN
		swipe(list, 80, 80, 100, 100);
		// An upward pull of 120 from y 190 asks for more; the first swipe, 100 down, asked for a
		// refresh.
		swipe(list, 80, 80, 190, -120);
		list.setPullLoadEnable(false);
		// With loading more disabled, the same pull calls nothing, so calls holds only two
		// entries.
		swipe(list, 80, 80, 190, -120);
		assertEquals(Arrays.asList("refresh", "more"), calls);
	}

	@Test
	public void waitingHeightTaskRunsBeforeNormalOnes() throws Exception {
		final CountDownLatch release = new CountDownLatch(1);
		final List<String> order = new ArrayList<String>();
		TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_NORMAL) {
			// Blocks until release opens, so the three tasks below are all queued before the
			// manager picks among them.
			protected void doTask() {
				try {
					release.await();
				} catch (InterruptedException e) {
				}
			}
		});
		// Submitted as normal1, height, normal2; the high-priority task must run first, and the
		// normal ones in submission order.
		for (final String name : new String[] { "normal1", "height", "normal2" }) {
			TaskManager.getInstance().submit(new Task(name.equals("height") ? Task.TASK_PRIORITY_HEIGHT : Task.TASK_PRIORITY_NORMAL) {
				protected void doTask() {
					order.add(name);
				}
			});
		}
		release.countDown();
		// The tasks run off the main thread, so waitFor polls until all three have recorded
		// themselves.
		Device.waitFor("the tasks", () -> order.size() == 3);
		assertEquals(Arrays.asList("height", "normal1", "normal2"), order);
	}

	@Test
	public void refusedConnectionIsReportedAsSuch() throws Exception {
		String port = System.getProperty("http.proxyPort");
		// A free port is bound and then closed, so the proxy points at nothing and the connection
		// is refused.
		ServerSocket closed = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			// The test expects HttpHostConnectException itself to reach the caller.
			Protocol.getInstance(RuntimeEnvironment.getApplication()).getJsonData("Adv_List?cid=72");
			fail();
		} catch (HttpHostConnectException expected) {
		} finally {
			// Restored in finally, so later tests reach the server again.
			System.setProperty("http.proxyPort", port);
		}
	}

	/** A finger from (x1, y) to x2, dy down, over the view */
	private static void swipe(View view, int x1, int x2, int y, int dy) throws Exception {
		// Event times follow the simulated uptime clock, so the gesture matches the looper's
		// notion of now.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y, 0));
		// Four moves split the distance evenly; from 250 to 50 they pass x 200, 150, 100 and 50,
		// 10 ms apart.
		for (int i = 1; i <= 4; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE,
					x1 + (x2 - x1) * i / 4, y + dy * i / 4, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x2, y + dy, 0));
		// An always-true condition, so this only runs the looper until idle and the gesture's
		// effects land.
		Device.waitFor("the swipe", () -> true);
	}
}
