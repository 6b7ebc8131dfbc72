/*
 * Feeds a Gallery an endless run of ad pictures and loads each picture once through
 * DataCacheManager. getView shows whatever the bitmaps map holds for a picture and asks for one
 * not yet requested. onFinish stores the result and, through the handler, makes the gallery redraw
 * on the main thread.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;

import norvilia.android.tsou.bean.AdvertisingBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;

/**
 * The banner's pictures. Positions run past the list and wrap: position 7 with 5 ads shows ad 2.
 */
public class BananerItemAdapter extends BaseAdapter implements BitmapCacheListener {
	private Context mContext;
	private List<AdvertisingBean> datalist;
	/** null while a picture is loading */
	private HashMap<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			notifyDataSetChanged();
		}
	};

	public BananerItemAdapter(Context context, List<AdvertisingBean> datalist) {
		mContext = context;
		this.datalist = datalist;
	}

	public int getCount() {
		// MAX_VALUE makes the gallery seem endless; an empty list reports 0, so getItem's modulo
		// never divides by zero.
		return datalist.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	public Object getItem(int position) {
		return datalist.get(position % datalist.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		ImageView view = (ImageView) v;
		if (view == null) {
			view = new ImageView(mContext);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		String pic = ((AdvertisingBean) getItem(position)).getPic();
		// The null put in first marks the picture as requested, so later getView calls don't ask
		// again while it loads; the view shows no image until then.
		if (!bitmaps.containsKey(pic)) {
			bitmaps.put(pic, null);
			DataCacheManager.getInstance().getBitmap(pic, this);
		}
		view.setImageBitmap(bitmaps.get(pic));
		return view;
	}

	/** May run off the main thread. */
	public void onFinish(String md5, Bitmap bitmap) {
		// A failed load stores null under its key, so that picture is not requested again.
		bitmaps.put(md5, bitmap);
		// notifyDataSetChanged must run on the main thread, so the change goes through the
		// handler.
		mHandler.sendEmptyMessage(0);
	}
}
