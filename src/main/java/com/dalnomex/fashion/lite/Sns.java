/*
 * Offers sharing actions that hand content to other apps through the system chooser. One button
 * sends the saved image file, whose path is built from DataBase.saveDirectoryName and
 * saveFileName, as an image stream; another sends a fixed subject and text as plain text. A third
 * button returns to the previous screen, and the ad view is loaded on resume and destroyed on
 * destroy.
 */
package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;

public class Sns extends Activity {
	private AdView adView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sns);
		
		adView = (AdView) this.findViewById(R.id.ad);
		
		findViewById(R.id.sns_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.sns_photo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("image/*");
				// The path is plain concatenation, so the directory name must end with a separator
				// for the file to be found.
				String fullName = DataBase.saveDirectoryName + DataBase.saveFileName;
				File file = new File(fullName);
				Uri uri = Uri.fromFile(file);
				i.putExtra(Intent.EXTRA_STREAM, uri);
				startActivity(Intent.createChooser(i, "Share Image!"));
			}
		});

		findViewById(R.id.sns_write).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(android.content.Intent.ACTION_SEND);
				i.setType("text/plain");
				// Lets the chosen app's activity be cleared from this task when the task is reset.
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				i.putExtra(Intent.EXTRA_SUBJECT, "[Fashion Dalnomex] "
						+ "Fashion Dalnomex is fun & useful! Why don't you try?\n" + "Coordinate your avatar then search and buy the clothes. "
						+ "Design the clothes and dress your avatar. "
						+ "Search & Buy the clothes by connecting to eBay directly.\n");
				i.putExtra(Intent.EXTRA_TEXT, "http://market.android.com/details?id=com.dalnomex.fashion");
				// The chooser appears on every tap, even when a default app exists.
				startActivity(Intent.createChooser(i, "Share Write!"));
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		adView.loadAd(new AdRequest());
	} // end of onResume method
	
	@Override
	public void onPause() {
		super.onPause();
		
    	// Only a request to the runtime; collection is not guaranteed.
    	System.gc();
	} // end of onPause method

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
} // end of class
