/*
 * Server root address and channels-per-page count, shared across the app.
 */
package tiansou.protocol.constant;

public class Constants {
	/** 服务器根地址 */
	public static final String HOST = "http://appserver.example/";
	/** 每页的频道数量 */
	public static final int PAGECOUNT = 8;
}
