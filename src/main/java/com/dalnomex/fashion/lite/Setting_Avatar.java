/*
 * Lets the user pick an avatar's model, hair, background, expression, make-up and eye color, and
 * stores each pick as an int index in the private "pref" preferences. A menu button calls
 * listClick, which copies that category's resource ids into settingArr, shows the grid and records
 * the category in selectType. Tapping a cell stores its position in the matching setValue field
 * and redraws that layer from an asset file name built from the indexes. Leaving the grid or
 * pausing writes the current category back through saveSetting. onCreate reads every index with
 * loadSetting, then redraws from bitmaps already held in Var fields instead of decoding them
 * again.
 */
package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import image.downloader.RecycleUtils;

import java.io.InputStream;
import java.util.ArrayList;

public class Setting_Avatar
extends Activity
implements View.OnClickListener, AdapterView.OnItemClickListener
{
	final String TAG = this.getClass().getSimpleName();
	
	/**
	 * Short names for the visibility constants passed to setVisibility when switching between the
	 * menu page and the grid page.
	 */
	private final int			visible			= View.VISIBLE;
	private final int			gone			= View.GONE;
	/**
	 * Folder and package used by getIdentifier in setBackground to turn a background name into a
	 * drawable id.
	 */
	private final String		FOLDERNAME		= "drawable";
	private final String		PACKAGENAME		= "com.dalnomex.fashion.lite";

	/**
	 * Each string is both a preference key and the marker kept in selectType. Callers compare them
	 * with ==, so selectType must always be set from these same fields.
	 */
	private final String		MODELTYPE		= "Model type";
	private final String		HAIRSTYLE		= "Hair style";
	private final String		HAIRCOLOR		= "Haircolor";
	private final String		BACKGROUND		= "Background";
	private final String		EXPRESSION		= "Expression";
	private final String		MAKEUP			= "Make up";
	private final String		EYECOLOR		= "Eye color";
	
	/**
	 * Resource ids shown by the grid adapters. Only the first settingCount entries belong to the
	 * current category.
	 */
	private ArrayList<Integer> settingArr=new ArrayList<Integer>();
	
	Setting_Avatar mContext;
	private LinearLayout		avatar_setting;
	private View 				settingList_Layout;
	private View 				settingPage_Layout;
	private TextView 			settingText_View;
	private GridView 			settingGrid_View;
	private ImageView 			settingAvatar_View;
	private ImageView 			settingAvatarface_View;
	private View 				settingAvatarBg_View;
	private ImageView 			settingHair_View;
	private LinearLayout 		settingHaircolor_View;
	/**
	 * Number of valid ids in settingArr. Both adapters return it from getCount.
	 */
	private int					settingCount;
	
	private LinearLayout		model_button;
	private LinearLayout		hair_button;
	private LinearLayout		bg_button;
	private LinearLayout		expression_button;
	private LinearLayout		makeup_button;
	private LinearLayout		eyecolor_button;
	
	/**
	 * Indexes into the DataBase name arrays. They start at 0, are replaced by loadSetting and
	 * change on each grid tap.
	 */
	private int setValueModeltype	= 0;
	private int setValueHairstyle	= 0;
	private int setValueHaircolor	= 0;
	private int setValueBackground	= 0;
	private int setValueExpression	= 0;
	private int setValueMakeup		= 0;
	private int setValueEyecolor	= 0;

	private String 	selectType		= null;

	private	AdView adView = null;
	
	/**
	 * Finds the views, points every listener at this activity, then loads the stored indexes
	 * before drawing. The file names the set methods build depend on those indexes.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_avatar);
		
		/* View 클래스를 변수에 저 장 */
		mContext = this;

		adView = (AdView)this.findViewById(R.id.ad);
		avatar_setting			= (LinearLayout)findViewById(R.id.avatar_setting);
		settingList_Layout		= findViewById(R.id.setting_list_layout);
		settingPage_Layout		= findViewById(R.id.setting_page);
		settingText_View		= (TextView)findViewById(R.id.setting_textview);
		settingGrid_View		= (GridView)findViewById(R.id.setting_gridview);
		settingAvatar_View		= (ImageView)findViewById(R.id.setting_avatar);
		settingAvatarface_View	= (ImageView)findViewById(R.id.setting_avatar_face);
		settingAvatarBg_View	= findViewById(R.id.setting_avatar_bg);
		settingHair_View		= (ImageView)findViewById(R.id.setting_hair);
		settingHaircolor_View	= (LinearLayout)findViewById(R.id.setting_hair_color);
		
		model_button 			= (LinearLayout)findViewById(R.id.model_button);
		hair_button 			= (LinearLayout)findViewById(R.id.hair_button);
		bg_button 				= (LinearLayout)findViewById(R.id.bg_button);
		expression_button 		= (LinearLayout)findViewById(R.id.expression_button);
		makeup_button 			= (LinearLayout)findViewById(R.id.makeup_button);
		eyecolor_button 		= (LinearLayout)findViewById(R.id.eyecolor_button);

		/* 클릭 리스너 설정 */
		settingGrid_View.setOnItemClickListener(mContext);

		model_button.setOnClickListener(mContext);
		hair_button.setOnClickListener(mContext);
		bg_button.setOnClickListener(mContext);
		expression_button.setOnClickListener(mContext);
		makeup_button.setOnClickListener(mContext);
		eyecolor_button.setOnClickListener(mContext);
		findViewById(R.id.setting_back).setOnClickListener(mContext);
		findViewById(R.id.setting_grid_back).setOnClickListener(mContext);
		findViewById(R.id.setting_hair_color01).setOnClickListener(mContext);
		findViewById(R.id.setting_hair_color02).setOnClickListener(mContext);
		findViewById(R.id.setting_hair_color03).setOnClickListener(mContext);
		findViewById(R.id.setting_hair_color04).setOnClickListener(mContext);

		/* 값 불러오기 */
		loadSetting();
		/* 셋팅한 값 적용 */
		setAvatar(0);
		// Passing 0 reuses the bitmaps already in Var. Only setBackground computes its resource
		// again here.
		setFace(0);
		setHair(0);
		setBackground();
		setHands(0);
	}
	
	/*
	 * ◆ 그리드뷰에서 메뉴로 ◆
	 * */
	private void moveFromList()
	{
		/* 메뉴 페이지를 보이게 설정 */
		settingList_Layout.setVisibility(visible);
		/* 설정 페이지를 안보이게 설정 */
		settingPage_Layout.setVisibility(gone);
		/* 설정 그리드뷰를 안보이게 설정 */
		settingGrid_View.setVisibility(gone);
		// The hair color row is hidden on every return to the menu. moveToList shows it only for
		// the hair grid.
		settingHaircolor_View.setVisibility(gone);
	}
	
	/*
	 * ◆ 메뉴에서 그리드뷰로 ◆
	 * (subject = 그리드뷰 타이틀 명)
	 * */
	private void moveToList(String subject)
	{
		/* 설정 텍스트를 타이틀 네임으로 설정 */
		settingText_View.setText(subject);
		/* 설정이 헤어인 경우 헤어 색상 버튼을 보이게 설정 */
		if(subject == HAIRSTYLE)
			settingHaircolor_View.setVisibility(visible);
		/* 설정 페이지를 보이게 설정 */
		settingPage_Layout.setVisibility(visible);
		/* 메뉴 페이지를 안보이게 설정 */
		settingList_Layout.setVisibility(gone);
		/* 설정 그리드뷰를 보이게 설정 */
		settingGrid_View.setVisibility(visible);
	}
	
	/*
	 * ◆ 리소스 값을 arraylist에 대입한다. (0이 나오면 중단) ◆
	 * */
	private void arrConverter(int[] name)
	{
		// settingArr is not cleared, and add(j, ...) inserts in front of the old entries. For
		// example, [a,b] followed by a call with {c,0} gives [c,a,b] with a count of 1, so the
		// grid shows only c. Copying stops at the first 0 in the array.
		settingCount = 0;
		for (int j=0; j < name.length; j++)
		{
			if(name[j] != 0)
			{
				settingArr.add(j, name[j]);
				settingCount++;
			}
			else break;
		}
	}
	
	/*
	 * ◆ 메뉴를 눌러서 설정을 클릭했을 때 현재 변수에 값을 저장한다. ◆
	 * (name = 리소스 배열, subject = 메뉴 타이틀 명)
	 * */
	private void listClick(int[] name, String subject)
	{
		/* 선택한 메뉴 저장 */
		selectType = subject;
		
		arrConverter(name);
		
		/* 클릭한 값을 가지고 그리드뷰로 이동 */
		moveToList(subject);
		
		// Model choices use a cell with an image and a name. Every other category uses a plain
		// image cell. On OutOfMemoryError the adapter is built once more after a gc.
		if(subject == MODELTYPE)
		{
			try {
				settingGrid_View.setAdapter(new SettingLayoutAdapter(mContext));
			} catch (OutOfMemoryError e) {
				System.gc();
				settingGrid_View.setAdapter(new SettingLayoutAdapter(mContext));
			}
		}
		else
		{
			try {
				settingGrid_View.setAdapter(new SettingImageAdapter(mContext));
			} catch (OutOfMemoryError e) {
				System.gc();
				settingGrid_View.setAdapter(new SettingImageAdapter(mContext));
			}
		}
	}
	
	/*
	 * ◆ shared 값을 세팅 ◆
	 * */
	private void setAll(Context context, int iChoice, String sChoice)
	{
		// commit writes the key synchronously. Each call stores a single index under its category
		// key.
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		SharedPreferences.Editor edit = pref.edit();
		edit.putInt(sChoice, iChoice);
		edit.commit();
	}

	/*
	 * ◆ shared 값을 불러오기 ◆
	 * */
	private int getAll(Context context, int iChoice, String sChoice)
	{
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		// The passed value is the default when the key is absent. loadSetting passes the current
		// field, so a first run keeps 0.
		return pref.getInt(sChoice, iChoice);
	}
	
	/*
	 * ◆ 셋팅을 저장하는 메소드 ◆
	 * */
	private void saveSetting()
	{
		// Saves only the category now in selectType. Hair saves both style and color, because the
		// color buttons are shown only in the hair grid. If selectType is null, nothing is
		// written.
		if(selectType == MODELTYPE)
		{
			setAll(mContext, setValueModeltype, MODELTYPE);
		}
		else if(selectType == HAIRSTYLE)
		{
			setAll(mContext, setValueHairstyle, HAIRSTYLE);
			setAll(mContext, setValueHaircolor, HAIRCOLOR);
		}
		else if(selectType == BACKGROUND)
		{
			setAll(mContext, setValueBackground, BACKGROUND);
		}
		else if(selectType == EXPRESSION)
		{
			setAll(mContext, setValueExpression, EXPRESSION);
		}
		else if(selectType == MAKEUP)
		{
			setAll(mContext, setValueMakeup, MAKEUP);
		}
		else if(selectType == EYECOLOR)
		{
			setAll(mContext, setValueEyecolor, EYECOLOR);
		}
	}
	
	private void loadSetting()
	{
		setValueModeltype	= getAll(mContext, setValueModeltype, MODELTYPE);
		setValueHairstyle	= getAll(mContext, setValueHairstyle, HAIRSTYLE);
		setValueHaircolor	= getAll(mContext, setValueHaircolor, HAIRCOLOR);
		setValueBackground	= getAll(mContext, setValueBackground, BACKGROUND);
		setValueExpression	= getAll(mContext, setValueExpression, EXPRESSION);
		setValueMakeup		= getAll(mContext, setValueMakeup, MAKEUP);
		setValueEyecolor	= getAll(mContext, setValueEyecolor, EYECOLOR);
	}
	
	/**
	 * Decodes modelDB/<name> from assets. Any exception leaves null. An OutOfMemoryError triggers
	 * a gc and one more attempt.
	 */
	private Bitmap loadBitmap(String urlStr)
	{
		Bitmap bs = null;
		AssetManager mngr = getResources().getAssets();
		try (InputStream is = mngr.open("modelDB/"+urlStr))
		{
			bs = BitmapFactory.decodeStream(is);
		}
		catch (Exception e) {}
		catch (OutOfMemoryError e)
		{
			System.gc();
			// One more decode after the gc; if it fails too, null is returned.
			try (InputStream is = mngr.open("modelDB/"+urlStr))
			{
				bs = BitmapFactory.decodeStream(is);
			}
			catch (Exception | OutOfMemoryError e2) {}
		}
		System.gc();
		return bs;
	}
	
	private void setAvatar(int load)
	{
		// The file name is the model's DataBase name plus "_base.png". load 1 decodes it again,
		// and any other value shows the bitmap already held in Var.avatarRes.
		String avatar = DataBase.fileNameModeltype[setValueModeltype] + "_base" + ".png";
		if(load == 1) Var.avatarRes = loadBitmap(avatar);
		try
		{
			settingAvatar_View.setImageBitmap(Var.avatarRes); 
		}
		catch (OutOfMemoryError e)
		{
			// If setting the bitmap runs out of memory, the image is decoded again after a gc and
			// set once more.
			System.gc();
			avatar = DataBase.fileNameModeltype[setValueModeltype] + "_base" + ".png";
			Var.avatarRes = loadBitmap(avatar);
			settingAvatar_View.setImageBitmap(Var.avatarRes); 
		}
	}
	
	private void setFace(int load)
	{
		// The face file joins the model, expression, eye color and make-up names after "set_". A
		// change to any of those four indexes, or to the model, therefore needs this method called
		// with load 1.
		String face = "set_" + DataBase.fileNameModeltype[setValueModeltype] + DataBase.fileNameExpression[setValueExpression] + DataBase.fileNameEyecolor[setValueEyecolor] + DataBase.fileNameMakeup[setValueMakeup] + ".png";
		if(load == 1) Var.faceRes = loadBitmap(face);
		try
		{
			settingAvatarface_View.setImageBitmap(Var.faceRes);
		}
		catch (OutOfMemoryError e)
		{
			System.gc();
			face = "set_" + DataBase.fileNameModeltype[setValueModeltype] + DataBase.fileNameExpression[setValueExpression] + DataBase.fileNameEyecolor[setValueEyecolor] + DataBase.fileNameMakeup[setValueMakeup] + ".png";
			Var.faceRes = loadBitmap(face);
			settingAvatarface_View.setImageBitmap(Var.faceRes);
		}
	}
	
	private void setHair(int load)
	{
		// The hair file joins the style name and the color name. The four color buttons pick color
		// indexes 0 to 3.
		String hair = DataBase.fileNameHairstyle[setValueHairstyle] + DataBase.fileNameHaircolor[setValueHaircolor] + ".png";
		if(load == 1) Var.hairRes = loadBitmap(hair);
		try
		{
			settingHair_View.setImageBitmap(Var.hairRes);
		}
		catch (OutOfMemoryError e)
		{
			System.gc();
			hair = DataBase.fileNameHairstyle[setValueHairstyle] + DataBase.fileNameHaircolor[setValueHaircolor] + ".png";
			Var.hairRes = loadBitmap(hair);
			settingHair_View.setImageBitmap(Var.hairRes);
		}
	}
	
	private void setBackground()
	{
		// getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
		// leaves the view with no background.
		Var.bgRes = this.getResources().getIdentifier(DataBase.fileNameBackground[setValueBackground], FOLDERNAME, PACKAGENAME);
		try
		{
			settingAvatarBg_View.setBackgroundResource(Var.bgRes);
		}
		catch (OutOfMemoryError e)
		{
			e.printStackTrace();
			System.gc();
			settingAvatarBg_View.setBackgroundResource(Var.bgRes);
		}
	}
	
	private void setHands(int load)
	{
		// With load 0 this only builds the name. The hands bitmap is decoded into Var.handsRes
		// only when load is 1.
		String hands = DataBase.fileNameHands[setValueModeltype] + ".png";
		if(load == 1) Var.handsRes = loadBitmap(hands);
	}
	
	/**
	 * Drops drawable callbacks and drawing caches. A null iv or v, or a missing drawable, throws a
	 * NullPointerException that is caught, so callers pass null to skip one half. A missing
	 * drawable stops the rest of that half.
	 */
	private void setNull(ImageView iv, View v)
	{
		try
		{
			iv.getDrawable().setCallback(null);
			iv.getBackground().setCallback(null);
			iv.destroyDrawingCache();
			iv.setImageDrawable(null);
			iv.setBackgroundDrawable(null);
		}
		catch (NullPointerException e) {}
		
		try
		{
			v.getBackground().setCallback(null);
			v.destroyDrawingCache();
		}
		catch (NullPointerException e) {}
	}
	
	/**
	 * Releases the drawables and button references, then resets every index and selectType to
	 * their starting values. Afterwards saveSetting has no category and writes nothing.
	 */
	private void setInit()
	{
		setNull(null, avatar_setting);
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
		model_button	= null;
		hair_button		= null;
		bg_button		= null;
		expression_button	= null;
		makeup_button		= null;
		eyecolor_button		= null;
		setValueModeltype	= 0;
		setValueHairstyle	= 0;
		setValueHaircolor	= 0;
		setValueBackground	= 0;
		setValueExpression	= 0;
		setValueMakeup		= 0;
		setValueEyecolor	= 0;
		selectType = null;
		settingArr = null;
	}
	
	/*
	 * ◆ 오버라이드 클릭 리스너 ◆
	 * */
	public void onClick(View v)
	{
		// setting_back finishes the activity. The category buttons open their grids, the hair
		// color buttons redraw the hair at once, and setting_grid_back returns to the menu and
		// saves.
		switch (v.getId())
		{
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
		case R.id.setting_grid_back:
			moveFromList();
			// selectType stays set after this save, so a later onPause writes the same category
			// again.
			saveSetting();
			break;
		}
	}
	
	public class SettingImageAdapter extends BaseAdapter
	{
		ImageView imageView;
		int padding;
		int width;
		private Context mContext;

		public SettingImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			// Reads the activity's shared count, so the adapter always reflects the latest
			// listClick call.
			return settingCount;
		}

		public Object getItem(int position)
		{
			return 0;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				imageView = new ImageView(mContext);
				// Three paddings are taken from the parent width and the rest is split into two
				// square cells. For example, a 720 px parent with a padding of 10 px gives (720 -
				// 30) / 2 = 345 px.
				padding = (int) (getResources().getDimension(R.dimen.setting_gridview_padding) * 3);
				width = (parent.getWidth() - padding) / 2;
				imageView.setLayoutParams(new AbsListView.LayoutParams(width, width));
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		    }
			else
			{
				imageView = (ImageView) convertView;
			}

			// The position indexes settingArr directly, so it must stay below settingCount.
			imageView.setImageResource(settingArr.get(position));
			
			// Called right after setting the image, so it relies on the NullPointerException
			// handling in setNull.
			setNull(imageView, null);
			
		    return imageView;
		}
	}
	
	public class SettingLayoutAdapter extends BaseAdapter
	{
		SettingLayout settingLayout;
		private Context mContext;

		public SettingLayoutAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return settingCount;
		}

		public Object getItem(int position)
		{
			return 0;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				// A fresh cell is inflated only when the grid has no view to recycle. A recycled
				// cell keeps the width it was given when first built.
				settingLayout = new SettingLayout(mContext, parent);
		    }
			else
			{
				settingLayout = (SettingLayout) convertView;
			}
			
			settingLayout.setImageView(position);
			settingLayout.setTextView(position);
			
		    return settingLayout;
		}
	}

	public class SettingLayout extends LinearLayout
	{
		ImageView imageView;
		TextView textView;
		LinearLayout model_layout;

		public SettingLayout(Context context, ViewGroup parent)
		{
			super(context);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.setting_avatar_model_layout, this, true);
			model_layout = (LinearLayout)findViewById(R.id.model_layout);
			imageView = (ImageView)findViewById(R.id.model_image);
			textView = (TextView)findViewById(R.id.model_name);
			int padding = (int) (getResources().getDimension(R.dimen.setting_gridview_padding) * 3);
			// Same two-column width as in SettingImageAdapter, set on the inner model_layout with
			// wrap-content height.
			int width = (parent.getWidth() - padding) / 2;
			int height = LayoutParams.WRAP_CONTENT;
			model_layout.setLayoutParams(new LinearLayout.LayoutParams(width, height));
		}
		
		void setImageView(int position)
		{
			imageView.setImageResource(settingArr.get(position));
		}
		
		void setTextView(int position)
		{
			// The label comes from resourceModelName at the grid position, so that array must have
			// at least settingCount entries.
			textView.setText(DataBase.resourceModelName[position]);
		}
	}

	/*
	 * ◆ 오버라이드 아이템 클릭 리스너 ◆
	 * */
	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3)
	{
		try {
		// Dispatches on the category that opened the grid. A model change redraws both body and
		// face, because the face file name includes the model name.
		if(selectType == MODELTYPE)
		{
    		setValueModeltype = position;
    		setAvatar(1);
    		setFace(1);
		}
		else if(selectType == HAIRSTYLE)
		{
    		setValueHairstyle = position;
    		setHair(1);
		}
		else if(selectType == BACKGROUND)
		{
    		setValueBackground = position;
    		setBackground();
		}
		else if(selectType == EXPRESSION)
		{
    		setValueExpression = position;
    		setFace(1);
		}
		else if(selectType == MAKEUP)
		{
    		setValueMakeup = position;
    		setFace(1);
		}
		else if(selectType == EYECOLOR)
		{
    		setValueEyecolor = position;
    		setFace(1);
		}
		}
		catch (OutOfMemoryError e)
		{
			// The new index is already stored when the error is caught, so it is saved even if the
			// image failed to load.
			System.gc();
		}
	}
	
	public void onResume()
	{
		super.onResume();
		// A new ad request is sent on each resume.
		adView.loadAd(new AdRequest());
	}
	
	public void onPause()
	{
		super.onPause();
		// Saves the open category whenever the screen leaves the foreground, not only when the
		// grid is closed.
		saveSetting();
	}
	
	protected void onDestroy()
	{
		// setInit resets every index to 0 and clears selectType and the list, so it waits until
		// the screen ends; a paused screen comes back with its choices.
		setInit();
		// setInit runs first while the views still exist. After it, the whole layout tree is
		// passed to recursiveRecycle.
		adView.destroy();
		RecycleUtils.recursiveRecycle(avatar_setting);
		finish();
		super.onDestroy();
	}
}
