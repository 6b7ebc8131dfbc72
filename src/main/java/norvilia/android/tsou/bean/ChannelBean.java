/*
 * A channel of the home screen: son lists the sub-channels that Skip offers as cities, and logo is
 * its picture key.
 */
package norvilia.android.tsou.bean;

import java.util.List;

/** 频道; type "map" opens the map, the others a list of the channel's rows */
public class ChannelBean {
	private String id, title, type, logo;
	private List<Channel_List_Son> son;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getLogo() {
		return logo;
	}

	public List<Channel_List_Son> getSon() {
		return son;
	}
}
