/*
 * Backs a list of NewsListBean rows, each showing the item's title and its description in two text
 * views, with the views reused through a HolderView kept in the row's tag. The item list is either
 * swapped wholesale by refresh or extended by setList, and getView reads it by position. Bitmaps
 * come back through onFinish, which stores them in downloadData under their key and posts
 * GETDATAOK so that mHandler redraws the list on the handler's own thread.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import anhui.android.tsou.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norvilia.android.tsou.bean.NewsListBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import tiansou.protocol.Protocol;

public class EmploymentAdapter extends BaseAdapter implements BitmapCacheListener {

	private static String TAG = "MainListViewAdapter";

	private LayoutInflater mInflater = null;

	private List<NewsListBean> datalist = new ArrayList<NewsListBean>();

	/**
	 * Maps an image key to its ImageInfo; an entry is created when a key is first requested, so a
	 * key already present is not requested again until clearDownloadData empties the map.
	 */
	private HashMap<String, ImageInfo> downloadData = new HashMap<String, ImageInfo>();

	private Context mContext;

	public static final int GETDATAOK = 0;

	int count = 0;

	/*
	 * 用于显示数据和网络数据之间的通信。
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == GETDATAOK) {
				notifyDataSetChanged();
			}
		}

	};

	public EmploymentAdapter(Context context) {

		mContext = context;

		mInflater = LayoutInflater.from(context);

	}

	public int getCount() {

		return datalist.size();
	}

	// 刷新数据。
	public void refresh(List<NewsListBean> datalist) {

		// Keeps the caller's list object itself, so later setList calls append into that same
		// list.
		this.datalist = datalist;
		notifyDataSetChanged();

	}

	public List<NewsListBean> setList(List<NewsListBean> bean) {

		// Appends without calling notifyDataSetChanged, so the caller must trigger the redraw; the
		// return value is the argument, not the merged list.
		datalist.addAll(bean);

		return bean;
	}

	public List<NewsListBean> getList() {
		return datalist;
	}

	public Object getItem(int position) {

		// Returns the position as a boxed Integer rather than the bean; callers that need the bean
		// go through getList.
		return position;

	}

	public long getItemId(int position) {

		return position;
	}

	public void clearDownloadData() {
		if (downloadData != null) {
			downloadData.clear();
		}
	}

	public View getView(int position, View v, ViewGroup arg2) {

		HolderView view = null;
		// A null convertView means no recycled row is available: a row is inflated and its child
		// views are cached in a HolderView, so later calls for recycled rows skip findViewById.
		if (v == null) {

			view = new HolderView();

			v = mInflater.inflate(R.layout.main_collection_list_item, null);

			if (view.img == null) {
				view.img = (ImageView) v
						.findViewById(R.id.collection_item_img);
			}

			if (view.title == null) {
				view.title = (TextView) v
						.findViewById(R.id.collection_item_title);
			}

			if (view.date == null) {
				view.date = (TextView) v
						.findViewById(R.id.collection_item_time);
			}

			v.setTag(view);

		} else {
			view = (HolderView) v.getTag();

		}

		view.title.setText(datalist.get(position).getTitle());
		// The second text view receives the description from getDes.
		view.date.setText(datalist.get(position).getDes());

		return v;
	}

	class HolderView {
		public ImageView img;

		public TextView title, date;
	}

	private void submitDownLoadBitmap(String key, boolean isMd5,
			BitmapCacheListener listener) {
		ImageInfo imageInfo = downloadData.get(key);
		// On the first request for a key, the placeholder entry goes into downloadData before the
		// fetch, so repeated getView passes for the same key do not start a second fetch. With
		// isMd5 the cache manager is asked and reports back to this adapter; otherwise a
		// BitmapDownloadTask is queued.
		if (imageInfo == null) {
			imageInfo = new ImageInfo();
			downloadData.put(key, imageInfo);
			if (isMd5) {
				DataCacheManager.getInstance().getBitmap(key, this);
			} else {
				TaskManager
						.getInstance()
						.submit(new BitmapDownloadTask(Task.TASK_PRIORITY_NORMAL,
								key, isMd5));
			}
		} else {
			if (!imageInfo.keys.contains(key)) {
				// A key that is already pending is only recorded in its entry's set, at most once,
				// and no new fetch is made.
				imageInfo.keys.add(key);
			}
		}
	}

	class BitmapDownloadTask extends Task {
		private boolean isMd5 = false;
		private String downloadKey;

		public BitmapDownloadTask(int priority, String key, boolean isMd5) {
			super(priority);
			this.isMd5 = isMd5;
			downloadKey = key;
		}

		@Override
		protected void doTask() {

			Bitmap bmp = null;
			// isMd5 picks which protocol download to use; a null result reports nothing, so the
			// entry's bitmap stays null and no redraw is posted.
			if (isMd5) {
				bmp = Protocol.getInstance(mContext).downLoadBitmap(downloadKey);
			} else {
				bmp = Protocol.getInstance(mContext).downLoadBitmapFormURL(
						downloadKey);
			}
			if (bmp != null) {
				onFinish(downloadKey, bmp);
			}
		}
	}

	public void onFinish(String url, Bitmap bmp) {
		ImageInfo imangeInfo = downloadData.get(url);

		Log.d(TAG, "aaa onFinish key ---->" + url);

		// Fills the entry created by submitDownLoadBitmap, then posts GETDATAOK instead of
		// notifying directly.
		imangeInfo.bitmap = bmp;
		mHandler.sendEmptyMessage(GETDATAOK);
	}

	class ImageInfo {
		public Bitmap bitmap;

		public Set<String> keys = new HashSet<String>();
	}

}
