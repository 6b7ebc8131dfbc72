/*
 * Fetches a list of rows from the server off the main thread and shows them through the adapter
 * that matches the list's type. AdvDataShare.contentSign picks the query. From the search screen
 * it is a search on grabbleStr, shown as news. Otherwise it is the channel list for typeid and
 * area, shown by infoTyoe. The task always posts its result to the handler, even when it is null,
 * so show runs once per create and a failed or empty reply becomes an empty list.
 */
package anhui.android.tsou.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.adapter.EmploymentAdapter;
import norvilia.android.tsou.adapter.GrabbleHoodAdapter;
import norvilia.android.tsou.adapter.ImageCompanyAdapter;
import norvilia.android.tsou.adapter.ProductCenterAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.CompanyImageBean;
import norvilia.android.tsou.bean.GrabbleHoodBean;
import norvilia.android.tsou.bean.NewsListBean;
import norvilia.android.tsou.bean.ProductCenterBean;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import tiansou.help.HelpClass;
import tiansou.protocol.Protocol;

/**
 * 列表: the search results for AdvDataShare.grabbleStr, or the rows of the channel that Skip put in
 * AdvDataShare, in AdvDataShare.area, through the adapter of the channel's type.
 */
public class NotMenuNewsListActivity extends ListActivity {
	/**
	 * Picks the adapter in show; it is set in onCreate before the task is submitted, so it is in
	 * place when the reply arrives.
	 */
	private String type;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			show((String) msg.obj);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String query;
		// contentSign is shared state; Skip sets it to "Skip" just before starting this screen
		// from a channel.
		if ("MainSearchActivity".equals(AdvDataShare.contentSign)) {
			type = "news";
			// grabbleStr goes in as it is; Protocol quotes the characters a URL can't hold, such
			// as spaces.
			query = "Search_List?cid=72&str=" + AdvDataShare.grabbleStr;
		} else {
			type = AdvDataShare.infoTyoe;
			query = "Info_List?cid=72&chid=" + AdvDataShare.typeid + "&area=" + AdvDataShare.area;
		}
		TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				String json = null;
				try {
					json = Protocol.getInstance(NotMenuNewsListActivity.this).getJsonData(query);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent even when json is null after a failure, so show still builds an adapter,
				// then an empty one.
				handler.obtainMessage(0, json).sendToTarget();
			}
		});
	}

	private void show(String json) {
		if (HelpClass.isEmpty(json)) {
			// "[]" makes Gson return an empty list rather than null, so every adapter gets a list.
			json = "[]";
		}
		// Only "product", "company" and "hotword" have their own adapters; any other type, "news"
		// included, falls through to EmploymentAdapter with NewsListBean rows.
		if ("product".equals(type)) {
			ProductCenterAdapter adapter = new ProductCenterAdapter(this);
			adapter.setList(this.<ProductCenterBean> parse(json,
					new TypeToken<ArrayList<ProductCenterBean>>() {
					}.getType()));
			setListAdapter(adapter);
		} else if ("company".equals(type)) {
			ImageCompanyAdapter adapter = new ImageCompanyAdapter(this, getWindowManager());
			adapter.setType(type, AdvDataShare.typeid);
			adapter.refresh(this.<CompanyImageBean> parse(json,
					new TypeToken<ArrayList<CompanyImageBean>>() {
					}.getType()));
			setListAdapter(adapter);
		} else if ("hotword".equals(type)) {
			GrabbleHoodAdapter adapter = new GrabbleHoodAdapter(this);
			adapter.refresh(this.<GrabbleHoodBean> parse(json,
					new TypeToken<ArrayList<GrabbleHoodBean>>() {
					}.getType()));
			setListAdapter(adapter);
		} else {
			EmploymentAdapter adapter = new EmploymentAdapter(this);
			adapter.refresh(this.<NewsListBean> parse(json,
					new TypeToken<ArrayList<NewsListBean>>() {
					}.getType()));
			setListAdapter(adapter);
		}
	}

	/**
	 * Gson builds the list from the reflected type; each caller's anonymous TypeToken subclass
	 * keeps the element type that erasure would otherwise lose.
	 */
	private <T> List<T> parse(String json, Type type) {
		return new Gson().fromJson(json, type);
	}
}
