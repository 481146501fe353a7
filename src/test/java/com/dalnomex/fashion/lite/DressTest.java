/*
 * Robolectric tests of dressing the avatar on Main: opening the clothes grid, picking a cloth,
 * painting and patterning it, replacing by layer, deleting from the closet, and saving. Each test
 * starts from ScreenTest's cleared Var and save folder and taps through the screen with its
 * helpers. It then checks both the widgets and the static Var lists that Main keeps, one entry per
 * dressed cloth. Colour checks read the first bytes of the avatar bitmap at fixed points on the
 * body.
 */
package com.dalnomex.fashion.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DressTest extends ScreenTest {

	/**
	 * Each of the three bytes may be off by up to 2: expected 0xDC passes against 0xDE but fails
	 * against 0xDF; the fourth byte is not checked.
	 */
	static void assertNear(int[] expected, int[] actual) {
		for (int i = 0; i < 3; i++) {
			assertTrue("byte " + i + ": " + actual[i], Math.abs(expected[i] - actual[i]) <= 2);
		}
	}

	@Test
	public void aClothIsDrawnInBeigeAndListedInTheCloset() throws Exception {
		Main main = startMain();
		main.findViewById(R.id.plus_button).performClick();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.all_list);
		// The grid first lists 9 categories; tapping category 1 refills it with that category's 15
		// cloths.
		assertEquals(9, grid.getAdapter().getCount());
		tapGrid(main, 1);
		assertEquals(15, grid.getAdapter().getCount());
		tapGrid(main, 0);
		// The message is read before waiting, because waitForDialog only returns once that dialog
		// has closed.
		assertEquals("Processing...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		waitForDialog();
		// Beige 0xDCC9B0, at the shade that keeps the colour as it is
		assertNear(new int[] { 0xDC, 0xC9, 0xB0 }, pixelBytes(avatarBitmap(), 140, 200));
		// One dressed cloth gives one closet entry, and the closet's delete button appears with
		// it.
		assertEquals(1, ((Gallery) main.findViewById(R.id.closet_result)).getAdapter().getCount());
		assertEquals(View.VISIBLE, main.findViewById(R.id.closet_delete_button).getVisibility());
	}

	@Test
	public void aClothOfTheSameLayerTakesTheOthersPlace() throws Exception {
		Main main = startMain();
		dress(main, 1, 0); // top 1610, layer 99
		dress(main, 3, 0); // pants 1644, layer 68
		// Two cloths on different layers both stay on.
		assertEquals(2, Var.clothCount);
		dress(main, 1, 3); // top 1617, layer 99
		// The new top is on the same layer 99, so it replaces the first top and the count stays 2.
		assertEquals(2, Var.clothCount);
		// The three lists are read index by index: index 0 is the pants (layer 68, category 3,
		// cloth 0) and index 1 is the new top (layer 99, category 1, cloth 3).
		assertEquals("[68, 99]", Var.ClothLayerArr.toString());
		assertEquals("[3, 1]", Var.CategoryPositionArr.toString());
		assertEquals("[0, 3]", Var.ClothPositionArr.toString());
	}

	@Test
	public void onlyTwelveClothesCanBeDressed() throws Exception {
		Main main = startMain();
		// twelve clothes of twelve layers
		int[][] clothes = { { 0, 0 }, { 0, 7 }, { 1, 0 }, { 1, 1 }, { 1, 2 }, { 1, 9 }, { 1, 12 }, { 2, 0 },
				{ 3, 0 }, { 4, 0 }, { 5, 0 }, { 6, 0 } };
		for (int[] cloth : clothes) {
			dress(main, cloth[0], cloth[1]);
		}
		assertEquals(12, Var.clothCount);
		// A thirteenth cloth, from category 7, is refused: the count stays 12, a toast explains
		// why, and its layer 241 is never added.
		dress(main, 7, 0);
		assertEquals(12, Var.clothCount);
		assertEquals("Too many clothes. Only 12 clothes can be dressed.", ShadowToast.getTextOfLatestToast());
		assertFalse(Var.ClothLayerArr.contains(241));
	}

	@Test
	public void colorPaintsTheClothAndAPatternMapsOntoIt() throws Exception {
		Main main = startMain();
		main.findViewById(R.id.color_button).performClick();
		// With nothing dressed, the colour button only shows a toast.
		assertEquals("Select at least one cloth first", ShadowToast.getTextOfLatestToast());
		dress(main, 1, 0);
		main.findViewById(R.id.color_button).performClick();
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.all_list);
		// The colour grid has 12 colours; after a colour is picked it shows 9 entries, and entry 0
		// paints the cloth in the plain colour.
		assertEquals(12, grid.getAdapter().getCount());
		tapGrid(main, 6); // Blue 0x82C2DE
		assertEquals(9, grid.getAdapter().getCount());
		tapGrid(main, 0);
		waitForDialog();
		assertNear(new int[] { 0x82, 0xC2, 0xDE }, pixelBytes(avatarBitmap(), 140, 200));
		tapGrid(main, 2); // plaid: lines of another colour across the blue
		waitForDialog();
		// Colour and pattern choices are stored under the cloth's layer, 99 for this top, as grid
		// positions 6 and 2.
		assertEquals(Integer.valueOf(6), Var.ColorPositionArr.get(99));
		assertEquals(Integer.valueOf(2), Var.PatternPositionArr.get(99));
		// The pattern is found by walking down column x = 110 from y = 130 until some pixel's
		// bytes differ from the first one; a plain fill would match over every row up to y = 159.
		boolean varies = false;
		int[] first = pixelBytes(avatarBitmap(), 110, 130);
		for (int y = 131; y < 160 && !varies; y++) {
			varies = !Arrays.equals(first, pixelBytes(avatarBitmap(), 110, y));
		}
		assertTrue(varies);
	}

	@Test
	public void deleteModeTakesClothesOffAndRefreshTakesAllOff() throws Exception {
		Main main = startMain();
		dress(main, 1, 0);
		dress(main, 3, 0);
		Gallery closet = (Gallery) main.findViewById(R.id.closet_result);
		// A long press on the closet switches on delete mode, which shows each item's delete mark.
		closet.getOnItemLongClickListener().onItemLongClick(closet, null, 0, 0);
		assertEquals("Closet item delete", ShadowToast.getTextOfLatestToast());
		View item = closet.getAdapter().getView(0, null, closet);
		assertEquals(View.VISIBLE, item.findViewById(R.id.main_closet_delete).getVisibility());
		tap(closet, 0); // the newest, the pants
		// Deleting the pants removes layer 68 from the layer list and from the colour map's keys
		// as well.
		assertEquals("[99]", Var.ClothLayerArr.toString());
		assertEquals("[99]", Var.ColorPositionArr.keySet().toString());
		tap(closet, 0);
		// Deleting the last cloth empties the closet lists, and the grid falls back to the 9
		// categories.
		assertEquals(0, Var.clothCount);
		assertEquals(9, ((AdapterView<?>) main.findViewById(R.id.all_list)).getAdapter().getCount());

		dress(main, 1, 0);
		// The closet delete button reveals the refresh button, which asks before taking every
		// cloth off.
		main.findViewById(R.id.closet_delete_button).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.refresh_button).getVisibility());
		main.findViewById(R.id.refresh_button).performClick();
		assertEquals("Do you want cloth all refresh?", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		// Confirming the dialog takes all clothes off and empties the closet.
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, Var.clothCount);
		assertEquals(0, closet.getAdapter().getCount());
	}

	@Test
	public void saveWritesTheOutfitTextAndPicture() throws Exception {
		Main main = startMain();
		main.findViewById(R.id.save_button).performClick();
		assertEquals("Select at least one cloth first", ShadowToast.getTextOfLatestToast());
		dress(main, 1, 0);
		main.findViewById(R.id.save_button).performClick();
		// Saving runs off the main thread, so the test waits for its toast before looking at
		// files.
		waitForToast("Saved clothes");
		assertEquals("Saved clothes", ShadowToast.getTextOfLatestToast());
		File[] text = new File(DataBase.saveDirectoryName).listFiles((dir, name) -> name.endsWith(".fht"));
		assertEquals(1, text.length);
		// The text file is compared whole, so any change to the saved format breaks this
		// assertion.
		assertEquals("1:1,0,99,0,99:", new String(Files.readAllBytes(text[0].toPath())));
		// The picture sits beside the text under the same name with .fhi and must decode to a
		// bitmap of nonzero width.
		String base = text[0].getPath().replace(".fht", "");
		assertTrue(android.graphics.BitmapFactory.decodeFile(base + ".fhi").getWidth() > 0);
	}
}
