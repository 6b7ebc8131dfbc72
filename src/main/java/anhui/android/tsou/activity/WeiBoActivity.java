/*
 * Shows the title and content of one ad, looked up by the intent's "position" extra (0 by default)
 * in the home screen's shared advertisingBean list, using the detail page's layout.
 */
package anhui.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import norvilia.android.tsou.bean.AdvertisingBean;

/** 广告详情: the ad at extra "position" of MainHomeActivity.advertisingBean */
public class WeiBoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_message);
		AdvertisingBean ad = MainHomeActivity.advertisingBean.get(getIntent().getIntExtra(
				"position", 0));
		((TextView) findViewById(R.id.message_title)).setText(ad.getTitle());
		((TextView) findViewById(R.id.message_content)).setText(ad.getContent());
	}
}
