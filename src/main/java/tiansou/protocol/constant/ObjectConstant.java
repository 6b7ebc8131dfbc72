/*
 * Names under which the ad and channel lists are cached; tests find their files through them.
 */
package tiansou.protocol.constant;

/** 缓存名 */
public class ObjectConstant {
	public static final String ADVERTISING_DATA = "advertising_data";
	public static final String CHANNEL_DATA = "channel_data";
}
