/*
 * A sub-channel: area is the code that list queries send as &area=.
 */
package norvilia.android.tsou.bean;

/** 子频道 (the cities of channel 0, with their area codes) */
public class Channel_List_Son {
	private String title, area;

	public String getTitle() {
		return title;
	}

	public String getArea() {
		return area;
	}
}
