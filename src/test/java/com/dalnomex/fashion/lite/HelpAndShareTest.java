/*
 * Robolectric tests of the help screens, sharing the avatar picture and a text, the no-network
 * case, and a failing Facebook photo upload. Robolectric only records startActivity calls, so each
 * next screen is built by hand from the recorded intent, and its extras reach it as they would on
 * a device.
 */
package com.dalnomex.fashion.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.time.Year;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpAndShareTest extends ScreenTest {

	/**
	 * Reads a TextView's current text as a String so it can be compared with plain literals.
	 */
	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void eachHelpTopicShowsItsPictureTitleAndText() {
		Main main = startMain();
		main.findViewById(R.id.info_button).performClick();
		// Info is built from the intent the info button sent.
		Info info = Robolectric.buildActivity(Info.class, shadowOf(main).getNextStartedActivity()).setup().get();
		int[] topics = { R.id.info_01, R.id.info_02, R.id.info_03, R.id.info_04, R.id.developer };
		String[] titles = { "Dress", "Shop", "Avatar", "SNS", "Developer" };
		int[] pictures = { R.drawable.ico_add_style1, R.drawable.ico_cart2, R.drawable.ico_setting, R.drawable.ico_sns,
				R.drawable.canvasee_logo };
		// The topic, title and picture arrays are read by the same index, so entry i of each must
		// describe the same topic.
		for (int i = 0; i < topics.length; i++) {
			info.findViewById(topics[i]).performClick();
			Intent next = shadowOf(info).getNextStartedActivity();
			InfoDetail detail = Robolectric.buildActivity(InfoDetail.class, next).setup().get();
			assertEquals(titles[i], text(detail, R.id.info_detail_title));
			assertEquals(pictures[i],
					shadowOf(detail.findViewById(R.id.info_detail_image).getBackground()).getCreatedFromResId());
			// Only a minimum length of the text is checked, so the help can be reworded without
			// breaking the test.
			assertTrue(text(detail, R.id.info_detail_text).length() > 40);
			if (i == 4) {
				assertTrue(text(detail, R.id.info_detail_text).contains("Copyright Ⓒ " + Year.now()));
			}
			detail.findViewById(R.id.info_detail_back).performClick();
			// Back finishes only the detail screen; the same Info screen serves the next topic.
			assertTrue(detail.isFinishing());
		}
	}

	@Test
	public void snsButtonWritesThePictureAndSnsSharesItAndTheText() throws Exception {
		Main main = startMain();
		main.findViewById(R.id.sns_button).performClick();
		assertEquals("Select at least one cloth first", ShadowToast.getTextOfLatestToast());
		dress(main, 1, 0);
		// Tapping the avatar brings the five buttons back, the SNS button among them.
		Main.avatar_View.performClick();
		main.findViewById(R.id.sns_button).performClick();
		// A worker writes the picture, so the looper runs until the Sns screen has been requested.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Sns.class.getName(), next.getComponent().getClassName());
		// The picture must be avatar.jpg in the save folder, the file the photo share points to.
		File picture = new File(DataBase.saveDirectoryName, "avatar.jpg");
		assertNotNull(android.graphics.BitmapFactory.decodeFile(picture.getPath()));

		Sns sns = Robolectric.buildActivity(Sns.class, next).setup().get();
		sns.findViewById(R.id.sns_photo).performClick();
		// Each share goes through a chooser whose EXTRA_INTENT carries the actual send intent.
		Intent chooser = shadowOf(sns).getNextStartedActivity();
		assertEquals("Share Image!", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent photo = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, photo.getAction());
		assertEquals("image/*", photo.getType());
		assertEquals(Uri.fromFile(picture), photo.getParcelableExtra(Intent.EXTRA_STREAM));

		sns.findViewById(R.id.sns_write).performClick();
		chooser = shadowOf(sns).getNextStartedActivity();
		assertEquals("Share Write!", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent write = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("text/plain", write.getType());
		// Only the start of the subject is fixed; the text extra must match exactly.
		assertTrue(write.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[Fashion Dalnomex]"));
		assertEquals("http://market.android.com/details?id=com.dalnomex.fashion", write.getStringExtra(Intent.EXTRA_TEXT));

		sns.findViewById(R.id.sns_back).performClick();
		assertTrue(sns.isFinishing());
	}

	@Test
	public void withoutNetworkTheSnsButtonSaysNetworkError() throws Exception {
		Main main = startMain();
		dress(main, 1, 0);
		Main.avatar_View.performClick();
		// The network goes off only after dressing, so only the SNS button's check sees it.
		network(false);
		main.findViewById(R.id.sns_button).performClick();
		assertEquals("Network Error!!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// Idling the looper runs any posted work, and still no screen may have been started.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void aPhotoUploadThatFailsLetsGoOfTheScreen() {
		// A token saved under the file and key that SessionStore uses makes the screen start as if
		// signed in.
		RuntimeEnvironment.getApplication().getSharedPreferences("facebook-session", 0).edit()
				.putString("access_token", "a signed-in session").commit();
		SnsFacebook sns = Robolectric.buildActivity(SnsFacebook.class).setup().get();
		sns.findViewById(R.id.facebook_photo).performClick();
		// Once the looper has run, the progress dialog must have shown its message and be closed
		// again, so a failed upload does not leave the screen blocked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Photo uploading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
