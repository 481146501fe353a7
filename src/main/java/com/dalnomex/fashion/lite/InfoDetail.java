/*
 * Displays one help page chosen by Info.infoTitle. Three maps keyed by that number are filled with
 * an image resource, a title and a body text, and then the entry for the current key is put into
 * the views. The maps have to be filled before the lookups in onCreate. The screen finishes itself
 * on pause, so each visit builds it anew.
 */
package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class InfoDetail extends Activity {
	// Member objects.
	private ImageView info_detail_image;
	private TextView info_detail_title, info_detail_text;
	/**
	 * Its keys are the same numbers Info assigns: 0 to 3 and 10.
	 */
	private HashMap<Integer, Integer> detailImage = new HashMap<Integer, Integer>();
	private HashMap<Integer, String> detailTitle = new HashMap<Integer, String>();
	private HashMap<Integer, String> detailText = new HashMap<Integer, String>();
	// AdMob
	private AdView adView = null;
	// Activity flow part.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.info_detail);
		
		adView = (AdView) findViewById(R.id.ad);
		
		// The on-screen back button acts like the system back key and returns to Info.
		findViewById(R.id.info_detail_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		info_detail_image = (ImageView) findViewById(R.id.info_detail_image);
		info_detail_title = (TextView) findViewById(R.id.info_detail_title);
		info_detail_text = (TextView) findViewById(R.id.info_detail_text);
		
		initImage();
		initTitle();
		initText();
		
		// Info.infoTitle must be one of the map keys. For example, 2 selects the settings icon,
		// the title "Avatar" and the avatar-settings text.
		info_detail_image.setBackgroundResource(detailImage.get(Info.infoTitle));
		info_detail_title.setText(detailTitle.get(Info.infoTitle));
		info_detail_text.setText(detailText.get(Info.infoTitle));
	}
	
	// Method part.
	private void initImage() {
		detailImage.put(0, R.drawable.ico_add_style1);
		detailImage.put(1, R.drawable.ico_cart2);
		detailImage.put(2, R.drawable.ico_setting);
		detailImage.put(3, R.drawable.ico_sns);
		detailImage.put(10, R.drawable.canvasee_logo);
	}
	
	private void initTitle() {
		detailTitle.put(0, "Dress");
		detailTitle.put(1, "Shop");
		detailTitle.put(2, "Avatar");
		detailTitle.put(3, "SNS");
		detailTitle.put(10, "Developer");
	}
	
	private void initText() {
		Date d = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy");
		
		String year = df.format(d);
		
		detailText.put(0, "Press ‘+’ button from the main view to see the available clothes & colors.\n\nPress ‘Clothes’ button to select the category and type of cloth you want.\n\nThen, select the pattern or color for the cloth\n\nThe cloth you chose directly saves to the closet under the avatar.\n\nYou may delete the cloth or refresh all clothes.\n\nThe clothes in the closet are saved in the shopping list.");
		detailText.put(1, "Press ‘Cart’ button to view the clothes you chose.\n\nPress the item you would like to search on eBay.\n\nFrom the list of clothes, choose the item to link to eBay page.\n\nYou may purchase the cloth on eBay.");
		detailText.put(2, "Press ‘Setting’ button from the main view to change properties of the avatar.\n\nYou can change the following options.\n\nModel type\nHair style & color\nBackground\nExpression\nMake up\nEye color\n");
		detailText.put(3, "You may share your design with your friends by uploading to your SNS sites.");
		detailText.put(10, "\nCopyright Ⓒ " + year + "\nSample Works, Ltd.\nAll rights reserved.\n\nInquiry : contact@sample-works.example");
	}
	
	public void onResume() {
		super.onResume();
		adView.loadAd(new AdRequest());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		System.gc();
		// Finishing on pause removes this screen from the back stack, so switching away and coming
		// back lands on Info rather than here.
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the ad view before the activity is torn down.
		adView.destroy();
		super.onDestroy();
	}
}
