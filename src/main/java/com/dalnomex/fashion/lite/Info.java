/*
 * Shows a menu screen with a back button and five entries. Each entry stores a number in the
 * static infoTitle field and then opens InfoDetail, which reads that field to choose its content.
 * The field is the only channel between the two screens, so it has to be set before startActivity.
 * An ad banner is loaded on each resume and destroyed with the activity.
 */
package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class Info extends Activity implements View.OnClickListener {
	// Member objects.
	public static int infoTitle = 0;
	// AdMob
	private AdView adView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.info);
		
		adView = (AdView) findViewById(R.id.ad);
		
		findViewById(R.id.info_back).setOnClickListener(this);
		findViewById(R.id.info_01).setOnClickListener(this);
		findViewById(R.id.info_02).setOnClickListener(this);
		findViewById(R.id.info_03).setOnClickListener(this);
		findViewById(R.id.info_04).setOnClickListener(this);
		findViewById(R.id.developer).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		
		switch (v.getId()) {
		case R.id.info_back:
			onBackPressed();
			break;
		case R.id.info_01:
			infoTitle = 0;
			
			intent = new Intent(Info.this, InfoDetail.class);
			startActivity(intent);
			break;
		case R.id.info_02:
			infoTitle = 1;
			
			intent = new Intent(Info.this, InfoDetail.class);
			startActivity(intent);
			break;
		case R.id.info_03:
			infoTitle = 2;
			
			intent = new Intent(Info.this, InfoDetail.class);
			startActivity(intent);
			break;
		case R.id.info_04:
			infoTitle = 3;
			
			intent = new Intent(Info.this, InfoDetail.class);
			startActivity(intent);
			break;
		case R.id.developer:
			infoTitle = 10;
			
			intent = new Intent(Info.this, InfoDetail.class);
			startActivity(intent);
			break;
		}
	}
	
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from InfoDetail requests a new ad.
		adView.loadAd(new AdRequest());
	}
	
	public void onPause() {
		super.onPause();
		System.gc();
	}

	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}
}
