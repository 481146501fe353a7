/*
 * Robolectric tests of the avatar settings screen. Each menu button opens one shared grid, a tap
 * shows the matching asset picture, and leaving a grid writes that menu's choice to the pref
 * preferences. Main and the next visit read those choices back. Pictures are compared pixel for
 * pixel with files decoded straight from assets/modelDB, which pins the asset each choice maps to:
 * grid position n shows the file numbered n + 1. The last test covers the splash that opens the
 * main screen after a delay.
 */
package com.dalnomex.fashion.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingAvatarTest extends ScreenTest {

	/**
	 * sameAs on the decoded asset compares size, config and every pixel with what the screen
	 * shows.
	 */
	static Bitmap asset(Setting_Avatar activity, String name) throws Exception {
		InputStream in = activity.getAssets().open("modelDB/" + name);
		Bitmap bitmap = BitmapFactory.decodeStream(in);
		in.close();
		return bitmap;
	}

	/**
	 * The ImageView must hold a BitmapDrawable; any other drawable fails the cast.
	 */
	static Bitmap shown(Setting_Avatar activity, int id) {
		return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
	}

	static GridView openMenu(Setting_Avatar activity, int button) {
		activity.findViewById(button).performClick();
		// Every menu refills the one setting_gridview, so the returned grid belongs to whichever
		// button was pressed.
		return (GridView) activity.findViewById(R.id.setting_gridview);
	}

	static SharedPreferences pref(Setting_Avatar activity) {
		return activity.getSharedPreferences("pref", 0);
	}

	@Test
	public void mainsSettingButtonOpensTheScreenAndAModelTapShowsItsBaseAndFace() throws Exception {
		Main main = startMain();
		main.findViewById(R.id.setting_button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		// Main only records the intent; the settings screen is then built from it.
		assertEquals(Setting_Avatar.class.getName(), next.getComponent().getClassName());
		Setting_Avatar activity = Robolectric.buildActivity(Setting_Avatar.class, next).setup().get();
		GridView grid = openMenu(activity, R.id.model_button);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals("Model type", ((TextView) activity.findViewById(R.id.setting_textview)).getText().toString());
		// Four models: cell 1 is named Lucy, and tapping position 2 shows the mt03 base and the
		// mt03 face file.
		assertEquals(4, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		assertEquals("Lucy", ((TextView) cell.findViewById(R.id.model_name)).getText().toString());
		tap(grid, 2);
		assertTrue(shown(activity, R.id.setting_avatar).sameAs(asset(activity, "mt03_base.png")));
		assertTrue(shown(activity, R.id.setting_avatar_face).sameAs(asset(activity, "set_mt03_ex01_ey01_mu01.png")));
	}

	@Test
	public void hairStyleAndHairColourChangeTheHair() throws Exception {
		Setting_Avatar activity = Robolectric.buildActivity(Setting_Avatar.class).setup().get();
		GridView grid = openMenu(activity, R.id.hair_button);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_hair_color).getVisibility());
		assertEquals(4, grid.getAdapter().getCount());
		// Style position 1 is hair02 in the default colour 01; colour button 03 keeps the style
		// and switches the file to hair02_03.
		tap(grid, 1);
		assertTrue(shown(activity, R.id.setting_hair).sameAs(asset(activity, "hair02_01.png")));
		activity.findViewById(R.id.setting_hair_color03).performClick();
		assertTrue(shown(activity, R.id.setting_hair).sameAs(asset(activity, "hair02_03.png")));
	}

	@Test
	public void backgroundExpressionMakeUpAndEyeColourChangeTheirPicture() throws Exception {
		Setting_Avatar activity = Robolectric.buildActivity(Setting_Avatar.class).setup().get();
		View background = activity.findViewById(R.id.setting_avatar_bg);
		GridView grid = openMenu(activity, R.id.bg_button);
		assertEquals(10, grid.getAdapter().getCount());
		tap(grid, 4);
		// The background choice goes into Var.bgRes as a resource id, and the preview's background
		// is loaded from that same id.
		assertEquals(R.drawable.bg05, Var.bgRes);
		assertEquals(R.drawable.bg05, shadowOf(background.getBackground()).getCreatedFromResId());
		// Each grid is closed before the next menu opens; each choice changes only its own part of
		// the face file name, ending at ex02, ey04 and mu03 on model mt01.
		activity.findViewById(R.id.setting_grid_back).performClick();
		tap(openMenu(activity, R.id.expression_button), 1);
		activity.findViewById(R.id.setting_grid_back).performClick();
		tap(openMenu(activity, R.id.makeup_button), 2);
		activity.findViewById(R.id.setting_grid_back).performClick();
		tap(openMenu(activity, R.id.eyecolor_button), 3);
		assertTrue(shown(activity, R.id.setting_avatar_face).sameAs(asset(activity, "set_mt01_ex02_ey04_mu03.png")));
	}

	@Test
	public void savedChoicesDrawMainsAvatarAndStartTheNextVisit() throws Exception {
		ActivityController<Setting_Avatar> controller = Robolectric.buildActivity(Setting_Avatar.class).setup();
		Setting_Avatar activity = controller.get();
		tap(openMenu(activity, R.id.model_button), 2);
		activity.findViewById(R.id.setting_grid_back).performClick();
		tap(openMenu(activity, R.id.hair_button), 3);
		// Style 3 and colour button 02 give hair04_02; the colour is stored zero-based, so button
		// 02 is saved as 1.
		activity.findViewById(R.id.setting_hair_color02).performClick();
		// leaving the screen with the hair grid open saves it
		activity.findViewById(R.id.setting_back).performClick();
		// The activity goes through destroy before the preferences are read, as when the user
		// leaves the screen.
		controller.pause().stop().destroy();
		// Model and hair style are stored as grid positions, so 2 reads back as 2 and maps to
		// mt03.
		assertEquals(2, pref(activity).getInt("Model type", 0));
		assertEquals(3, pref(activity).getInt("Hair style", 0));
		assertEquals(1, pref(activity).getInt("Haircolor", 0));

		// A fresh Main loads the saved choices into Var.avatarRes and Var.hairRes.
		startMain();
		assertTrue(Var.avatarRes.sameAs(asset(activity, "mt03_base.png")));
		assertTrue(Var.hairRes.sameAs(asset(activity, "hair04_02.png")));
		// At (140, 250), Main's composed avatar must show the base body's own pixel.
		assertTrue(avatarBitmap().getPixel(140, 250) == Var.avatarRes.getPixel(140, 250));

		Setting_Avatar next = Robolectric.buildActivity(Setting_Avatar.class).setup().get();
		// assertSame: the next settings screen shows the very Bitmap object held in Var.hairRes,
		// not a fresh decode.
		assertSame(Var.hairRes, shown(next, R.id.setting_hair));
		tap(openMenu(next, R.id.expression_button), 3);
		// Changing the expression keeps the saved model mt03 in the face file name.
		assertTrue(shown(next, R.id.setting_avatar_face).sameAs(asset(next, "set_mt03_ex04_ey01_mu01.png")));
	}

	@Test
	public void leavingAGridSavesOnlyThatChoiceUnderItsOwnKey() throws Exception {
		Setting_Avatar activity = Robolectric.buildActivity(Setting_Avatar.class).setup().get();
		tap(openMenu(activity, R.id.makeup_button), 2);
		activity.findViewById(R.id.setting_grid_back).performClick();
		// Leaving the make-up grid writes only Make up; Eye color stays absent until its own grid
		// is left.
		assertEquals(2, pref(activity).getInt("Make up", 0));
		assertFalse(pref(activity).contains("Eye color"));
		// Leaving a grid hides it and shows the button list again.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.setting_list_layout).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.setting_gridview).getVisibility());
		tap(openMenu(activity, R.id.eyecolor_button), 3);
		activity.findViewById(R.id.setting_grid_back).performClick();
		assertEquals(3, pref(activity).getInt("Eye color", 0));
		assertEquals(2, pref(activity).getInt("Make up", 0));
		// Model type is never written, because its grid was never opened in this test.
		assertFalse(pref(activity).contains("Model type"));
	}

	@Test
	public void afterAPauseTheOpenGridStillTakesTapsAndSavesItsChoices() throws Exception {
		ActivityController<Setting_Avatar> controller = Robolectric.buildActivity(Setting_Avatar.class).setup();
		Setting_Avatar activity = controller.get();
		GridView grid = openMenu(activity, R.id.hair_button);
		// The colour is picked before the pause and the style after the resume, and both must be
		// kept together.
		activity.findViewById(R.id.setting_hair_color03).performClick();
		controller.pause().resume();
		tap(grid, 1);
		assertTrue(shown(activity, R.id.setting_hair).sameAs(asset(activity, "hair02_03.png")));
		activity.findViewById(R.id.setting_grid_back).performClick();
		assertEquals(1, pref(activity).getInt("Hair style", 0));
		// Colour button 03 is stored zero-based as 2, and style position 1 as 1.
		assertEquals(2, pref(activity).getInt("Haircolor", 0));
		// After the pause the grid can still be refilled for another menu, here with the 4 models.
		assertEquals(4, openMenu(activity, R.id.model_button).getAdapter().getCount());
	}

	@Test
	public void leavingTheSplashBeforeItsTwoSecondsOpensNoMainScreen() {
		// INTRO at ON makes AvatarSetting run as the splash; the finally block sets it back
		// because Var is shared with later tests.
		Var.INTRO = "ON";
		try {
			ActivityController<AvatarSetting> splash = Robolectric.buildActivity(AvatarSetting.class).setup();
			// Pausing before the 2 s delay ends must cancel the start: 2.1 s of looper time then
			// passes with no screen started.
			splash.pause();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
			assertNull(shadowOf(splash.get()).getNextStartedActivity());
		} finally {
			Var.INTRO = "OFF";
		}
	}
}
