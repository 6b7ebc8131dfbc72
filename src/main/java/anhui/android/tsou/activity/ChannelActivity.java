/*
 * Lists the titles of one page of channels from AdvDataShare.channelBean and, on a tap, has Skip
 * open that channel by its index in the shared list.
 */
package anhui.android.tsou.activity;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.bean.AdvDataShare;

import tiansou.protocol.constant.Constants;

/** 一页频道: page "page" holds "pagecount" channels from index page * Constants.PAGECOUNT. */
public class ChannelActivity extends ListActivity {
	private int first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// first is the index in channelBean of this page's top row: if Constants.PAGECOUNT were 8,
		// page 2 would start at 16.
		first = getIntent().getIntExtra("page", 0) * Constants.PAGECOUNT;
		int pagecount = getIntent().getIntExtra("pagecount", 0);
		List<String> titles = new ArrayList<String>();
		for (int i = first; i < first + pagecount; i++) {
			titles.add(AdvDataShare.channelBean.get(i).getTitle());
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Adding first turns the row position back into a channelBean index, so row 3 of that page
		// opens channel 19.
		Skip.getInstance(this).skipActivity(first + position);
	}
}
