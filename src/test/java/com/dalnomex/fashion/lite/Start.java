/*
 * Renders Main's first screen to a PNG. The network and search server are set before Main is
 * built, so its startup already sees them. The main looper's clock is then advanced by hand, and
 * the decor view is drawn into an ARGB_8888 bitmap of its laid-out size.
 */
package com.dalnomex.fashion.lite;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: runs Main under Robolectric with the host's network connected and the shop
 * search pointed at its stand-in, waits out the intro and writes a screenshot of the main screen
 * to target/main-screen.png. Run it with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ScreenTest.network(true);
		ScreenTest.shop();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// 2100 ms on the main looper's clock lets the intro finish before the draw.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		View decor = main.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/main-screen.png").getAbsoluteFile();
		FileOutputStream out = new FileOutputStream(file);
		// Quality 100 has no effect on PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screenshot of the main screen: " + file);
	}
}
