/*
 * A product row for ProductCenterAdapter: a title and its description.
 */
package norvilia.android.tsou.bean;

public class ProductCenterBean {
	private String title, des;

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}
}
