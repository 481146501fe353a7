/*
 * Lets the user build an avatar from seven saved choices (model type, hair style, hair colour,
 * background, expression, make-up and eye colour), previews the result, and stores each choice as
 * an int in the "pref" SharedPreferences. When Var.INTRO is "ON", only the intro view is shown;
 * after two seconds the saved choices are decoded into the shared Var bitmaps and Main is started.
 * When it is "OFF", the views are wired up, and a category button fills a grid of options through
 * listClick. Tapping a grid item updates an index and redraws the preview. The grid's back button
 * and onPause save the open category.
 */
package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.InputStream;
import java.util.ArrayList;

public class AvatarSetting extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * Each setValue field is an index into the matching DataBase file-name array; loadSetting
	 * fills them from preferences and onItemClick sets them from the tapped grid position.
	 */
	private int setValueModeltype 		= 0;
	private int setValueHairstyle 		= 0;
	private int setValueHaircolor 		= 0;
	private int setValueBackground 		= 0;
	private int setValueExpression 		= 0;
	private int setValueMakeup 			= 0;
	private int setValueEyecolor 		= 0;
	/**
	 * Holds the category constant of the grid that is open. saveSetting and onItemClick branch on
	 * it, so while it is null (before any category button) both do nothing.
	 */
	private String selectType 			= null;
	/**
	 * Number of ids arrConverter copied for the open category; both adapters return it from
	 * getCount, so grid positions run from 0 to settingCount-1.
	 */
	private int settingCount;
	
	private final int visible = View.VISIBLE;
	private final int gone = View.GONE;
	
	// resource type and package used to look up background drawables
	private final String FOLDERNAME = "drawable";
	private final String PACKAGENAME = "com.dalnomex.fashion.lite";
	
	/**
	 * These strings serve both as the grid title and as preference keys, so renaming one leaves
	 * values saved under the old key unread.
	 */
	private final String MODELTYPE = "Model type";
	private final String HAIRSTYLE = "Hair style";
	private final String HAIRCOLOR = "Haircolor";
	private final String BACKGROUND = "Background";
	private final String EXPRESSION = "Expression";
	private final String MAKEUP = "Make up";
	private final String EYECOLOR = "Eye color";
	
	private LinearLayout model_button;
	private LinearLayout hair_button;
	private LinearLayout bg_button;
	private LinearLayout expression_button;
	private LinearLayout makeup_button;
	private LinearLayout eyecolor_button;
	
	private LinearLayout settingHaircolor_View;
	private GridView settingGrid_View;
	private TextView settingText_View;
	private ImageView settingAvatar_View;
	private ImageView settingAvatarface_View;
	private ImageView settingHair_View;
	private View settingAvatarBg_View;
	private View settingPage_Layout;
	private View settingList_Layout;
	private View intro;
	
	/**
	 * Resource ids for the open category's grid cells; the adapters read only the first
	 * settingCount entries.
	 */
	private ArrayList<Integer> settingArr = new ArrayList<Integer>();
	
	private AdView adView = null;
	private Handler mhandler = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.avatarsetting);
		
		System.gc();
		
		adView = (AdView)findViewById(R.id.ad);
		
		// Views are looked up only in this branch, so in the "ON" branch every view field stays
		// null; that is why the set methods touch views only when INTRO is "OFF".
		if(Var.INTRO == "OFF"){
			intro = findViewById(R.id.intro);
			intro.setVisibility(View.GONE);
			
			settingList_Layout = findViewById(R.id.setting_list_layout);
			
			settingPage_Layout = findViewById(R.id.setting_page);
			settingText_View = (TextView)findViewById(R.id.setting_textview);
			settingGrid_View = (GridView)findViewById(R.id.setting_gridview);	
			settingGrid_View.setOnItemClickListener(this);
			
			settingAvatar_View = (ImageView)findViewById(R.id.setting_avatar);
			settingAvatarface_View = (ImageView)findViewById(R.id.setting_avatar_face);
			settingAvatarBg_View = findViewById(R.id.setting_avatar_bg);
			settingHair_View = (ImageView)findViewById(R.id.setting_hair);	
			settingHaircolor_View = (LinearLayout)findViewById(R.id.setting_hair_color);		
	
			model_button = (LinearLayout)findViewById(R.id.model_button);
			model_button.setOnClickListener(this);
			hair_button = (LinearLayout)findViewById(R.id.hair_button);
			hair_button.setOnClickListener(this);
			bg_button = (LinearLayout)findViewById(R.id.bg_button);
			bg_button.setOnClickListener(this);
			expression_button = (LinearLayout)findViewById(R.id.expression_button);
			expression_button.setOnClickListener(this);
			makeup_button = (LinearLayout)findViewById(R.id.makeup_button);
			makeup_button.setOnClickListener(this);
			eyecolor_button = (LinearLayout)findViewById(R.id.eyecolor_button);
			eyecolor_button.setOnClickListener(this);
			
			findViewById(R.id.setting_back).setOnClickListener(this);
			findViewById(R.id.setting_grid_back).setOnClickListener(this);
			
			// Hair Color
			findViewById(R.id.setting_hair_color01).setOnClickListener(this);
			findViewById(R.id.setting_hair_color02).setOnClickListener(this);
			findViewById(R.id.setting_hair_color03).setOnClickListener(this);
			findViewById(R.id.setting_hair_color04).setOnClickListener(this);
			
			// Must run before the set calls below, since they index the DataBase arrays with the
			// loaded values.
			loadSetting(); //load saved setting file
			
			// With argument 0 and INTRO "OFF", nothing is decoded: the views show the bitmaps
			// already held in Var, and setHands(0) does nothing at all.
			setAvatar(0);
			setFace(0);
			setHair(0);
			setBackground();
			setHands(0);
		}else if(Var.INTRO == "ON") {
			intro = findViewById(R.id.intro);
			intro.setVisibility(View.VISIBLE);
			
			mhandler = new Handler();
			// After 2000 ms, INTRO "ON" makes every set method decode its part into Var whatever
			// its argument is; then Main is started.
			mhandler.postDelayed(new Runnable() { 
	            public void run() {
	            	
	            	loadSetting(); //load saved setting file
	    			
	    			setAvatar(0);
	    			setFace(0);
	    			setHair(0);
	    			setBackground();
	    			setHands(0);
	    			
	    			// Go to a next activity
	    			startActivity(new Intent(getApplicationContext(), Main.class));
	            }
			}, 2000);
		}
	}

	/**
	 * Returns from the option grid to the category list. It also hides the hair-colour row, so
	 * that the row never carries over to another category.
	 */
	private void moveFromList()
	{
		settingList_Layout.setVisibility(visible);
		settingPage_Layout.setVisibility(gone);
		
		settingGrid_View.setVisibility(gone);
		
		settingHaircolor_View.setVisibility(gone);
	}
	
	/**
	 * Opens the option page titled with the category; the hair-colour row is shown only for hair
	 * style.
	 */
	private void moveToList(String subject)
	{
		settingText_View.setText(subject);
		
		if(subject == HAIRSTYLE){
			settingHaircolor_View.setVisibility(visible);
		}
		
		settingPage_Layout.setVisibility(visible);
		settingList_Layout.setVisibility(gone);
		
		settingGrid_View.setVisibility(visible);
	}
	
	// copies resource ids up to the first 0 entry
	private void arrConverter(int[] values)
	{
		settingCount = 0;
		for(int j = 0; j < values.length && values[j] != 0; j++){
			// add(j, ...) inserts rather than replaces, so the new ids take indexes 0..count-1 and
			// any earlier entries are pushed behind them, where they are never read. Example:
			// values {a, b, 0, c} stops at the 0, giving settingCount 2 with a at position 0 and b
			// at position 1.
			settingArr.add(j, values[j]);
			settingCount++;
		}
	}
	
	/**
	 * Records the category, loads its ids and switches to the grid page before attaching an
	 * adapter. Model type gets labelled tiles and every other category gets plain images. An
	 * OutOfMemoryError is retried once after a gc; a second one propagates.
	 */
	private void listClick(int[] resources, String subject)
	{
		selectType = subject;
		
		arrConverter(resources);
		moveToList(subject);
		
		if (subject == MODELTYPE){
			try{
				settingGrid_View.setAdapter(new SettingLayoutAdapter(this));
			}catch(java.lang.OutOfMemoryError e){
				System.gc();
				settingGrid_View.setAdapter(new SettingLayoutAdapter(this));
			}
		}else{
			try{
				settingGrid_View.setAdapter(new SettingImageAdapter(this));
			}catch(java.lang.OutOfMemoryError e){
				System.gc();
				settingGrid_View.setAdapter(new SettingImageAdapter(this));
			}
		}
	}
	
	/**
	 * Builds each cell as a new SettingLayout sized 160x180 pixels; the convertView cast is
	 * overwritten, so no cell is reused.
	 */
	public class SettingLayoutAdapter extends BaseAdapter {
	    private Context mContext;
	    LinearLayout layout;

	    public SettingLayoutAdapter(Context context) {
	        mContext = context;
	    }

	    public int getCount() {
	    	return settingCount;
	    }

	    /**
	     * getItem and getItemId return constants; clicks are handled by position alone.
	     */
	    public Object getItem(int position) {
	        return 0;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {
	        	layout = new LinearLayout(mContext);
	        } else {
	        	layout = (LinearLayout) convertView;
	        }
	        
	        layout = new SettingLayout(mContext, position);
	        
	        layout.setLayoutParams(new GridView.LayoutParams(160, 180));
	        
	        return layout;
	    }
	    
	}
	
	/**
	 * Inflates avatarsetting_frame into itself and takes its picture and name by the same
	 * position. DataBase.resourceModelName must therefore hold at least settingCount names, in the
	 * same order as resourceModeltype.
	 */
	public class SettingLayout extends LinearLayout{
		ImageView imageView;
		TextView textView;
		
		public SettingLayout(Context context, int position){
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.avatarsetting_frame, this, true);
			
			imageView = (ImageView)findViewById(R.id.model_image);
			textView = (TextView)findViewById(R.id.model_name);
			
			imageView.setImageResource(settingArr.get(position));
			textView.setText(DataBase.resourceModelName[position]);
		}
	}
	
	/**
	 * Reuses a recycled ImageView when the grid passes one; otherwise it creates a 160x160 pixel
	 * cell with 8-pixel padding and centre-crop scaling.
	 */
	public class SettingImageAdapter extends BaseAdapter {
	    private Context mContext;
	    ImageView  imageView;

	    public SettingImageAdapter(Context context) {
	        mContext = context;
	    }

	    public int getCount() {
	    	return settingCount;
	    }

	    public Object getItem(int position) {
	        return 0;
	    }

	    public long getItemId(int position) {
	        return 0;
	    }

	    public View getView(int position, View convertView, ViewGroup parent) {
	        if (convertView == null) {  // if it's not recycled, initialize some attributes
	        	imageView = new ImageView(mContext);
	        	imageView.setLayoutParams(new GridView.LayoutParams(160, 160));
	            imageView.setPadding(8, 8, 8, 8);
	            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        } else {
	        	imageView = (ImageView) convertView;
	        }
	        
	        imageView.setImageResource(settingArr.get(position));
	        setNull(imageView, null);
	        
	        return imageView;
	    }
	}
	
	/**
	 * Writes one int under key sChoice; commit writes synchronously before returning.
	 */
	private void setAll(Context context, int iChoice, String sChoice) {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(sChoice, iChoice);
		editor.commit();
	}
	
	/**
	 * Returns the stored int for sChoice, or iChoice if the key is absent; loadSetting passes each
	 * field's current value, so unsaved keys keep 0.
	 */
	private int getAll(Context context, int iChoice, String sChoice) {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		return pref.getInt(sChoice, iChoice);
	}
	
	/**
	 * Persists only the open category. Hair style also writes hair colour, because the colour
	 * buttons sit on the hair-style page.
	 */
	private void saveSetting(){
		if(selectType == MODELTYPE){
			setAll(getApplicationContext(), setValueModeltype, MODELTYPE);
		}else if(selectType == HAIRSTYLE){
			setAll(getApplicationContext(), setValueHairstyle, HAIRSTYLE);
			setAll(getApplicationContext(), setValueHaircolor, HAIRCOLOR);
		}else if(selectType == BACKGROUND){
			setAll(getApplicationContext(), setValueBackground, BACKGROUND);
		}else if(selectType == EXPRESSION){
			setAll(getApplicationContext(), setValueExpression, EXPRESSION);
		}else if(selectType == MAKEUP){
			setAll(getApplicationContext(), setValueMakeup, MAKEUP);
		}else if(selectType == EYECOLOR){
			setAll(getApplicationContext(), setValueEyecolor, EYECOLOR);
		}
	}

	/**
	 * Reads all seven choices, unlike saveSetting, which writes only the open category.
	 */
	private void loadSetting(){
		setValueModeltype = getAll(getApplicationContext(), setValueModeltype, MODELTYPE);
		setValueHairstyle = getAll(getApplicationContext(), setValueHairstyle, HAIRSTYLE);
		setValueHaircolor = getAll(getApplicationContext(), setValueHaircolor, HAIRCOLOR);
		setValueBackground = getAll(getApplicationContext(), setValueBackground, BACKGROUND);
		setValueExpression = getAll(getApplicationContext(), setValueExpression, EXPRESSION);
		setValueMakeup = getAll(getApplicationContext(), setValueMakeup, MAKEUP);
		setValueEyecolor = getAll(getApplicationContext(), setValueEyecolor, EYECOLOR);
	}
	
	/**
	 * Decodes assets/modelDB/<name>. Any exception yields null, and an OutOfMemoryError gets one
	 * retry after a gc.
	 */
	private Bitmap loadBitmap(String urlStr){
		Bitmap bitmap = null;
		AssetManager mngr = getResources().getAssets();
		
		try(InputStream is = mngr.open("modelDB/" + urlStr)){
			bitmap = BitmapFactory.decodeStream(is);
		}catch(Exception e){}
		catch(OutOfMemoryError e){
			System.gc();
			// One more decode after the gc; if it fails too, null is returned.
			try(InputStream is = mngr.open("modelDB/" + urlStr)){
				bitmap = BitmapFactory.decodeStream(is);
			}catch(Exception | OutOfMemoryError e2){}
		}
		
		System.gc();
		return bitmap;
	}
	
	private void setAvatar(int load){
		// Example: model index 2 gives fileNameModeltype[2] + "_base.png".
		String avatar = DataBase.fileNameModeltype[setValueModeltype] + "_base" + ".png";
		
		// A fresh decode happens on the intro path or when the caller passes 1; otherwise the
		// existing Var.avatarRes is shown.
		if (Var.INTRO == "ON" || load == 1){
			Var.avatarRes = loadBitmap(avatar);
		}
		
		if (Var.INTRO == "OFF"){
			try{
				settingAvatar_View.setImageBitmap(Var.avatarRes);
			}catch(OutOfMemoryError e){
				System.gc();
				avatar = DataBase.fileNameModeltype[setValueModeltype] + "_base" + ".png";
				Var.avatarRes = loadBitmap(avatar);
				settingAvatar_View.setImageBitmap(Var.avatarRes);
			}
		}
	}
	
	private void setFace(int load){
		// The face file name joins model, expression, eye colour and make-up in that order after
		// "set_". A change to any of these four therefore needs setFace(1), which is why
		// onItemClick calls it for model type too.
		String face = "set_" + DataBase.fileNameModeltype[setValueModeltype] + DataBase.fileNameExpression[setValueExpression] + DataBase.fileNameEyecolor[setValueEyecolor] + DataBase.fileNameMakeup[setValueMakeup] + ".png";

		if (Var.INTRO == "ON" || load == 1){
			Var.faceRes = loadBitmap(face);
		}
		
		if (Var.INTRO == "OFF"){
			try{
				settingAvatarface_View.setImageBitmap(Var.faceRes);
			}catch(OutOfMemoryError e){
				System.gc();
				face = "set_" + DataBase.fileNameModeltype[setValueModeltype] + DataBase.fileNameExpression[setValueExpression] + DataBase.fileNameEyecolor[setValueEyecolor] + DataBase.fileNameMakeup[setValueMakeup] + ".png";
				Var.faceRes = loadBitmap(face);
				settingAvatarface_View.setImageBitmap(Var.faceRes);
			}
		}
	}
	
	private void setHair(int load){
		// Hair name is style followed by colour, so both a hair-style pick and a colour button
		// reload it.
		String hair = DataBase.fileNameHairstyle[setValueHairstyle] + DataBase.fileNameHaircolor[setValueHaircolor] + ".png";
		
		if (Var.INTRO == "ON" || load == 1){
			Var.hairRes = loadBitmap(hair);
		}
		
		if (Var.INTRO == "OFF"){
			try{
				settingHair_View.setImageBitmap(Var.hairRes);
			}catch(OutOfMemoryError e){
				System.gc();
				hair = DataBase.fileNameHairstyle[setValueHairstyle] + DataBase.fileNameHaircolor[setValueHaircolor] + ".png";
				Var.hairRes = loadBitmap(hair);
				settingHair_View.setImageBitmap(Var.hairRes);
			}
		}
	}
	
	private void setBackground(){
		// The background is a drawable resource found by name, not an asset bitmap; getIdentifier
		// returns 0 when no drawable has that name. Var.bgRes is set in both intro modes.
		Var.bgRes = getResources().getIdentifier(DataBase.fileNameBackground[setValueBackground], FOLDERNAME, PACKAGENAME);
		
		if (Var.INTRO == "OFF"){
			try{
				settingAvatarBg_View.setBackgroundResource(Var.bgRes);
			}catch(OutOfMemoryError e){
				System.gc();
				settingAvatarBg_View.setBackgroundResource(Var.bgRes);
			}
		}
	}
	
	private void setHands(int load){
		// Hands are indexed by model type and only stored in Var.handsRes; no view on this page
		// shows them.
		String hands = DataBase.fileNameHands[setValueModeltype] + ".png";
	
		if (Var.INTRO == "ON" || load == 1){
			Var.handsRes = loadBitmap(hands);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; the ids come from the listeners set in onCreate.
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			onBackPressed();
			break;
		case R.id.model_button:
			listClick(DataBase.resourceModeltype, MODELTYPE);
			break;
		case R.id.hair_button:
			listClick(DataBase.resourceHairstyle, HAIRSTYLE);
			break;
		case R.id.bg_button:
			listClick(DataBase.resourceBackground, BACKGROUND);
			break;
		case R.id.expression_button:
			listClick(DataBase.resourceExpression, EXPRESSION);
			break;
		case R.id.makeup_button:
			listClick(DataBase.resourceMakeup, MAKEUP);
			break;
		case R.id.eyecolor_button:
			listClick(DataBase.resourceEyecolor, EYECOLOR);
			break;
			
		// Hair Color
		case R.id.setting_hair_color01:
			setValueHaircolor = 0;
			setHair(1);
			break;
		case R.id.setting_hair_color02:
			setValueHaircolor = 1;
			setHair(1);
			break;
		case R.id.setting_hair_color03:
			setValueHaircolor = 2;
			setHair(1);
			break;
		case R.id.setting_hair_color04:
			setValueHaircolor = 3;
			setHair(1);
			break;	
			
		// Leaving the grid is the point where the open category's choice is saved.
		case R.id.setting_grid_back:
			moveFromList();
			
			saveSetting();
			break;
		}
	}

	/**
	 * The position is used directly as the index into the category's file-name arrays, so grid
	 * order must match DataBase order. On OutOfMemoryError the index stays updated while the
	 * preview may keep the old image.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			if (selectType == MODELTYPE){
				setValueModeltype = position;
				setAvatar(1);
				setFace(1);
			}else if (selectType == HAIRSTYLE){
				setValueHairstyle = position;
				setHair(1);
			}else if (selectType == BACKGROUND){
				setValueBackground = position;
				setBackground();
			}else if (selectType == EXPRESSION){
				setValueExpression = position;
				setFace(1);
			}else if (selectType == MAKEUP){
				setValueMakeup = position;
				setFace(1);
			}else if (selectType == EYECOLOR){
				setValueEyecolor = position;
				setFace(1);
			}
		}catch(java.lang.OutOfMemoryError e){
			System.gc();
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// A new ad is requested on every resume.
		adView.loadAd(new AdRequest());
	}
	
	/**
	 * A null argument or a missing drawable throws NullPointerException, which is swallowed.
	 * Callers therefore pass null for the part they skip. In the first block a null drawable also
	 * skips every later step of that block.
	 */
	private void setNull(ImageView imageView, View view){
		
		try{
			imageView.getDrawable().setCallback(null);
			imageView.getBackground().setCallback(null);
			imageView.destroyDrawingCache();
			imageView.setImageDrawable(null);
			imageView.setBackgroundDrawable(null);
		}catch(NullPointerException e){}
		
		try{	
			view.getBackground().setCallback(null);
			view.destroyDrawingCache();
		}catch(NullPointerException e){}
		
	}
	
	/**
	 * Detaches drawables from the preview and category views, drops the button references and
	 * resets all indexes. After it, settingArr is null, so the grid adapters cannot be used again.
	 */
	private void setInit(){
		setNull(null, intro);
		setNull(null, findViewById(R.id.avatar_setting));
		setNull(settingAvatar_View, null);
		setNull(settingAvatarface_View, null);
		setNull(settingHair_View, null);
		setNull(null, settingList_Layout);
		setNull(null, settingPage_Layout);
		setNull(null, settingAvatarBg_View);
		setNull(null, model_button);
		setNull(null, hair_button);
		setNull(null, bg_button);
		setNull(null, expression_button);
		setNull(null, makeup_button);
		setNull(null, eyecolor_button);
		
		model_button = null;
		hair_button = null;
		bg_button = null;
		expression_button = null;
		makeup_button = null;
		eyecolor_button = null;
		
		setValueModeltype 		= 0;
		setValueHairstyle 		= 0;
		setValueHaircolor 		= 0;
		setValueBackground 		= 0;
		setValueExpression 		= 0;
		setValueMakeup 			= 0;
		setValueEyecolor 		= 0;
		selectType 			= null;
		settingArr 			= null;
	}
	
	@Override
	public void onPause() 
	{
		super.onPause();
		
		// saveSetting must come before setInit, which resets selectType and every index to 0.
		saveSetting();
		setInit();
		// The splash's pending start of Main is dropped, since this screen ends here.
		if(mhandler != null){
			// Removes the intro's pending Runnable, so Main is not started after this screen has
			// paused.
			mhandler.removeCallbacksAndMessages(null);
		}
		// Finishing here means the activity is never resumed with the state setInit cleared.
		finish();
	}
	
	@Override
	protected void onDestroy(){
		// The ad view is released before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}

}
