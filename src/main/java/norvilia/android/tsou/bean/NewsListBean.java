/*
 * A default list row: a title and its short description.
 */
package norvilia.android.tsou.bean;

public class NewsListBean {
	private String title, des;

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}
}
