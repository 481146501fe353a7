/*
 * Robolectric tests of Main's own screen states: the layout right after start, the title tap that
 * hides the interface and brings it back, and the avatar tap and the two-press exit. All of them
 * rely on startMain having run the looper past the intro.
 */
package com.dalnomex.fashion.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest extends ScreenTest {

	@Test
	public void startShowsTheComposedAvatar() {
		Main main = startMain();
		// The composed avatar exists at once; the intro is gone, the five buttons show and the
		// grid is hidden.
		assertNotNull(avatarBitmap());
		assertEquals(View.GONE, main.findViewById(R.id.intro).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_5button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_interface).getVisibility());
	}

	@Test
	public void titleTapHidesTheInterfaceAndASecondBringsItBack() throws Exception {
		Main main = startMain();
		dress(main, 1, 0);
		View background = main.findViewById(R.id.mainBg_View);
		// The first title tap hides the closet, buttons and grid and stretches the avatar to the
		// background's full height.
		main.findViewById(R.id.bar_title).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.closet_view).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_5button).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_interface).getVisibility());
		assertEquals(background.getHeight(), Main.avatar_View.getLayoutParams().height);
		// INVISIBLE rather than GONE keeps the save button's space in the layout.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.save_button).getVisibility());
		main.findViewById(R.id.bar_title).performClick();
		// back as they were after dressing: closet and grid shown, buttons hidden
		assertEquals(View.VISIBLE, main.findViewById(R.id.closet_view).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_interface).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.main_5button).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.save_button).getVisibility());
	}

	@Test
	public void avatarTapShowsClosetAndButtonsAndBackTwiceQuits() {
		Main main = startMain();
		main.findViewById(R.id.plus_button).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_interface).getVisibility());
		// Tapping the avatar closes the grid and brings back the buttons and the closet.
		Main.avatar_View.performClick();
		assertEquals(View.GONE, main.findViewById(R.id.main_interface).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_5button).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.closet_view).getVisibility());
		// The first back press only warns; a second one right after finishes Main.
		main.onBackPressed();
		assertEquals("Press once more to quit", ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}
}
