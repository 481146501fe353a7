/*
 * Exercises Store, the screen of saved outfits. Saving from Main writes two files ending in .fhi
 * and .fht under one timestamp name in DataBase.saveDirectoryName. Store lists the outfits in a
 * grid, where a tap applies one or, in edit mode, deletes it. Applying finishes Store, and Main
 * reads the chosen outfit's text when it resumes with Var.STORE "ON". The helpers save with a
 * pause, open Store and idle until its loading dialog closes, count saved files, and call Main's
 * private externalTextRead by reflection on a hand-written text.
 */
package com.dalnomex.fashion.lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreTest extends ScreenTest {

	/** Saves the worn clothes with Main's save button; names are timestamps to the second. */
	static void save(Main main) throws Exception {
		// 1100 ms puts each save in a new second, so two saves in a row leave two outfits under
		// different names.
		Thread.sleep(1100);
		// Clears old toasts so the wait below matches this save's toast, not an earlier one.
		ShadowToast.reset();
		main.findViewById(R.id.save_button).performClick();
		waitForToast("Saved clothes");
	}

	/** A tap on the avatar brings the buttons back, then the store button opens Store. */
	static Store openStore(Main main) {
		Main.avatar_View.performClick();
		main.findViewById(R.id.store_button).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		Store store = Robolectric.buildActivity(Store.class, next).setup().get();
		assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		// Idles the main looper up to 200 times while the loading dialog still shows; the test
		// goes on after that even if the dialog is still open.
		for (int i = 0; i < 200 && ShadowDialog.getLatestDialog().isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		return store;
	}

	static GridView grid(Store store) {
		return (GridView) store.findViewById(R.id.store_grid);
	}

	static String dialogMessage() {
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	static int saved(String ending) {
		File[] files = new File(DataBase.saveDirectoryName).listFiles((dir, name) -> name.endsWith(ending));
		// listFiles gives null when the directory does not exist, which counts as none saved.
		return files == null ? 0 : files.length;
	}

	@Test
	public void theGridListsEverySavedOutfitOrNone() throws Exception {
		Main main = startMain();
		Store empty = openStore(main);
		// Opened before any save, the grid is empty.
		assertEquals(0, grid(empty).getAdapter().getCount());
		dress(main, 1, 0);
		save(main);
		dress(main, 3, 0);
		save(main);
		Store store = openStore(main);
		assertEquals(2, grid(store).getAdapter().getCount());
		// Outfits are listed in name order, so the first save, with the earlier timestamp, comes
		// first.
		assertTrue(store.fileNameArr.get(0).compareTo(store.fileNameArr.get(1)) < 0);
		assertTrue(store.thumbBitmapArr.get(0).getWidth() > 0);
	}

	@Test
	public void applyingAnOutfitDressesItAgainOnMain() throws Exception {
		// The controller is kept so Main can be paused while Store is in front and resumed after
		// it.
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		// Advances 2100 ms on the main looper's clock to get past the intro.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
		Main main = controller.get();
		dress(main, 1, 0);
		dress(main, 3, 0);
		main.findViewById(R.id.color_button).performClick();
		tapGrid(main, 6);
		tapGrid(main, 2); // the pants in Blue plaid
		waitForDialog();
		Bitmap outfit = avatarBitmap();
		save(main);
		dress(main, 4, 0); // a skirt takes no place of these
		dress(main, 1, 3);

		// The worn clothes now differ from the saved outfit, so the checks below show that
		// applying brings it back.
		Store store = openStore(main);
		// Main pauses as if covered by Store; resuming it after Store finishes is what makes Main
		// load the outfit.
		controller.pause();
		tap(grid(store), 0);
		assertEquals("Do you want to apply the currently selected clothes?", dialogMessage());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(store.isFinishing());
		controller.resume();
		waitForDialog();
		// The two saved layers come back in order, together with pattern 2 for layer 68, and the
		// avatar is drawn pixel for pixel as it was when saved.
		assertEquals("[99, 68]", Var.ClothLayerArr.toString());
		assertEquals(Integer.valueOf(2), Var.PatternPositionArr.get(68));
		assertTrue(avatarBitmap().sameAs(outfit));
	}

	@Test
	public void outfitsInASubfolderAreListedEachWithItsOwnPicture() throws Exception {
		Main main = startMain();
		dress(main, 1, 0);
		save(main);
		dress(main, 3, 0);
		save(main);
		// the older outfit goes into a folder of its year, which sorts before the newer one
		File folder = new File(DataBase.saveDirectoryName, "2025");
		folder.mkdir();
		File[] older = new File(DataBase.saveDirectoryName).listFiles((dir, name) -> name.endsWith(".fhi"));
		// Paths sort by their timestamp names, so element 0 is the older outfit.
		Arrays.sort(older);
		String name = older[0].getName().replace(".fhi", "");
		try {
			for (String ending : new String[] { ".fhi", ".fht" }) {
				// Both files move together; a failed rename fails the test rather than leaving the
				// outfit split.
				assertTrue(new File(DataBase.saveDirectoryName, name + ending).renameTo(new File(folder, name + ending)));
			}
			Store store = openStore(main);
			assertEquals(2, grid(store).getAdapter().getCount());
			assertEquals(2, store.thumbBitmapArr.size());
			for (int i = 0; i < 2; i++) {
				// Each thumbnail must equal the picture decoded afresh for its own index, so the
				// outfit in the folder is not shown with the other's picture.
				Bitmap own = store.decodeSampledBitmap(i, store.storeItemWidth, store.storeItemHeight);
				assertTrue(store.thumbBitmapArr.get(i).sameAs(own));
			}
		} finally {
			// The folder is removed in any case, so later tests see only top-level saves.
			for (File file : folder.listFiles()) {
				file.delete();
			}
			folder.delete();
		}
	}

	@Test
	public void anOutfitWhoseTextIsMissingLeavesTheWornClothesAsTheyWere() throws Exception {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2100));
		Main main = controller.get();
		dress(main, 1, 0);
		controller.pause();
		// No file of this name exists, so Main's read fails when it resumes with Var.STORE "ON".
		Store.selectFileName = new File(DataBase.saveDirectoryName, "missing").getPath();
		Var.STORE = "ON";
		controller.resume();
		waitForDialog();
		// The failure is reported in a toast that carries the exception's name.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("FileNotFoundException"));
		// Only the top dressed above stays worn, and the closet gallery keeps its one cloth.
		assertEquals("[99]", Var.ClothLayerArr.toString());
		assertEquals(1, ((Gallery) main.findViewById(R.id.closet_result)).getAdapter().getCount());
		assertNotNull(avatarBitmap());
	}

	@Test
	public void editThenATapDeletesOneOutfit() throws Exception {
		Main main = startMain();
		dress(main, 1, 0);
		save(main);
		// Two saves, so one outfit is left after the delete.
		save(main);
		Store store = openStore(main);
		store.findViewById(R.id.store_edit).performClick();
		View cell = grid(store).getAdapter().getView(0, null, grid(store));
		// Edit mode shows a delete mark on each cell.
		assertEquals(View.VISIBLE, cell.findViewById(R.id.store_item_delete).getVisibility());
		tap(grid(store), 0);
		assertEquals("Do you want to delete the selected clothes?", dialogMessage());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		// One outfit is gone from the grid, and both of its files are gone from the folder.
		assertEquals(1, grid(store).getAdapter().getCount());
		assertEquals(1, saved(".fhi"));
		assertEquals(1, saved(".fht"));
	}

	@Test
	public void aLongPressOnEditDeletesAllAndEmptiesTheGrid() throws Exception {
		Main main = startMain();
		dress(main, 1, 0);
		save(main);
		save(main);
		Store store = openStore(main);
		store.findViewById(R.id.store_edit).performLongClick();
		assertEquals("Do you want to delete all clothes?", dialogMessage());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, grid(store).getAdapter().getCount());
		assertEquals(0, saved(".fhi"));
		// Asking the emptied adapter for row 0 must not throw.
		grid(store).getAdapter().getView(0, null, grid(store));
	}

	@Test
	public void closeReturnsToMain() {
		Main main = startMain();
		Store store = openStore(main);
		store.findViewById(R.id.store_close).performClick();
		assertTrue(store.isFinishing());
	}

	static int[][] readBack(Main main, String text) throws Exception {
		File file = File.createTempFile("outfit", ".fht");
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.getBytes());
		out.close();
		// The path is given without .fht, which externalTextRead appends when it opens the file.
		Store.selectFileName = file.getPath().replace(".fht", "");
		Method read = Main.class.getDeclaredMethod("externalTextRead");
		read.setAccessible(true);
		read.invoke(main);
		Field positions = Main.class.getDeclaredField("storePosition");
		positions.setAccessible(true);
		Field last = Main.class.getDeclaredField("storeClothNo");
		last.setAccessible(true);
		// The text is a count, then one group per cloth, each closed by a colon. For example,
		// "2:a:b:" splits into 3 parts, because split drops the trailing empty one, so
		// storeClothNo is 3 − 2 = 1, the index of the last cloth.
		assertEquals(text.split(":").length - 2, last.getInt(main));
		return (int[][]) positions.get(main);
	}

	@Test
	public void externalTextReadReadsPlainAndPatternedClothesBack() throws Exception {
		Main main = startMain();
		// Each group holds five numbers, kept in the order written.
		assertArrayEquals(new int[][] { { 1, 0, 99, 0, 99 } }, readBack(main, "1:1,0,99,0,99:"));
		assertArrayEquals(new int[][] { { 1, 3, 99, 0, 99 }, { 3, 0, 6, 2, 68 } },
				readBack(main, "2:1,3,99,0,99:3,0,6,2,68:"));
		assertFalse(main.isFinishing());
	}
}
