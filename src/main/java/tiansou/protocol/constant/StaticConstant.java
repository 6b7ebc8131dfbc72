/*
 * Mutable position in degrees that Device.prepare gives the device as its last known fix.
 */
package tiansou.protocol.constant;

/** 默认位置: 合肥 */
public class StaticConstant {
	public static double latitude = 31.86;
	public static double longitude = 117.25;
}
