/*
 * Shows a detail page's title and content. The JSON is fetched on TaskManager's thread and handed
 * to the main thread through the handler, which parses it and fills the two text views. The query
 * comes from the intent's page_url and id extras; a missing page_url falls back to
 * "Company_Page?id=", and a missing id to AdvDataShare.mesageId.
 */
package anhui.android.tsou.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import tiansou.help.HelpClass;
import tiansou.protocol.Protocol;

/** 详情: the server's page_url + id (from the map: the company AdvDataShare.mesageId). */
public class MainMessage extends Activity {
	private TextView title, content;

	/**
	 * Runs on the main thread, so it may touch the views; the reply must be a JSON object with
	 * string fields "title" and "content".
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JsonObject page = JsonParser.parseString((String) msg.obj).getAsJsonObject();
			title.setText(page.get("title").getAsString());
			content.setText(page.get("content").getAsString());
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_message);
		title = (TextView) findViewById(R.id.message_title);
		content = (TextView) findViewById(R.id.message_content);
		String pageUrl = getIntent().getStringExtra("page_url");
		String id = getIntent().getStringExtra("id");
		// With no extras and a mesageId of "15", the query is "Company_Page?id=15".
		final String query = (pageUrl == null ? "Company_Page?id=" : pageUrl)
				+ (id == null ? AdvDataShare.mesageId : id);
		TaskManager.getInstance().submit(new Task(Task.TASK_PRIORITY_HEIGHT) {
			@Override
			protected void doTask() {
				try {
					String json = Protocol.getInstance(MainMessage.this).getJsonData(query);
					// A null or empty reply sends no message, so the views keep whatever the
					// layout gave them.
					if (!HelpClass.isEmpty(json)) {
						handler.obtainMessage(0, json).sendToTarget();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
