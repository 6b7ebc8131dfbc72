/*
 * Tests of the screens reached from the home page: the two channel columns, the city chooser,
 * search and the channel page, all served by the local server. Each test starts the home screen
 * through Device, taps a row's picture and follows the started Intent with next. List screens are
 * read once their adapter is set. rows builds every adapter row afresh and joins the chosen
 * TextViews into one comparable string.
 */
package anhui.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import host.Device;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import norvilia.android.tsou.adapter.EmploymentAdapter;
import norvilia.android.tsou.adapter.GrabbleHoodAdapter;
import norvilia.android.tsou.adapter.ImageCompanyAdapter;
import norvilia.android.tsou.adapter.ProductCenterAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.CompanyImageBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class ChannelScreensTest extends AppTest {
	@Test
	public void eachColumnsChannelOpensTheListOfItsType() throws Exception {
		MainHomeActivity home = Device.startHome();
		// One list screen class serves every channel; only its adapter changes with the tapped
		// channel's type.
		NotMenuNewsListActivity news = open(home, R.id.xListView, 0);
		assertTrue(news.getListAdapter() instanceof EmploymentAdapter);
		assertEquals("[合肥地铁六号线开通 全线设站二十座。, 芜湖长江大桥夜间检修 本周每晚封闭四小时。]",
				rows(news, R.id.collection_item_title, R.id.collection_item_time));
		NotMenuNewsListActivity products = open(home, R.id.xListView1, 0);
		assertTrue(products.getListAdapter() instanceof ProductCenterAdapter);
		assertEquals("[合肥家电以旧换新 补贴至年底。, 芜湖新能源汽车展 五十家企业参展。]",
				rows(products, R.id.productlist_title, R.id.productlist_intr));
		NotMenuNewsListActivity pictures = open(home, R.id.xListView, 1);
		assertTrue(pictures.getListAdapter() instanceof ImageCompanyAdapter);
		// Only counted, because these rows show company pictures rather than text.
		assertEquals(2, pictures.getListAdapter().getCount());
		NotMenuNewsListActivity words = open(home, R.id.xListView1, 1);
		assertTrue(words.getListAdapter() instanceof GrabbleHoodAdapter);
		assertEquals("[1 天鹅湖 320, 2 三河古镇 210, 3 方特 150, 4 镜湖 90]",
				rows(words, R.id.hood_num, R.id.hood_str, R.id.hood_click));
		// Rows 2 and 3 get the bg_1 and bg_2 rank backgrounds; rank reads the resource each
		// drawable was created from.
		assertEquals(R.drawable.bg_1, rank(words, 2));
		assertEquals(R.drawable.bg_2, rank(words, 3));
		// The left column's third channel opens the map screen rather than a list.
		click(home, R.id.xListView, 2);
		assertEquals(BaiduMapActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void chosenCityNamesTheButtonAndFiltersLists() throws Exception {
		MainHomeActivity home = Device.startHome();
		home.findViewById(R.id.city_list).performClick();
		ShadowAlertDialog cities = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The province comes first, then its cities, so item 2 is the second city.
		assertEquals("[安徽, 合肥, 芜湖]", Arrays.toString(cities.getItems()));
		cities.clickOnItem(2);
		assertEquals("芜湖", text(home, R.id.city_list));
		// The choice is stored globally, and the news list opened next shows only that city's row.
		assertEquals("340200", AdvDataShare.area);
		assertEquals("[芜湖长江大桥夜间检修 本周每晚封闭四小时。]",
				rows(open(home, R.id.xListView, 0), R.id.collection_item_title, R.id.collection_item_time));
	}

	@Test
	public void searchListsTheRowsWhoseTitleHoldsTheText() throws Exception {
		MainHomeActivity home = Device.startHome();
		assertEquals("[合肥地铁六号线开通, 合肥家电以旧换新, 合肥科技公司, 合肥家电城]", search(home, "合肥"));
		// No match still opens the list screen, with an empty adapter.
		assertEquals("[]", search(home, "上海"));
	}

	@Test
	public void companyPictureOpensItsPage() throws Exception {
		MainHomeActivity home = Device.startHome();
		NotMenuNewsListActivity pictures = open(home, R.id.xListView, 1);
		pictures.getListAdapter().getView(0, null, null).findViewById(R.id.imageViewList1).performClick();
		MainMessage page = next(pictures, MainMessage.class);
		Device.waitFor("the page", () -> text(page, R.id.message_title).length() > 0);
		assertEquals("合肥家电城", text(page, R.id.message_title));
		assertEquals("合肥最大的家电卖场。", text(page, R.id.message_content));
		ImageCompanyAdapter adapter = (ImageCompanyAdapter) pictures.getListAdapter();
		adapter.getList().add(3, new CompanyImageBean()); // a company without a logo starts the last row
		// Row 0's view is passed as convertView, so the adapter's recycling path runs too.
		adapter.getView(1, adapter.getView(0, null, null), null).findViewById(R.id.imageViewList2).performClick();
		// Null because next already consumed the earlier start and the logoless company's tap
		// starts nothing.
		assertNull(shadowOf(pictures).getNextStartedActivity());
	}

	@Test
	public void channelPageListsItsChannelsAndOpensOne() throws Exception {
		Device.startHome();
		// Started directly with its paging extras instead of through the home screen.
		Intent intent = new Intent().putExtra("TotalPage", 1).putExtra("page", 0).putExtra("pagecount", 6);
		ChannelActivity page = Robolectric.buildActivity(ChannelActivity.class, intent).setup().get();
		ListAdapter channels = page.getListAdapter();
		assertEquals(6, channels.getCount());
		assertEquals("产品中心", channels.getItem(2));
		// Tapping position 2 stores type id "2" in AdvDataShare before the list screen starts.
		page.getListView().performItemClick(null, 2, 2);
		assertEquals("2", AdvDataShare.typeid);
		next(page, NotMenuNewsListActivity.class);
	}

	private static int rank(NotMenuNewsListActivity words, int row) {
		View view = words.getListAdapter().getView(row, null, null);
		return shadowOf(((ImageView) view.findViewById(R.id.hood_img)).getDrawable()).getCreatedFromResId();
	}

	private static String search(MainHomeActivity home, String text) throws Exception {
		((EditText) home.findViewById(R.id.search_EditText)).setText(text);
		home.findViewById(R.id.search_button).performClick();
		// Search opens the same list screen as a channel does; loaded waits for its adapter.
		NotMenuNewsListActivity results = loaded(next(home, NotMenuNewsListActivity.class));
		return rows(results, R.id.collection_item_title);
	}

	/**
	 * The row index is a child index of the ListView, so only rows already laid out can be tapped.
	 */
	private static void click(MainHomeActivity home, int column, int row) {
		((ListView) home.findViewById(column)).getChildAt(row).findViewById(R.id.imageViewList).performClick();
	}

	/** Taps the channel at row of column and waits for its list */
	private static NotMenuNewsListActivity open(MainHomeActivity home, int column, int row) throws Exception {
		click(home, column, row);
		return loaded(next(home, NotMenuNewsListActivity.class));
	}

	private static NotMenuNewsListActivity loaded(NotMenuNewsListActivity list) throws Exception {
		// Waits only for an adapter, so an empty result still counts as loaded.
		Device.waitFor("the list", () -> list.getListAdapter() != null);
		return list;
	}

	/** The texts of each row's views */
	private static String rows(NotMenuNewsListActivity list, int... ids) {
		List<String> rows = new ArrayList<String>();
		// Each row is built with no convertView and no parent, so it is independent of what the
		// ListView laid out.
		for (int i = 0; i < list.getListAdapter().getCount(); i++) {
			View row = list.getListAdapter().getView(i, null, null);
			String text = "";
			for (int id : ids) {
				// Joined with single spaces: hood_num "1", hood_str "天鹅湖" and hood_click "320"
				// give "1 天鹅湖 320".
				text += (text.isEmpty() ? "" : " ") + text(row, id);
			}
			rows.add(text);
		}
		return rows.toString();
	}
}
