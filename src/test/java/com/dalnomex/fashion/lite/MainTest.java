package com.dalnomex.fashion.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void startShowsTheComposedAvatar() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNotNull(((BitmapDrawable) Main.avatar_View.getDrawable()).getBitmap());
		assertEquals(View.GONE, main.findViewById(R.id.intro).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_5button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_interface).getVisibility());
	}
}
