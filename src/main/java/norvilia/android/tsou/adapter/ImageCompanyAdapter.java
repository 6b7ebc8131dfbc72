/*
 * Lays CompanyImageBean logos out three to a row as square image cells, each a third of the screen
 * width read in the constructor. getCount turns the item count into a row count, and getView maps
 * row r to items 3r, 3r + 1 and 3r + 2, emptying cells past the end of the list. Logos are kept in
 * downloadData by URL: a missing one is requested once through DataCacheManager, lands in
 * onFinish, and the GETDATAOK redraw through mHandler lets getView show it. Tapping a cell calls
 * onClickImageView with that item's list index, which writes the item into AdvDataShare's static
 * fields and opens MainMessage with the item's details as extras.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;

import anhui.android.tsou.activity.MainMessage;
import anhui.android.tsou.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.CompanyImageBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.listener.ImageViewListener;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import tiansou.protocol.Protocol;
import tiansou.widget.OnClickImageView;

public class ImageCompanyAdapter extends BaseAdapter implements
		BitmapCacheListener, ImageViewListener {

	private static String TAG = "ImageListAdapter";
	private LayoutInflater mInflater = null;
	private List<CompanyImageBean> datalist = new ArrayList<CompanyImageBean>();
	/**
	 * Maps a logo URL to its ImageInfo; an entry exists from the first request on, so each URL is
	 * requested once until clearDownloadData empties the map.
	 */
	private HashMap<String, ImageInfo> downloadData = new HashMap<String, ImageInfo>();
	private Context mContext;
	public static final int GETDATAOK = 0;

	/*
	 * 用于显示数据和网络数据之间的通信。
	 */
	private Handler mHandler = new Handler() {
		// Runs on the looper of the thread that created the adapter, turning a posted GETDATAOK
		// into a full redraw.
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GETDATAOK) {
				notifyDataSetChanged();
			}
		}
	};
	int width, height;

	public ImageCompanyAdapter(Context context, WindowManager wm) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		Display display = wm.getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
	}

	private String type,typeId;

	/**
	 * type should be set before any tap, since onClickImageView copies it into
	 * AdvDataShare.infoTyoe.
	 */
	public void setType(String type,String typeId) {
		this.type = type;
		this.typeId = typeId;
	}

	public int getCount() {
		// Rounds up to whole rows: 9 items give 9 / 3 = 3 rows, and 7 items give 7 / 3 + 1 = 3
		// rows, the last holding one item.
		return datalist.size() % 3 == 0 ? datalist.size() / 3 : (datalist
				.size() / 3) + 1;
	}

	public void refresh(List<CompanyImageBean> datalist) {
		// Keeps the caller's list object itself and redraws at once.
		this.datalist = datalist;
		notifyDataSetChanged();
	}

	public List<CompanyImageBean> setList(List<CompanyImageBean> bean) {
		// Appends without redrawing; the caller must call notifyDataSetChanged afterwards.
		datalist.addAll(bean);
		return bean;
	}

	public List<CompanyImageBean> getList() {
		return datalist;
	}

	public Object getItem(int position) {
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
		if (v == null) {
			view = new HolderView();
			v = mInflater.inflate(R.layout.image_company_list_adapter, null);
			view.imageViewList = (OnClickImageView) v
					.findViewById(R.id.imageViewList);
			view.imageViewList1 = (OnClickImageView) v
					.findViewById(R.id.imageViewList1);
			view.imageViewList2 = (OnClickImageView) v
					.findViewById(R.id.imageViewList2);
			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) view.imageViewList
					.getLayoutParams();
			// Each cell gets a third of the width and the same height, e.g. 160 by 160 on a
			// 480-pixel screen; the single LayoutParams object from the first cell is applied to
			// all three.
			lp1.width = width / 3;
			lp1.height = width / 3;
			view.imageViewList.setLayoutParams(lp1);
			view.imageViewList1.setLayoutParams(lp1);
			view.imageViewList2.setLayoutParams(lp1);

			v.setTag(view);
		} else {
			view = (HolderView) v.getTag();
		}
		if (datalist.size() != 0) {
			// it is the list index of this row's first item, so row 2 starts at item 6.
			int it = position * 3;
			// The first cell always has an item, because getCount yields row r only when 3r is
			// below the list size.
			String image_url = datalist.get(it).getLogo();
			ImageInfo imageInfo = null;
			if (image_url != null) {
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
			// Storing the list index rather than the row lets onClickImageView index datalist
			// directly.
			view.imageViewList.setPosition(it);
			view.imageViewList.setInteractiveClickListener(this);
			
			// 第二个
			try {
				// In the last row of a list whose size is not a multiple of three, get(it + 1)
				// throws IndexOutOfBoundsException and the catch below empties the cell; with 7
				// items, row 2 has it = 6 and get(7) fails.
				image_url = datalist.get(it + 1).getLogo();
				imageInfo = null;
				if (image_url != null) {
					imageInfo = downloadData.get(image_url);
				}

				if (imageInfo != null && imageInfo.bitmap != null) {
					view.imageViewList1.setImageBitmap(imageInfo.bitmap);
				} else {
					view.imageViewList1.setImageDrawable(null);
					if (image_url != null) {
						submitDownLoadBitmap(image_url, true,
								view.imageViewList1);
					}
				}
				view.imageViewList1.setPosition(it + 1);
				view.imageViewList1.setInteractiveClickListener(this);
			} catch (Exception e) {
				// No item for this cell: a recycled row's cell is emptied.
				view.imageViewList1.setImageDrawable(null);
				view.imageViewList1.setInteractiveClickListener(null);
			}
			// 第三个
			try {
				// The same pattern one index further on: with 8 items, row 2 shows items 6 and 7,
				// and get(8) throws, so the third cell is emptied.
				image_url = datalist.get(it + 2).getLogo();
				imageInfo = null;
				if (image_url != null) {
					imageInfo = downloadData.get(image_url);
				}

				if (imageInfo != null && imageInfo.bitmap != null) {
					view.imageViewList2.setImageBitmap(imageInfo.bitmap);
				} else {
					view.imageViewList2.setImageDrawable(null);
					if (image_url != null) {
						submitDownLoadBitmap(image_url, true,
								view.imageViewList2);
					}
				}
				view.imageViewList2.setPosition(it + 2);
				view.imageViewList2.setInteractiveClickListener(this);
			} catch (Exception e) {
				// No item for this cell: a recycled row's cell is emptied.
				view.imageViewList2.setImageDrawable(null);
				view.imageViewList2.setInteractiveClickListener(null);
			}
		
		}

		return v;
	}

	class HolderView {
		public OnClickImageView imageViewList, imageViewList1, imageViewList2;
	}

	private void submitDownLoadBitmap(String key, boolean isMd5,
			BitmapCacheListener listener) {
		// Only the first request for a key creates an entry and reaches the cache manager or a
		// download task; a repeat just records the key once in the entry's set.
		ImageInfo imageInfo = downloadData.get(key);
		if (imageInfo == null) {
			imageInfo = new ImageInfo();
			downloadData.put(key, imageInfo);
			if (isMd5) {
				// The cache callback is registered on this adapter, so the result arrives in
				// onFinish.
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

		@Override
		protected void doTask() {
			Bitmap bmp = null;
			// isMd5 chooses between the two protocol downloads; a null bitmap leaves the entry
			// empty and posts no redraw.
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
		// Fills the entry created on the first request, then posts GETDATAOK so the redraw runs on
		// the handler's thread.
		imangeInfo.bitmap = bmp;
		mHandler.sendEmptyMessage(GETDATAOK);
	}

	class ImageInfo {
		public Bitmap bitmap;
		public Set<String> keys = new HashSet<String>();
	}

	public void onClickImageView(int position) {

		// position is the list index set on the cell by getView, so it addresses datalist
		// directly; the shared static fields are all written before startActivity is called.
		AdvDataShare.mesageId = datalist.get(position).getChid();
		System.out.println(" messageId  " + AdvDataShare.mesageId);
		AdvDataShare.contentSign = "ImageCompanyAdapter";
		AdvDataShare.infoTyoe = type;

		Intent mIntent = new Intent();
		// The extras carry the tapped index as count, together with the item's title and id, a
		// page path prefix and a one-space discount path.
		mIntent.putExtra("count", position);
		mIntent.putExtra("mainlistName", datalist.get(position).getTitle());
		String page_url = "Company_Page?id=", disCount_url = " ", getId = datalist
				.get(position).getId();
		mIntent.putExtra("id", getId);
		mIntent.putExtra("page_url", page_url);
		mIntent.putExtra("disCount_url", disCount_url);
		mIntent.setClass(mContext, MainMessage.class);
		mContext.startActivity(mIntent);
	}
}
