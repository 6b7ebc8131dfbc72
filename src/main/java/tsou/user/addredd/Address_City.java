/*
 * Reduces a geocoded province and locality to the bare place name that the app uses.
 */
package tsou.user.addredd;

/** Turns a geocoded address into the city name that the weather is asked for. */
public class Address_City {
	/** "安徽省", "合肥市" gives "合肥"; without a locality, the province's name. */
	public String getProvince(String adminArea, String locality) {
		String name = locality == null || locality.equals("") ? adminArea : locality;
		// Returns null when locality is empty and adminArea is null; only one final character is
		// dropped.
		if (name != null && (name.endsWith("市") || name.endsWith("省"))) {
			name = name.substring(0, name.length() - 1);
		}
		return name;
	}
}
