/*
 * Backs a ranked list of GrabbleHoodBean rows: each row shows its one-based rank, the item's text
 * and its click figure, with a highlighted background image for the first three rows. The views
 * are reused through a HolderView stored in the row's tag. The data list is replaced by refresh or
 * extended by setList.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import norvilia.android.tsou.bean.GrabbleHoodBean;

public class GrabbleHoodAdapter extends BaseAdapter {

	private static String TAG = "GrabbleHoodAdapter";

	private LayoutInflater mInflater = null;

	private List<GrabbleHoodBean> datalist = new ArrayList<GrabbleHoodBean>();

	private HashMap<String, ImageInfo> downloadData = new HashMap<String, ImageInfo>();

	public static final int GETDATAOK = 0;

	int count = 0;

	public GrabbleHoodAdapter(Context context) {

		mInflater = LayoutInflater.from(context);

	}

	public int getCount() {

		return datalist.size();
	}

	// 刷新数据。
	public void refresh(List<GrabbleHoodBean> datalist) {

		// Keeps the caller's list object itself and redraws at once.
		this.datalist = datalist;
		notifyDataSetChanged();

	}

	public List<GrabbleHoodBean> setList(List<GrabbleHoodBean> bean) {

		// Appends without redrawing; the caller must call notifyDataSetChanged afterwards. The
		// return value is the argument, not the merged list.
		datalist.addAll(bean);

		return bean;
	}

	public List<GrabbleHoodBean> getList() {
		return datalist;
	}

	public Object getItem(int position) {

		// Returns the position itself, not the bean.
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
		// With no recycled row, one is inflated and its four child views are cached in a
		// HolderView kept in the view's tag.
		if (v == null) {

			view = new HolderView();

			v = mInflater.inflate(R.layout.grabble_hood_xml, null);

			if (view.hood_num == null) {
				view.hood_num = (TextView) v.findViewById(R.id.hood_num);
			}
			if (view.hood_str == null) {
				view.hood_str = (TextView) v.findViewById(R.id.hood_str);
			}
			if (view.hood_click == null) {
				view.hood_click = (TextView) v.findViewById(R.id.hood_click);
			}
			if (view.hood_img == null) {
				view.hood_img = (ImageView) v.findViewById(R.id.hood_img);
			}

			v.setTag(view);

		} else {
			view = (HolderView) v.getTag();

		}

		if (datalist.size() != 0) {
			// The rank is the position plus one: position 0 shows "1" and position 4 shows "5".
			view.hood_num.setText(String.valueOf(position+1));
			view.hood_str.setText(datalist.get(position).getStr());
			view.hood_click.setText(datalist.get(position).getClick());
			// Positions 0, 1 and 2 (ranks 1 to 3) get bg_1 and every later row gets bg_2; both
			// branches set the image, so a recycled row never keeps the other background.
			if (position < 3) {
				view.hood_img.setImageResource(R.drawable.bg_1);
			} else {
				view.hood_img.setImageResource(R.drawable.bg_2);
			}
		}

		return v;
	}

	class HolderView {
		public ImageView hood_img;

		public TextView hood_num, hood_str, hood_click;

	}

	class ImageInfo {
		public Bitmap bitmap;

		public Set<String> keys = new HashSet<String>();
	}

}
