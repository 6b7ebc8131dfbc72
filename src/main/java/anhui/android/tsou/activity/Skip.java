/*
 * Opens the screen of a channel by its index in AdvDataShare.channelBean. A "map" channel opens
 * the map activity. Any other channel first writes its id, title and type into AdvDataShare and
 * then opens the list screen, which reads them. After setIsSetArea("OK"), the next call instead
 * shows a dialog of the channel's sons and stores the chosen city's area for later list queries.
 */
package anhui.android.tsou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.ChannelBean;
import norvilia.android.tsou.bean.Channel_List_Son;

/** Opens the screen of a channel of AdvDataShare.channelBean, or offers its cities. */
public class Skip {
	private static Skip instance;
	private Context context;
	private String isSetArea = "";

	/**
	 * The one instance keeps the context of the latest caller, and that context starts the
	 * activities and shows the dialog.
	 */
	public static Skip getInstance(Context context) {
		if (instance == null) {
			instance = new Skip();
		}
		instance.context = context;
		return instance;
	}

	/** "OK": the next skipActivity offers the channel's sons as cities */
	public void setIsSetArea(String isSetArea) {
		this.isSetArea = isSetArea;
	}

	public void skipActivity(int position) {
		ChannelBean channel = AdvDataShare.channelBean.get(position);
		if ("OK".equals(isSetArea)) {
			// Cleared before use, so the city choice applies to one call only.
			isSetArea = "";
			chooseArea(channel.getSon());
			return;
		}
		Intent intent;
		if ("map".equals(channel.getType())) {
			intent = new Intent(context, BaiduMapActivity.class);
		} else {
			// These must be set before startActivity, because NotMenuNewsListActivity reads them
			// in its onCreate.
			AdvDataShare.contentSign = "Skip";
			AdvDataShare.typeid = channel.getId();
			AdvDataShare.title = channel.getTitle();
			AdvDataShare.infoTyoe = channel.getType();
			intent = new Intent(context, NotMenuNewsListActivity.class);
		}
		context.startActivity(intent);
	}

	private void chooseArea(final List<Channel_List_Son> son) {
		String[] titles = new String[son.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = son.get(i).getTitle();
		}
		new AlertDialog.Builder(context).setItems(titles, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 记录选择城市
				AdvDataShare.area = son.get(which).getArea();
				// Also puts the chosen city's title on the home screen's city label.
				MainHomeActivity.getInstance().city_list.setText(son.get(which).getTitle());
			}
		}).show();
	}
}
