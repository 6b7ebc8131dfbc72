/*
 * Backs one column of a two-column home grid of ChannelBean logos; pos, set to "left" or "right"
 * before the first getView, chooses the row layout and how a tapped row maps to an overall item
 * number. Each row's image is sized from the screen width read in the constructor, and the first
 * row inflated while MainHomeActivity.listHeight is still 0 sets that height and asks the activity
 * to relayout. Logos are looked up in downloadData by URL; a missing one is requested through
 * DataCacheManager and arrives in onFinish, and the GETDATAOK redraw then lets getView show it.
 * Taps reach onClickImageView, which hands the mapped number to Skip.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import anhui.android.tsou.activity.MainHomeActivity;
import anhui.android.tsou.activity.R;
import anhui.android.tsou.activity.Skip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norvilia.android.tsou.bean.ChannelBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.listener.ImageViewListener;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import tiansou.protocol.Protocol;
import tiansou.widget.OnClickImageView;

public class HomeListAdapter extends BaseAdapter implements
		BitmapCacheListener, ImageViewListener {

	private static String TAG = "ImageListAdapter";

	private LayoutInflater mInflater = null;

	/**
	 * Public and replaced wholesale by refresh, so a reference obtained earlier from getList can
	 * point to a list the adapter no longer shows.
	 */
	public List<ChannelBean> datalist = new ArrayList<ChannelBean>();

	private HashMap<String, ImageInfo> downloadData = new HashMap<String, ImageInfo>();

	private Context mContext;

	public static final int GETDATAOK = 0;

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
	int width, height;

	public HomeListAdapter(Context context, WindowManager wm) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// The screen size is read once here; getView sizes every row from width.
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

	public String pos;

	public void setPos(String pos) {
		this.pos = pos;
	}

	public int getCount() {
		// Also records the count in line.
		line = datalist.size();
		return line;
	}

	public void refresh(List<ChannelBean> datalist) {
		this.datalist = datalist;
		notifyDataSetChanged();
	}

	public List<ChannelBean> setList(List<ChannelBean> bean) {
		datalist.addAll(bean);
		return bean;
	}

	public List<ChannelBean> getList() {
		return datalist;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public int getItemViewType(int position) {
		return super.getItemViewType(position);
	}

	public void clearDownloadData() {
		if (downloadData != null) {
			downloadData.clear();
		}
	}

	int line;
	LinearLayout imageLinearLayout;

	public View getView(int position, View v, ViewGroup arg2) {

		HolderView view = null;
		if (v == null) {
			view = new HolderView();

			// pos must be set to "left" or "right" before this call; a null pos throws here.
			if (pos.equals("left")) {
				v = mInflater.inflate(R.layout.homelistadapter1, null);
			}
			if (pos.equals("right")) {
				v = mInflater.inflate(R.layout.homelistadapter2, null);
			}
			imageLinearLayout = (LinearLayout) v
					.findViewById(R.id.imageLinearLayout);
			view.imageViewList = (OnClickImageView) v
					.findViewById(R.id.imageViewList);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) view.imageViewList
					.getLayoutParams();
			// Two images share a screen row: on a 480-pixel-wide screen the width is (480 - 25) /
			// 2 = 227 and the height is (480 - 60) / 8 * 2 = 52 * 2 = 104, the integer division
			// truncating before the doubling.
			lp1.width = (width - 25) / 2;
			lp1.height = (width - 60) / 8 * 2;
			view.imageViewList.setLayoutParams(lp1);
			
			// 首次计算列表总高度并通知主页刷新布局
			int x= ((MainHomeActivity) mContext).listHeight;
			// A listHeight of 0 means it is not yet computed; it becomes the item count times the
			// image height plus two thirds of one height, so 5 items at 104 give 520 + 34 * 2 =
			// 588. mContext must be a MainHomeActivity or the cast throws.
			if(x == 0){
				((MainHomeActivity) mContext).listHeight =lp1.height * datalist.size() + (lp1.height / 3 * 2);
				((MainHomeActivity) mContext).mHandler
				.sendEmptyMessage(MainHomeActivity.LIST_SET_HEIGHT);
			}
			v.setTag(view);
		} else {
			view = (HolderView) v.getTag();
		}

		if (datalist.size() != 0) {
			String image_url = datalist.get(position).getLogo();
			ImageInfo imageInfo = null;

			if (image_url != null) {
				// The logo URL is the key into downloadData; a null URL skips both the lookup and
				// the request.
				imageInfo = downloadData.get(image_url);
			}

			if (imageInfo != null && imageInfo.bitmap != null) {
				view.imageViewList.setImageBitmap(imageInfo.bitmap);

			} else {
				// A recycled row must not show the previous item's picture meanwhile.
				view.imageViewList.setImageDrawable(null);
				if (image_url != null) {
					submitDownLoadBitmap(image_url, true, view.imageViewList);
				}
			}

				// The position stored on the image view is the value that onClickImageView later
				// receives.
				view.imageViewList.setPosition(position);
				view.imageViewList.setInteractiveClickListener(this);

		}

		return v;
	}

	class HolderView {
		public ImageView rImg, mid_img;

		public OnClickImageView imageViewList ;

	}

	private void submitDownLoadBitmap(String key, boolean isMd5,
			BitmapCacheListener listener) {
		// Only the first request for a URL creates an entry and asks for the bitmap; later calls
		// for the same URL just record the key once in its set.
		ImageInfo imageInfo = downloadData.get(key);
		if (imageInfo == null) {
			imageInfo = new ImageInfo();
			downloadData.put(key, imageInfo);
			if (isMd5) {
				// The cache callback is registered on this adapter, so the result arrives in
				// onFinish below.
				DataCacheManager.getInstance().getBitmap(key, this);
			} else {
				TaskManager.getInstance().submit(
						new BitmapDownloadTask(Task.TASK_PRIORITY_NORMAL, key,
								isMd5));
			}
		} else {
			if (!imageInfo.keys.contains(key)) {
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

		protected void doTask() {

			Bitmap bmp = null;
			if (isMd5) {
				bmp = Protocol.getInstance(mContext).downLoadBitmap(
						downloadKey);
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
		// Stores the bitmap and posts GETDATAOK, so the redraw runs on the handler's thread and
		// the next getView finds the bitmap.
		imangeInfo.bitmap = bmp;
		mHandler.sendEmptyMessage(GETDATAOK);
	}

	class ImageInfo {
		public Bitmap bitmap;
		public Set<String> keys = new HashSet<String>();
	}

	@Override
	public void onClickImageView(int position) {
		// The columns interleave: left row p becomes item 2p + 1 and right row p becomes 2p + 2,
		// so row 0 gives 1 and 2 and row 1 gives 3 and 4.
		if (pos.equals("left")) {
			position = position * 2 + 1;
			Skip.getInstance(mContext).skipActivity(position);
		}
		if (pos.equals("right")) {
			position = position * 2 + 2;
			Skip.getInstance(mContext).skipActivity(position);
		}
	}
}
