/*
 * An ad as the server gives it: pic is the picture's key for the bitmap cache, and content is the
 * text of the detail screen.
 */
package norvilia.android.tsou.bean;

/** 广告 */
public class AdvertisingBean {
	private String title, pic, content;

	public String getTitle() {
		return title;
	}

	public String getPic() {
		return pic;
	}

	public String getContent() {
		return content;
	}
}
