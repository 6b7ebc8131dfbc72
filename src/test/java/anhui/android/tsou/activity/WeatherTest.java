/*
 * Robolectric tests of the weather text and picture on the home screen, and of WeatherUtil's
 * choice of picture for each kind of weather. The Geocoding shadow answers every position with the
 * list a test puts in Geocoding.addresses. When EffectConstant.GPS_CITY is on, the city comes from
 * that address; when it is off, the default city is shown. Each test starts with a fresh
 * WeatherBean in MyThread, so no earlier weather can show. GPS_CITY is reset after each test
 * because the flag is static and shared.
 */
package anhui.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.widget.ImageView;

import com.g2.thread.MyThread;
import com.g2.weather.WeatherBean;
import com.g2.weather.WeatherUtil;

import host.Device;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import tiansou.protocol.constant.EffectConstant;

/**
 * This installs the shadow for every test in the class, so every Geocoder.getFromLocation call in
 * the app goes to Geocoding.
 */
@Config(shadows = WeatherTest.Geocoding.class)
public class WeatherTest extends AppTest {
	/** The device's geocoding service: every position is the given address. */
	@Implements(Geocoder.class)
	public static class Geocoding {
		/**
		 * This list is static and never reset, so every GPS test sets its own; while it is unset
		 * the app gets null.
		 */
		static List<Address> addresses;

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The coordinates and maxResults are ignored: every position gets the same list.
			return addresses;
		}
	}

	@Before
	public void noWeatherYet() {
		MyThread.getMyThread().weatherBean = new WeatherBean();
	}

	@After
	public void defaultCity() {
		EffectConstant.GPS_CITY = false;
	}

	@Test
	public void homeShowsTheDefaultCitysWeather() throws Exception {
		MainHomeActivity home = Device.startHome();
		Device.waitFor("the weather", () -> text(home, R.id.main_weather_text).length() > 0);
		// The text is the low and high temperatures, a line break, and then the city name.
		assertEquals("8℃~16℃\n合肥", text(home, R.id.main_weather_text));
		assertEquals(R.drawable.weather_sunny, picture(home));
	}

	@Test
	public void gpsCityWeatherComesFromTheGeocodedAddress() throws Exception {
		EffectConstant.GPS_CITY = true;
		Geocoding.addresses = (Arrays.asList(address("安徽省", "芜湖市")));
		MainHomeActivity home = Device.startHome();
		Device.waitFor("the weather", () -> text(home, R.id.main_weather_text).length() > 0);
		assertEquals("6℃~12℃\n芜湖", text(home, R.id.main_weather_text));
		assertEquals(R.drawable.weather_rain, picture(home));
	}

	@Test
	public void unknownCityLeavesTheWeatherEmpty() throws Exception {
		EffectConstant.GPS_CITY = true;
		// With no locality, the admin area "上海市" is expected to become the query city=上海, which
		// the wait below checks.
		Geocoding.addresses = (Arrays.asList(address("上海市", null)));
		MainHomeActivity home = Device.startHome();
		Device.waitFor("the weather request", () -> server.requests.toString().contains("/Weather?city=上海"));
		Device.waitFor("a while", () -> true);
		// The request is made, but with no weather for that city the text must stay empty.
		assertEquals("", text(home, R.id.main_weather_text));
	}

	@Test
	public void eachKindOfWeatherHasItsPicture() {
		// Entries pair by index: the third word shares the cloudy picture, the fifth and sixth
		// share snow, and the last falls to weather_other.
		String[] weathers = { "晴", "多云", "阴", "小雨", "雨夹雪", "大雪", "雾" };
		int[] pictures = { R.drawable.weather_sunny, R.drawable.weather_cloudy, R.drawable.weather_cloudy,
				R.drawable.weather_rain, R.drawable.weather_snow, R.drawable.weather_snow, R.drawable.weather_other };
		for (int i = 0; i < weathers.length; i++) {
			Drawable picture = WeatherUtil.getWeatherImgId(weathers[i], RuntimeEnvironment.getApplication());
			// The weather word is the failure message, so a mismatch names the word that failed.
			assertEquals(weathers[i], pictures[i], shadowOf(picture).getCreatedFromResId());
		}
	}

	/**
	 * Only the admin area and the locality are set; every other field of the address is left
	 * empty.
	 */
	private static Address address(String adminArea, String locality) {
		Address address = new Address(Locale.CHINA);
		address.setAdminArea(adminArea);
		address.setLocality(locality);
		return address;
	}

	private static int picture(MainHomeActivity home) {
		// The weather picture is the ImageView's background, not its image source; the shadow
		// reports the resource id it was loaded from.
		return shadowOf(((ImageView) home.findViewById(R.id.main_weather_img)).getBackground()).getCreatedFromResId();
	}
}
