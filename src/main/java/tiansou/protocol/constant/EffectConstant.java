/*
 * Mutable global display state: screen density, the weather-city mode, and the banner's last fling
 * direction.
 */
package tiansou.protocol.constant;

public class EffectConstant {
	/** 屏幕密度dpi */
	public static int densityDpi;
	/** true: 根据手机GPS定位城市的天气; false: R.string.norvilia_tianqi 的天气 */
	public static boolean GPS_CITY = false;
	/** 广告条滑动方向, "left" or "righe", written by BannerGallery */
	public static String GALLERYIRECTION = "";
}
