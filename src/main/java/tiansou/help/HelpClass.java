/*
 * Null-safe string checks, the current time in seconds, and the great-circle distance between two
 * points.
 */
package tiansou.help;

public class HelpClass {
	public static boolean isEmpty(String str) {
		return str == null || str.equals("");
	}

	public static boolean isEqual(String str1, String str2) {
		// Two nulls count as equal; null against a non-null string does not.
		return str1 == null ? str2 == null : str1.equals(str2);
	}

	/** 当前时间, 秒 */
	public static String getTime() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** 两点间的距离, km */
	public static double distance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1), radLat2 = Math.toRadians(lat2);
		double a = Math.sin((radLat2 - radLat1) / 2), b = Math.sin(Math.toRadians(lng2 - lng1) / 2);
		// Haversine formula on a sphere of radius 6371 km: two points one degree of latitude apart
		// give about 111.2 km.
		return 2 * 6371 * Math.asin(Math.sqrt(a * a + Math.cos(radLat1) * Math.cos(radLat2) * b * b));
	}
}
