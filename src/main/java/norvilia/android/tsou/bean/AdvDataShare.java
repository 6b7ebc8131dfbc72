/*
 * Holds process-wide state as public static fields, which any code in the same process can read or
 * overwrite. Values last until reassigned or the process ends.
 */
package norvilia.android.tsou.bean;

import java.util.List;

public class AdvDataShare {
	public static String infoTyoe = "";
	public static String userId = "";
	public static String shareString = "";
	public static String contentSign = "";
	public static String grabbleStr = "";
	public static int id,chid;
	/**
	 * area and shareUrl start empty, while typeid, title and logo start as null.
	 */
	public static String typeid,title,area="",logo,shareUrl="";
	public static List<ChannelBean> channelBean;
	public static String km="100";//定位的km
	// 有签名的内容用到的字段
	public static String str = "";
	public static String mesageId ;
	public static String COLUMN_Content ="" ;//文章内容转成的字符串
	
	
	public static String TAG,TAG1;//控制自制发布的显示
	public static String BBSId;
	public static String userName;
	public static String passWord;
	public static String TAGBBS;//控制自制发布的显示
	public static String staticUrl="";

	public static String isDis;// yes 已经定位过，NO未定位
	
}
