/*
 * A hot-search row; the word and its count both arrive as strings.
 */
package norvilia.android.tsou.bean;

/** 热门搜索词 and its click count */
public class GrabbleHoodBean {
	private String str, click;

	public String getStr() {
		return str;
	}

	public String getClick() {
		return click;
	}
}
