/*
 * A single Robolectric test used as a runnable entry point. It starts the local server, prepares
 * an online device, opens the home screen and waits until the weather text appears. It then prints
 * the banner title, both channel columns, the weather and the city, and renders the window's decor
 * view into a PNG. Device.server runs before prepare and startHome, so the proxy properties are
 * set before the app first connects.
 */
package host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import anhui.android.tsou.activity.MainHomeActivity;
import anhui.android.tsou.activity.R;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: launches MainHomeActivity under Robolectric against the server stand-in, prints what
 * the home screen shows and writes its picture to target/home.png. Run it with the README's
 * start command.
 */
@RunWith(AppRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		Device.server();
		Device.prepare(true);
		MainHomeActivity home = Device.startHome();
		Device.waitFor("the weather", () -> text(home, R.id.main_weather_text).length() > 0);
		System.out.println("ad: " + text(home, R.id.advertiTitle));
		System.out.println("left column: " + Device.channels(home, R.id.xListView));
		System.out.println("right column: " + Device.channels(home, R.id.xListView1));
		System.out.println("weather: " + text(home, R.id.main_weather_text).replace('\n', ' '));
		System.out.println("city: " + text(home, R.id.city_list));
		View screen = home.getWindow().getDecorView();
		// The bitmap takes the size that layout gave the decor view; NATIVE graphics mode on the
		// class lets draw produce real pixels.
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		// The relative path resolves against the working directory, and the target folder must
		// already exist or this throws.
		OutputStream out = new FileOutputStream("target/home.png");
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("picture of the screen: target/home.png");
	}

	private static String text(MainHomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}
}
