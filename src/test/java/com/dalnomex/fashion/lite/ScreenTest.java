/*
 * Shared base of the screen tests: the @Before step resets the static state, startMain brings Main
 * up past its intro, and the tap, dress and wait helpers drive the UI. Work that Main hands to
 * other threads reaches the screen only through the main looper. waitUntil therefore alternates
 * idling the looper with short sleeps. The bitmap helpers read what the avatar view currently
 * shows.
 */
package com.dalnomex.fashion.lite;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.AdapterView;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import shopsearch.ShopSearchServer;

/**
 * Starts Main as the program does and drives it as a user would. Var, CloseAll and the save folder
 * outlive a test, so each test starts them afresh.
 */
public abstract class ScreenTest {

	@Before
	public void freshState() {
		// Var's cloth lists are static and read index by index together, so all of them are
		// cleared along with the count.
		Var.clothCount = 0;
		Var.ClothLayerArr.clear();
		Var.ClothPositionArr.clear();
		Var.CategoryPositionArr.clear();
		Var.ColorPositionArr.clear();
		Var.PatternPositionArr.clear();
		Var.ClosetBitmapArr.clear();
		Var.STORE = "OFF";
		// Every file in the save folder is deleted; listFiles gives null when the folder doesn't
		// exist yet, and the loop then does nothing.
		File[] saved = new File(DataBase.saveDirectoryName).listFiles();
		for (int i = 0; saved != null && i < saved.length; i++) {
			saved[i].delete();
		}
	}

	/**
	 * Static, so every test in the JVM shares one server.
	 */
	private static ShopSearchServer shop;

	/** The stand-in shop search, started once: the JVM keeps the first proxy port it is given. */
	static synchronized ShopSearchServer shop() throws IOException {
		if (shop == null) {
			// The catalogue path is relative to the directory the tests run in.
			shop = ShopSearchServer.start(new File("stubs/shopsearch/catalogue.tsv"));
		}
		return shop;
	}

	/** Sets the host's network; Robolectric reports a connected one unless told otherwise. */
	static void network(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is always reported as Wi-Fi; only its state switches between connected and
		// disconnected.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
	}

	static Main startMain() {
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		// Advancing the looper 2.1 s of simulated time runs Main's delayed posts, so the intro is
		// already hidden when a test begins.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		// CloseAll reads the avatar's size when first used, so it is touched only once Main is up.
		CloseAll.toggle = CloseAll.CLOSE_ALL;
		CloseAll.saveState.clear();
		return main;
	}

	static void tap(AdapterView<?> view, int position) {
		// No row view is passed, so the item listener receives a null view and an id equal to the
		// position.
		view.performItemClick(null, position, position);
	}

	static void tapGrid(Main main, int position) {
		tap((AdapterView<?>) main.findViewById(R.id.all_list), position);
	}

	/** Opens the grid, a category, then its cloth, and waits until the avatar is drawn again. */
	static void dress(Main main, int category, int cloth) throws InterruptedException {
		main.findViewById(R.id.plus_button).performClick();
		tapGrid(main, category);
		// cloth is a position in the grid after the category tap has filled it with that
		// category's cloths.
		tapGrid(main, cloth);
		waitForDialog();
	}

	/** Runs the main looper while workers finish, until done holds or about 30 seconds pass. */
	static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
		// 600 rounds of a 50 ms sleep; the condition is checked after each idle, so a condition
		// already true returns on the first round without sleeping, and false on timeout leaves
		// the decision to the caller.
		for (int i = 0; i < 600; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Runs the main looper until the latest dialog (the progress dialog) is gone. */
	static void waitForDialog() throws InterruptedException {
		// A null latest dialog also counts as done, as when the step opened no dialog.
		if (!waitUntil(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())) {
			fail("the work did not end");
		}
	}

	/** Runs the main looper until a worker's toast says text. */
	static void waitForToast(String text) throws InterruptedException {
		// The timeout result is ignored here; callers assert on the toast text afterwards.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Presses a button of the latest dialog; the dialog hands the press on through the main looper. */
	static void pressDialogButton(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		// Idling after the click delivers the press that the dialog posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Bitmap avatarBitmap() {
		return ((BitmapDrawable) Main.avatar_View.getDrawable()).getBitmap();
	}

	/** The first three bytes of pixel (x, y), in the order the pixel code writes them. */
	static int[] pixelBytes(Bitmap bitmap, int x, int y) {
		ByteBuffer buffer = ByteBuffer.allocate(bitmap.getByteCount());
		bitmap.copyPixelsToBuffer(buffer);
		// The offset assumes four bytes per pixel: on a bitmap 280 wide, pixel (140, 200) starts
		// at (200 × 280 + 140) × 4 = 224,560.
		int addr = (y * bitmap.getWidth() + x) * 4;
		// & 0xff turns the signed bytes into values from 0 to 255.
		return new int[] { buffer.get(addr) & 0xff, buffer.get(addr + 1) & 0xff, buffer.get(addr + 2) & 0xff };
	}
}
