/*
 * Lets the user log in to Facebook, upload a saved image or post to their feed, with an ad banner
 * at the top. onCreate restores any stored session and registers listeners. The auth and logout
 * listeners then keep the logState string up to date, and onClick checks it before starting an
 * upload or opening the feed dialog. The progressDialog field is shared: a dialog is shown into it
 * before an upload or logout, and the matching listener dismisses it. Replies from the async
 * runner come back through listener classes, which post their toasts to the UI thread.
 */
package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.dalnomex.fashion.lite.facebook.AsyncFacebookRunner;
import com.dalnomex.fashion.lite.facebook.BaseDialogListener;
import com.dalnomex.fashion.lite.facebook.BaseRequestListener;
import com.dalnomex.fashion.lite.facebook.Facebook;
import com.dalnomex.fashion.lite.facebook.LoginButton;
import com.dalnomex.fashion.lite.facebook.SessionEvents;
import com.dalnomex.fashion.lite.facebook.SessionStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class SnsFacebook extends Activity implements View.OnClickListener{
	
	/**
	 * Passed to the Facebook object built in onCreate, which the session and every request here
	 * use.
	 */
	public static final String APP_ID="YOUR_FACEBOOK_APP_ID";
	private LoginButton sns_login;
	/**
	 * Holds "Login" or "Logout". It is set from the restored session in onCreate and later by the
	 * auth and logout listeners.
	 */
	private String logState = "Logout";
	private Facebook mFacebook;
	private AsyncFacebookRunner mAsyncRunner;
	private View back;
	private View facebook_photo;
	private View facebook_write;
	/**
	 * One dialog at a time lives here: the upload and logout paths each show one and their
	 * listeners dismiss it.
	 */
	private ProgressDialog progressDialog;
	private AdView adView = null;
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sns_facebook);
        adView = (AdView)findViewById(R.id.ad);
        back = findViewById(R.id.back);
        back.setOnClickListener(this);
        facebook_photo = findViewById(R.id.facebook_photo);
        facebook_photo.setOnClickListener(this);
        facebook_write = findViewById(R.id.facebook_write);
        facebook_write.setOnClickListener(this);
        
        sns_login = (LoginButton) findViewById(R.id.sns_login);	
        sns_login.setOnClickListener(this);
        
        mFacebook = new Facebook(APP_ID);
        mAsyncRunner = new AsyncFacebookRunner(mFacebook);
        
        // The stored session is restored before the login button is set up and before logState is
        // read, so a saved session starts the screen in "Login".
        SessionStore.restore(mFacebook, this);
        // These listeners are the only code after onCreate that changes logState.
        SessionEvents.addAuthListener(new FacebookAuthListener());
        SessionEvents.addLogoutListener(new FacebookLogoutListener());                 
        sns_login.init(this, mFacebook);                
        logState = mFacebook.isSessionValid()?"Login":"Logout";  
        
    }
    
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the login activity's result back to the Facebook object so the authorisation it
        // started can complete.
        mFacebook.authorizeCallback(requestCode, resultCode, data);
    }
	
    /**
     * Sends the file DataBase.saveDirectoryName + DataBase.saveFileName through the "photos.upload" method,
     * re-encoded as JPEG at quality 100. If reading or encoding throws, the request is still sent,
     * without a "picture" entry.
     */
    public void uploadPhoto(){
    	Bundle params = new Bundle();    	
        params.putString("method", "photos.upload");
        try{
        	String imgpath = DataBase.saveDirectoryName + DataBase.saveFileName;
	        Bitmap bitmap = BitmapFactory.decodeFile(imgpath);
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
	        byte[] imgData =baos.toByteArray();
	        params.putByteArray("picture", imgData);
        }catch(Exception e){
        }
        // No graph path is given; the call is named by the "method" entry, and PhotoUploadListener
        // gets the outcome.
        mAsyncRunner.request(null, params, "POST", new PhotoUploadListener(),null);
    }
    
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.facebook_photo:
			if(logState == "Login"){
								
				// The progress dialog is shown before the upload starts. PhotoUploadListener
				// dismisses the same progressDialog field when the request completes or fails.
				runOnUiThread(new Runnable() {     		     		
		     		public void run()
		    		{
		     			// Not cancelable, so the screen stays behind the dialog until the listener
		     			// dismisses it.
		     			progressDialog = ProgressDialog.show(SnsFacebook.this,null,"Photo uploading...",true,false);
		    		}
				});
		     	uploadPhoto();
			}else if(logState=="Logout"){
				Toast.makeText(this,"You must Login",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.facebook_write:
			if(logState == "Login"){
				// When the dialog completes, FacebookDialogListener fetches the new post by the id
				// it returns.
				mFacebook.dialog(this, "feed", new FacebookDialogListener());
			}else if(logState=="Logout"){
				Toast.makeText(this,"You must Login",Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.back:
			onBackPressed();
			break;
		}
	}	
	
	public class FacebookAuthListener implements SessionEvents.AuthListener {
        public void onAuthSucceed() {
        	Toast.makeText(getApplicationContext(),"Login Success",Toast.LENGTH_SHORT).show();
        	logState = "Login";
        }

        public void onAuthFail(String error) {
        	Toast.makeText(getApplicationContext(),"Login Failed "+error,Toast.LENGTH_SHORT).show();
        	logState = "Logout";
        }   
    }
	
	public class FacebookLogoutListener implements SessionEvents.LogoutListener {
        public void onLogoutBegin() {    
        	runOnUiThread(new Runnable(){ 
        		public void run(){    		        			 
        			progressDialog = ProgressDialog.show(SnsFacebook.this,null,"Logging out...",true,false);
        		}
        	});
        }
        
        /**
         * Dismisses the dialog shown by onLogoutBegin, then marks the screen logged out.
         */
        public void onLogoutFinish() {
            progressDialog.dismiss();
            logState = "Logout";
        }
    }
	
	public class FacebookDialogListener extends BaseDialogListener {
        public void onComplete(Bundle values) {
            final String postId = values.getString("post_id");
            // Without a post id there is nothing to fetch, so the user only gets a toast.
            if (postId != null) {
                // WallPostRequestListener reports success once the post is fetched.
                mAsyncRunner.request(postId, new WallPostRequestListener());
            } else {
            	Toast.makeText(SnsFacebook.this,"No wall post made",Toast.LENGTH_SHORT).show();
                
            }
        }
    }
	
	
	public class PhotoUploadListener extends BaseRequestListener {

        public void onComplete(final String response, final Object state) {
            // Closes the dialog opened in onClick before the upload started.
            progressDialog.dismiss();

            // The toast goes through runOnUiThread so it is shown on the UI thread whichever
            // thread calls onComplete.
            runOnUiThread(new Runnable() {

                public void run() {
                	Toast.makeText(SnsFacebook.this,"Photo upload success!",Toast.LENGTH_SHORT).show();
                }
            });

        }

        // A failed upload lets go of the screen too.
        public void onIOException(IOException e, Object state) {
            super.onIOException(e, state);
            progressDialog.dismiss();
        }

    }
	
	public class WallPostRequestListener extends BaseRequestListener {
        public void onComplete(final String response, final Object state) {
            runOnUiThread(new Runnable() {

                public void run() {
                    
                    Toast.makeText(SnsFacebook.this,"Wall post success!",Toast.LENGTH_SHORT).show();
                }
            });

        }
    }
		
	public void onResume(){
		super.onResume();		
		// A fresh ad is requested each time the screen comes to the front.
		adView.loadAd(new AdRequest());
	}
	
	public void onPause(){
		super.onPause();
		System.gc();
		// Finishing on pause ends the screen whenever it loses the foreground; coming back builds
		// a new instance through onCreate, which restores the session again.
		finish();
	}	
	
	protected void onDestroy(){
		// The ad view is released before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}


}
