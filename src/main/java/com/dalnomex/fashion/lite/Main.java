/*
 * Shows a dressed avatar and lets the user pick clothes, colours and patterns from a grid,
 * recolouring each chosen cloth pixel by pixel before layering it onto the avatar. A grid tap sets
 * selectMenu and the chosen positions, then setListener runs closetCheck or avatarCloth on a
 * worker thread. avatarCloth loads a grey template and an optional pattern into the 280x530 byte
 * buffers, reads quad meshes through posPatText, posGryText and centerPoint, and paints each
 * triangle through minMaxXY, xyCompare and colorMapping or patternMapping. clothDraw files the
 * result under its layer in ClothBitmapArr and the parallel Var lists, and the main-thread handler
 * redraws through AvatarView and rebuilds the closet gallery. Outfits are saved as a text list
 * plus an image, and a saved list is replayed one cloth at a time through asyncClosetCloth and the
 * handler.
 */
package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

public class Main extends Activity implements View.OnClickListener {
	final String TAG = getClass().getSimpleName();
	Main mContext;
	/**
	 * Public and static, so other classes can reach the avatar view and save button; both are
	 * looked up again on every onResume.
	 */
	public static ImageView avatar_View;
	public static ImageView save_button;
	private GridView allList_View;
	private View intro;
	private View barTitle_View;
	private ImageButton refresh_Button;
	private ImageButton closet_delete_button;
	/**
	 * For pattern quad row i, vecPat_vx/vy[i][j] is the vector from the quad's centre to corner j
	 * and vecPat_ux/uy[i][j] the vector to the next corner, corner 3 wrapping to 0; centerPoint
	 * fills them and xyCompare maps pixels through them.
	 */
	public static int[][] vecPat_ux;
	public static int[][] vecPat_uy;
	public static int[][] vecPat_vx;
	public static int[][] vecPat_vy;
	/**
	 * The same corner vectors for the grey template quads, which getRatio uses to test pixels and
	 * solve for their s and t coefficients.
	 */
	public static int[][] vecGry_ux;
	public static int[][] vecGry_uy;
	public static int[][] vecGry_vx;
	public static int[][] vecGry_vy;
	/**
	 * Holds the cloth bitmap that AvatarView is drawing at the moment.
	 */
	private Bitmap tempBitmap;
	private int viewWidth;
	private int viewHeight;
	/**
	 * Current grid mode, one of the CATEGORY, CLOTH, COLOR, PATTERN or STORE constants; every test
	 * compares it with ==, so it must only be assigned from those fields.
	 */
	private String selectMenu = null;
	/**
	 * Index into DataBase.patternFolder and DataBase.patternNo for the chosen colour; a plain
	 * cloth pick resets it to 99, and clothDraw records it per layer in Var.ColorPositionArr.
	 */
	private int colorPosition = 99;
	/**
	 * Last position passed to ClosetImageAdapter.getItemId; closetDeleteToggle restores the
	 * gallery selection from it.
	 */
	private int closetPosition;
	/**
	 * Gallery selection captured on each click; the gallery lists clothes newest first, so the
	 * matching list index is arrCount - closetViewPosition - 1 (with 3 clothes, gallery item 0 is
	 * list index 2).
	 */
	private int closetViewPosition;
	private Gallery closetResult_View;
	private int categoryPosition;
	private int patternPosition;
	/**
	 * Rows parsed from a saved outfit file, each holding category, cloth, colour, pattern and
	 * layer in that order; null when the file could not be read.
	 */
	private int[][] storePosition;
	/**
	 * 1 while the closet is in delete mode, where a gallery tap removes the item instead of
	 * opening the colour grid; 0 otherwise.
	 */
	private int closetDeleteToggle = 0;
	/**
	 * Number of clothes worn; it follows the length of Var.ClothLayerArr and the other parallel
	 * lists, and clothDraw copies it into Var.clothCount.
	 */
	private int arrCount = 0;
	/**
	 * Number of cells CategoryImageAdapter reports; set by firstCategoryView and
	 * secondCategoryView.
	 */
	private int categoryCount = 0;
	/**
	 * Index of the last row to load from a saved outfit: the count written at the front of the
	 * file minus one.
	 */
	private int storeClothNo;
	private int closetClothCat;
	private int closetCloth;
	private int closetPatternCat;
	private int closetPattern;
	private int backButtonCount = 0;
	/**
	 * Row of storePosition being loaded; the handler advances it after each cloth and resets it to
	 * 0 once the last row is done.
	 */
	private int asyncNo = 0;
	/**
	 * Outcome of closetCheck: 5 before any test, 1 when the cloth is already worn, 2 when 12
	 * clothes are already worn in CLOTH mode, 0 when it may be drawn.
	 */
	private int check = 5;
	/**
	 * Bounding box of the pixels painted for the current cloth, starting inverted (minimum at the
	 * buffer size, maximum at 0) so the first painted pixel sets all four; closetImage crops to it
	 * and resets it.
	 */
	private int closetMinX = 280;
	private int closetMinY = 530;
	private int closetMaxX = 0;
	private int closetMaxY = 0;
	private Bitmap.Config argb = Bitmap.Config.ARGB_8888;
	/**
	 * Three 280x530 RGBA byte buffers: fgb holds the grey template, fpb the pattern texture and fb
	 * the output cloth. Every pixel address is (y * 280 + x) * 4, so all images are read with a
	 * 280-pixel row stride.
	 */
	private ByteBuffer fgb = ByteBuffer.allocate(280 * 530 * 4);
	private ByteBuffer fpb = ByteBuffer.allocate(280 * 530 * 4);
	private ByteBuffer fb = ByteBuffer.allocate(280 * 530 * 4);
	/**
	 * Pattern quad corners read by posPatText, four per row.
	 */
	private int[][] patGrpX;
	private int[][] patGrpY;
	/**
	 * Channels of the pixel being processed, shared by xyCompare, convertPixel, colorMapping and
	 * patternMapping; green, blue and alpha come from the template, while rValue is set from
	 * DataBase.rValue and also becomes the cloth's layer.
	 */
	private int rValue;
	private int gValue;
	private int bValue;
	private int aValue;
	/**
	 * Luma and chroma of the base colour, passed from RGB_To_YCbCr through convertPixel to
	 * YCbCr_To_RGB.
	 */
	private double yValue;
	private double cbValue;
	private double crValue;
	/**
	 * Integer centroids of the pattern and grey quads, one per row, rebuilt by centerPoint.
	 */
	private ArrayList<Integer> patCenter_x = new ArrayList<Integer>();
	private ArrayList<Integer> patCenter_y = new ArrayList<Integer>();
	private ArrayList<Integer> gryCenter_x = new ArrayList<Integer>();
	private ArrayList<Integer> gryCenter_y = new ArrayList<Integer>();
	/**
	 * Pattern texture of the cloth being drawn; InterpolationPixel reads its width and height for
	 * edge clamping, and avatarCloth clears it once the cloth is finished.
	 */
	private Bitmap firstPatBitmap;
	private Bitmap finalBitmap;
	/**
	 * Draw layer of the current cloth, taken from rValue in xyCompare; it keys ClothBitmapArr and
	 * the Var closet, colour and pattern maps, and AvatarView draws clothes in ascending layer
	 * order.
	 */
	private int layerValue;
	/**
	 * Grey template quad corners read by posGryText, four per row.
	 */
	private int[][] gryGrpX;
	private int[][] gryGrpY;
	/**
	 * Thumbnails shown in CLOTH and PATTERN mode; secondCategoryView inserts the new ones at the
	 * front.
	 */
	private ArrayList<Bitmap> categoryBitmap = new ArrayList<Bitmap>();
	/**
	 * Cloth numbers of the worn clothes, in the same order as Var.ClothLayerArr,
	 * Var.CategoryPositionArr and Var.ClothPositionArr.
	 */
	private ArrayList<String> preChoiceClothNo = new ArrayList<String>();
	/**
	 * Cloth numbers of the current grid by position, so choiceClothNo.get(position) names the
	 * tapped cloth.
	 */
	private ArrayList<String> choiceClothNo = new ArrayList<String>();
	/**
	 * Drawable resource ids shown in CATEGORY and COLOR mode.
	 */
	private ArrayList<Integer> intArr = new ArrayList<Integer>();
	/**
	 * Full-size recoloured cloth bitmaps keyed by layer, so a layer holds one cloth at a time.
	 */
	private HashMap<Integer, Bitmap> ClothBitmapArr = new HashMap<Integer, Bitmap>();
	private double pat_x;
	private double pat_y;
	/**
	 * Coefficients of the current pixel against the two corner vectors of its grey triangle,
	 * written by getRatio and reused by xyCompare on the pattern triangle.
	 */
	private double t;
	private double s;
	private ProgressDialog progressDialog;
	private AdView adView = null;
	private final int NETWORK_ERROR = 1;
	private final int REFRESH_BUTTON = 2;
	private final String CATEGORY = "Category";
	private final String CLOTH = "Cloth";
	private final String COLOR = "Color";
	private final String PATTERN = "Pattern";
	private final String STORE = "Store";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Only the layout is set here; views, listeners, avatar resources and mContext are set up
		// in onResume.
		super.onCreate(savedInstanceState);
		System.gc();
		setContentView(R.layout.main);
	}

	/**
	 * Runs on the main thread after a setListener worker posts message 0: redraws the avatar,
	 * rebuilds the closet gallery and, while a saved outfit loads, starts its next cloth.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			AvatarView();
			Var.closetView_View.setVisibility(View.VISIBLE);
			try {
				// An OutOfMemoryError while building the adapter gets one retry after a gc; a
				// second failure propagates.
				closetResult_View.setAdapter(new ClosetImageAdapter(mContext));
			} catch (OutOfMemoryError e) {
				System.gc();
				closetResult_View.setAdapter(new ClosetImageAdapter(mContext));
			}

			// In PATTERN mode the gallery is moved back onto the cloth that was just recoloured.
			if (selectMenu == PATTERN) {
				closetResult_View.setSelection(closetViewPosition);
			}
			if (selectMenu != STORE) {
				progressDialog.dismiss();
				if (selectMenu == CLOTH) {
					// check is 2 only when closetCheck refused a thirteenth cloth.
					if (check == 2) {
						Toast.makeText(mContext,
								"Too many clothes. Only 12 clothes can be dressed.",
								Toast.LENGTH_SHORT).show();
					}
				}
			} else if (selectMenu == STORE) {
				// A saved outfit loads one row per round: onResume starts row 0, and each finished
				// row brings the handler here to start the next until asyncNo equals storeClothNo.
				// With three rows storeClothNo is 2, so rows 0, 1 and 2 are drawn and the third
				// arrival dismisses the dialog and resets asyncNo.
				if (asyncNo < storeClothNo) {
					asyncNo++;
					new asyncClosetCloth().execute(0);
				} else if (asyncNo == storeClothNo) {
					new asyncClosetCloth().cancel(true);
					progressDialog.dismiss();
					asyncNo = 0;
				}
			}
		}
	};

	/**
	 * Fills the grid with drawable ids from name, stopping at the first 0 entry or the array's
	 * end. Each id is inserted at index j, pushing older entries back, so the first categoryCount
	 * entries of intArr are the new ones; for {a, b, 0, c} only a and b are shown and
	 * categoryCount is 2.
	 */
	private void firstCategoryView(int[] name, String subject) {
		categoryCount = 0;
		int length = name.length;
		selectMenu = subject;
		for (int j = 0; (j < length) && (name[j] != 0); j++) {
			intArr.add(j, name[j]);
			categoryCount++;
		}
		System.gc();
		try {
			allList_View.setAdapter(new CategoryImageAdapter(mContext));
		} catch (OutOfMemoryError e) {
			System.gc();
			allList_View.setAdapter(new CategoryImageAdapter(mContext));
		}
	}

	/**
	 * Composes the avatar into a fresh bitmap: base body, face, each worn cloth in ascending layer
	 * order, hair, hands, and last the cloth whose category is 7, so it lies over the hands. Every
	 * layer is stretched into the same rectangle.
	 */
	private void AvatarView() {
		Paint paint = new Paint();
		ArrayList<Integer> AvatarClothArr = new ArrayList<Integer>();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG
				| Paint.DITHER_FLAG);

		AvatarClothArr.addAll(Var.ClothLayerArr);
		Collections.sort(AvatarClothArr);

		try {
			viewWidth = Var.avatarRes.getWidth();
			viewHeight = Var.avatarRes.getHeight();
			int dstt = 0;
			int dstb = viewHeight;
			// The target rectangle keeps a 28:53 width-to-height ratio and is centred
			// horizontally; a 280x530 base gives (280 - 280) / 2 = 0, filling the width, while a
			// base 400 wide gives a left edge of 60.
			int dstl = (viewWidth - (viewHeight * 28 / 53)) / 2;
			int dstr = (viewWidth - dstl);
			Rect dst = new Rect(dstl, dstt, dstr, dstb);

			Bitmap cb = Bitmap.createBitmap(viewWidth, viewHeight, argb);
			Canvas canvas = new Canvas(cb);
			canvas.drawBitmap(Var.avatarRes, null, dst, paint);
			canvas.drawBitmap(Var.faceRes, null, dst, paint);
			try {
				// If Var.clothCount is larger than the sorted list, the IndexOutOfBoundsException
				// below ends the loop and the avatar keeps the clothes drawn so far.
				for (int i = 0; i < Var.clothCount; i++) {
					tempBitmap = ClothBitmapArr.get(AvatarClothArr.get(i));
					canvas.drawBitmap(tempBitmap, null, dst, paint);
				}
			} catch (IndexOutOfBoundsException e) {
			}
			canvas.drawBitmap(Var.hairRes, null, dst, paint);
			canvas.drawBitmap(Var.handsRes, null, dst, paint);
			try {
				// indexOf returns -1 when no worn cloth is in category 7; get(-1) then throws
				// IndexOutOfBoundsException and this top layer is skipped.
				tempBitmap = ClothBitmapArr.get(Var.ClothLayerArr
						.get(Var.CategoryPositionArr.indexOf(7)));
				canvas.drawBitmap(tempBitmap, null, dst, paint);
			} catch (IndexOutOfBoundsException e) {
			}
			avatar_View.setImageBitmap(cb);
		} catch (NullPointerException e) {
			finish();
			startActivity(new Intent(mContext, Setting_Avatar.class));
		}
	}

	/**
	 * Writes the worn clothes as text: the count, then for each cloth its category, cloth, colour,
	 * pattern and layer joined by commas and ended by a colon. One cloth of category 2, cloth 5,
	 * colour 99, pattern 0 on layer 40 gives "1:2,5,99,0,40:", the format externalTextRead parses.
	 * Returns "true" or the exception text.
	 */
	private String saveExternalText(String saveFileName) {
		String str = "";
		str += Var.CategoryPositionArr.size();
		str += ":";
		for (int i = 0; i < Var.CategoryPositionArr.size(); i++) {
			str += Var.CategoryPositionArr.get(i);
			str += ",";
			str += Var.ClothPositionArr.get(i);
			str += ",";
			// Colour and pattern are stored per layer, so they are looked up through the cloth's
			// layer rather than its list index.
			str += Var.ColorPositionArr.get(Var.ClothLayerArr.get(i));
			str += ",";
			str += Var.PatternPositionArr.get(Var.ClothLayerArr.get(i));
			str += ",";
			str += Var.ClothLayerArr.get(i);
			str += ":";
		}
		String s = "";
		try {
			File directory = new File(DataBase.saveDirectoryName);
			// mkdir is tried first and mkdirs only if the directory still does not exist, which
			// covers missing parent directories.
			if (!directory.isDirectory()) {
				directory.mkdir();
				if (!directory.isDirectory())
					directory.mkdirs();
			}
			// An existing file of the same name is overwritten by the stream below.
			File file = new File(directory, saveFileName + ".fht");
			if (!file.exists()) {
				file.createNewFile();
				if (!file.exists())
					file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			byte[] buf = str.getBytes();
			fos.write(buf);
			fos.flush();
			fos.close();
			s = "true";
		} catch (Exception e) {
			e.printStackTrace();
			s = e.toString();
		}
		return s;
	}

	/**
	 * Captures the screen background, crops the 28:53 avatar area, stretches the sns_logo drawable
	 * over the whole crop and writes the result as a JPEG at quality 100 into
	 * DataBase.saveDirectoryName. Returns "true" or the exception text; callers run it on worker
	 * threads and hand the result to saveClothHandler.
	 */
	public String saveExternalImage(String fileName) {
		Var.mainBg_View.buildDrawingCache();
		Bitmap bitmap;
		try {
			bitmap = Bitmap.createBitmap(avatar_View.getHeight() * 28 / 53,
					avatar_View.getHeight(), argb);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			bitmap = Bitmap.createBitmap(avatar_View.getHeight() * 28 / 53,
					avatar_View.getHeight(), argb);
		}
		Canvas canvas = new Canvas(bitmap);
		// The drawing cache is shifted left by half the spare width so the crop matches
		// AvatarView's centred rectangle: an avatar view 400 wide and 530 tall gives a 280-wide
		// crop and an offset of -60.
		canvas.drawBitmap(Var.mainBg_View.getDrawingCache(),
				-((avatar_View.getWidth() - (avatar_View.getHeight() * 28 / 53)) / 2),
				0, null);
		canvas.drawBitmap(
				BitmapFactory.decodeResource(getResources(),
						R.drawable.sns_logo),
				null,
				new Rect(0, 0, avatar_View.getHeight() * 28 / 53, avatar_View
						.getHeight()), null);
		String str = "";
		try {
			File directory = new File(DataBase.saveDirectoryName);
			if (!directory.isDirectory()) {
				directory.mkdir();
				if (!directory.isDirectory())
					directory.mkdirs();
			}
			File file = new File(DataBase.saveDirectoryName, fileName);
			if (!file.exists())
				file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			str = "true";
		} catch (Exception e) {
			e.printStackTrace();
			str = e.toString();
		}
		return str;
	}

	/**
	 * Runs the slow cloth work on a new thread, then posts message 0 so the handler updates the
	 * views on the main thread. In PATTERN mode the cloth to recolour is the gallery's selection,
	 * converted from newest-first order to a list index, and its stored cloth position is passed
	 * on.
	 */
	private void setListener(final int position) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (selectMenu == CLOTH) {
					closetCheck(position);
				} else if (selectMenu == PATTERN) {
					avatarCloth(Var.ClothPositionArr.get(
							arrCount - closetViewPosition - 1));
				} else if (selectMenu == STORE) {
					closetCheck(position);
				}
				handler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * Loads the thumbnails of one cloth category or one colour's patterns into categoryBitmap and
	 * the matching numbers into choiceClothNo, then shows them. Paths are folder + folderName +
	 * number + ".thumb" + extension, such as clothDB/<number>.thumb.png with an empty folderName.
	 * Only PATTERN and CLOTH are handled; any other subject leaves secondArrName null and reading
	 * its length throws.
	 */
	private void secondCategoryView(String folderName, int position,
			String subject) {
		String secondFolder1 = null;
		String secondFolder2 = folderName;
		String secondThumb = null;
		String[] secondArrName = null;
		String secondNameExt = null;
		selectMenu = subject;
		AssetManager mngr = getResources().getAssets();
		categoryCount = 0;
		if (selectMenu == PATTERN) {
			secondFolder1 = "patternDB/";
			secondThumb = ".thumb";
			secondArrName = DataBase.patternNo[position];
			secondNameExt = ".gif";
		} else if (selectMenu == CLOTH) {
			secondFolder1 = "clothDB/";
			secondThumb = ".thumb";
			secondArrName = DataBase.clothNo[position];
			secondNameExt = ".png";
		}
		for (int i = 0; i < secondArrName.length; i++) {
			if (secondArrName != null) {
				try {
					InputStream is = mngr.open(secondFolder1 + secondFolder2
							+ secondArrName[i] + secondThumb + secondNameExt);
					Bitmap secondBitmap = BitmapFactory.decodeStream(is);
					categoryBitmap.add(i, secondBitmap);
					categoryCount++;
					is.close();
					choiceClothNo.add(i, secondArrName[i]);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		System.gc();
		try {
			allList_View.setAdapter(new CategoryImageAdapter(mContext));
		} catch (OutOfMemoryError e) {
			System.gc();
			allList_View.setAdapter(new CategoryImageAdapter(mContext));
		}
	}

	/**
	 * Decides whether the tapped cloth may be drawn. With nothing worn it draws at once; otherwise
	 * a worn match stops the scan with 1, and each other pass sets 2 in CLOTH mode with 12 or more
	 * clothes worn, or 0 with fewer than 12. Only 0 leads to avatarCloth; twelve distinct worn
	 * clothes in CLOTH mode end with 2, and the handler shows the limit toast.
	 */
	private void closetCheck(int position) {
		check = 5;
		if (arrCount > 0) {
			for (int i = 0; i < arrCount; i++) {
				// Numbers are compared by reference; both lists take their strings from the
				// DataBase.clothNo arrays.
				if (preChoiceClothNo.get(i) == choiceClothNo.get(position)) {
					check = 1;
					break;
				}
				if (selectMenu == CLOTH && arrCount >= 12) {
					check = 2;
				} else if (arrCount < 12) {
					check = 0;
				}
			}
		} else {
			// Var.clothCount is zeroed before drawing, and clothDraw sets it again from arrCount
			// once the cloth is filed.
			Var.clothCount = 0;
			avatarCloth(position);
		}
		if (check == 0) {
			Var.clothCount = 0;
			avatarCloth(position);
		}
		System.gc();
	}

	/**
	 * Removes the gallery item at position. The gallery is newest first, so with four clothes
	 * position 0 is list index 3. The layer is read from Var.ClothLayerArr before that list is
	 * trimmed, because the bitmap, closet, colour and pattern maps are keyed by layer while the
	 * other lists are removed by index.
	 */
	private void closetItemDelete(int position) {
		int temp = arrCount - position - 1;
		preChoiceClothNo.remove(temp);
		ClothBitmapArr.remove(Var.ClothLayerArr.get(temp));
		Var.ClosetBitmapArr.remove(Var.ClothLayerArr.get(temp));
		Var.ColorPositionArr.remove(Var.ClothLayerArr.get(temp));
		Var.PatternPositionArr.remove(Var.ClothLayerArr.get(temp));
		Var.ClothLayerArr.remove(temp);
		Var.CategoryPositionArr.remove(temp);
		Var.ClothPositionArr.remove(temp);

		arrCount--;
		Var.clothCount--;
		// The counters are kept from going below zero.
		if (arrCount == -1) {
			arrCount = 0;
		}
		if (Var.clothCount == -1) {
			Var.clothCount = 0;
		}
		// With the closet empty, the delete and refresh buttons are hidden and the grid returns to
		// the categories.
		if (arrCount == 0) {
			refresh_Button.setVisibility(View.INVISIBLE);
			closet_delete_button.setVisibility(View.INVISIBLE);
			closetDeleteToggle = 0;
			firstCategoryView(DataBase.resourceMenu, CATEGORY);
		}
		AvatarView();
		try {
			closetResult_View.setAdapter(new ClosetImageAdapter(mContext));
		} catch (OutOfMemoryError e) {
			System.gc();
			closetResult_View.setAdapter(new ClosetImageAdapter(mContext));
		}
	}

	/**
	 * Key 1 leaves delete mode and key 0 enters it. The adapter is rebuilt so every gallery cell
	 * shows or hides its delete mark, and the selection is put back afterwards.
	 */
	private void closetDeleteToggle(int key) {
		if (key == 1) {
			closetDeleteToggle = 0;
			refresh_Button.setVisibility(View.INVISIBLE);
		} else if (key == 0) {
			closetDeleteToggle = 1;
			refresh_Button.setVisibility(View.VISIBLE);
			Toast.makeText(mContext, "Closet item delete", Toast.LENGTH_SHORT)
					.show();
		}
		// Copied before the adapter is replaced, since the adapter's getItemId writes
		// closetPosition.
		int position = closetPosition;
		try {
			closetResult_View.setAdapter(new ClosetImageAdapter(mContext));
		} catch (OutOfMemoryError e) {
			System.gc();
			closetResult_View.setAdapter(new ClosetImageAdapter(mContext));
		}
		closetResult_View.setSelection(position);
	}

	/**
	 * Renders one cloth into finalBitmap. The cloth number, and with a pattern the pattern number,
	 * comes from the grid in CLOTH mode, from the gallery selection in PATTERN mode or from the
	 * saved row in STORE mode. The template clothDB/<number>.crt.png goes into fgb, an optional
	 * pattern into fpb, and a new transparent bitmap of the template's size into fb, so unpainted
	 * pixels stay transparent.
	 */
	private void avatarCloth(int position) {
		AssetManager mngr = getResources().getAssets();
		String number = null;
		String number2 = null;
		if (selectMenu == CLOTH) {
			number = choiceClothNo.get(position);
		} else if (selectMenu == PATTERN) {
			number = DataBase.clothNo[Var.CategoryPositionArr
					.get(arrCount - closetViewPosition - 1)][position];
			number2 = DataBase.patternNo[colorPosition][patternPosition];
		} else if (selectMenu == STORE) {
			number = DataBase.clothNo[closetClothCat][closetCloth];
			if (closetPatternCat != 99) {
				number2 = DataBase.patternNo[closetPatternCat][closetPattern];
			}
		}
		try {
			// Each buffer is rewound first because copyPixelsToBuffer and copyPixelsFromBuffer
			// start at the buffer's current position.
			fgb.rewind();
			InputStream gis = mngr.open("clothDB/" + number + ".crt.png");
			Bitmap bitmap = BitmapFactory.decodeStream(gis);
			gis.close();
			Bitmap firstGryBitmap = bitmap.copy(argb, false);
			firstGryBitmap.copyPixelsToBuffer(fgb);
			// Pattern index 0 loads no texture, and xyCompare then fills with the plain colour
			// DataBase.patternNo[colorPosition][0]; a saved row also needs a pattern category
			// other than 99.
			if (((selectMenu == PATTERN) && (patternPosition != 0))
					|| ((selectMenu == STORE) && (closetPattern != 0) && (closetPatternCat != 99))) {
				fpb.rewind();
				InputStream is = mngr.open("patternDB/"
						+ DataBase.patternFolder[colorPosition] + number2
						+ ".png");
				bitmap = BitmapFactory.decodeStream(is);
				firstPatBitmap = bitmap.copy(argb, false);
				firstPatBitmap.copyPixelsToBuffer(fpb);
				is.close();
			}
			fb.rewind();
			finalBitmap = Bitmap.createBitmap(firstGryBitmap.getWidth(),
					firstGryBitmap.getHeight(), argb);
			finalBitmap.copyPixelsToBuffer(fb);
			// PATTERN mode and saved rows with a pattern category read both meshes, since
			// posPatText goes on to posGryText; CLOTH mode and saved rows without one read only
			// the grey mesh.
			if (((selectMenu != CLOTH) && (selectMenu != STORE || closetPatternCat != 99))) {
				if (((selectMenu == PATTERN) || (selectMenu == STORE && closetPatternCat != 99))) {
					posPatText(position);
				}
			} else {
				posGryText(position);
			}
			fb.rewind();
			// The painted fb buffer becomes the finished cloth's pixels.
			finalBitmap.copyPixelsFromBuffer(fb);
			firstPatBitmap = null;

		} catch (IOException e) {
			e.printStackTrace();
		}
		// After an IOException the error is only printed and clothDraw still runs with finalBitmap
		// as it stands.
		clothDraw(position);
		System.gc();
	}

	/**
	 * Files finalBitmap under layerValue. A new layer grows the map and the cloth is appended to
	 * every parallel list; on a used layer the new bitmap replaces the old, and in CLOTH and STORE
	 * mode that layer's list entries move to the end with the new cloth, while PATTERN mode keeps
	 * the lists as they are. With layers [10, 40], a new cloth on layer 10 leaves [40, 10].
	 */
	private void clothDraw(int position) {
		int temp = ClothBitmapArr.size();
		// closetImage crops with the bounding box gathered while this cloth was painted and then
		// resets it, so it must run before the next cloth is drawn.
		Var.ClosetBitmapArr.put(layerValue, closetImage(finalBitmap)); // closet image control
		ClothBitmapArr.put(layerValue, finalBitmap); // avatarCloth control

		Var.ColorPositionArr.put(layerValue, colorPosition); // color position
		Var.PatternPositionArr.put(layerValue, patternPosition); // pattern position

		if (temp != ClothBitmapArr.size()) {
			preChoiceClothNo.add(choiceClothNo.get(position)); // add cloth number
			Var.CategoryPositionArr.add(categoryPosition); // add category position
			Var.ClothPositionArr.add(position); // add cloth position
			Var.ClothLayerArr.add(layerValue); // add cloth layer

			Var.clothCount = ++arrCount;
		} else {
			if ((selectMenu == CLOTH) || (selectMenu == STORE)) {
				int pos = Var.ClothLayerArr.indexOf(layerValue);
				preChoiceClothNo.remove(pos);
				preChoiceClothNo.add(choiceClothNo.get(position));
				Var.CategoryPositionArr.remove(pos);
				Var.CategoryPositionArr.add(categoryPosition);
				Var.ClothPositionArr.remove(pos);
				Var.ClothPositionArr.add(position);
				Var.ClothLayerArr.remove(pos);
				Var.ClothLayerArr.add(layerValue);
			}
			Var.clothCount = arrCount;
		}
	}

	/**
	 * Reads the pattern mesh from clothTxt/posPat_<number>.txt: colon-separated "x,y" points after
	 * a first field that is skipped, grouped four to a quad, then continues with posGryText. The
	 * first field plus eight points gives 9 entries and patLength (9 + 4) / 4 = 3: rows 0 and 1
	 * get the two quads, row 2 stays zero and centerPoint leaves that last row unused.
	 */
	private void posPatText(int position) throws IOException {
		String number = null;
		if (selectMenu == PATTERN) {
			number = DataBase.clothNo[Var.CategoryPositionArr.get(
					arrCount - closetResult_View.getSelectedItemPosition() - 1)][position];
		} else if (selectMenu == STORE) {
			number = DataBase.clothNo[closetClothCat][closetCloth];
		}
		int[][] arrPosPatX;
		int[][] arrPosPatY;

		InputStream is = getAssets().open("clothTxt/posPat_" + number + ".txt");
		int size = is.available();
		byte[] buffer = new byte[size];
		// The whole asset is read in one call sized by available().
		is.read(buffer);
		is.close();
		String[] ss = new String(buffer).split(":");

		String[][] str = new String[ss.length][2];
		ArrayList<Integer> posPat_x = new ArrayList<Integer>();
		ArrayList<Integer> posPat_y = new ArrayList<Integer>();

		int posPatGrpIndex = 4;
		int patLength = ((ss.length) + posPatGrpIndex) / posPatGrpIndex;

		arrPosPatX = new int[(patLength)][posPatGrpIndex];
		arrPosPatY = new int[(patLength)][posPatGrpIndex];

		// Each point needs an x and a y; a field without a comma makes str[i][1] throw, and a
		// non-number fails parseInt.
		for (int i = 1; i < ss.length; i++) {
			str[i] = ss[i].split(",");
			posPat_x.add(Integer.parseInt(str[i][0]));
			posPat_y.add(Integer.parseInt(str[i][1]));
		}

		for (int i = 1; i < patLength; i++) {
			for (int j = 0; j < posPatGrpIndex; j++) {
				arrPosPatX[i - 1][j] = posPat_x.get(((i - 1) * posPatGrpIndex)
						+ j);
				arrPosPatY[i - 1][j] = posPat_y.get(((i - 1) * posPatGrpIndex)
						+ j);
			}
		}
		patGrpX = arrPosPatX;
		patGrpY = arrPosPatY;
		posGryText(position);
	}

	/**
	 * Reads the grey mesh from clothTxt/posGry_<number>.txt in the same format and passes it to
	 * centerPoint. length / 4 + 1 equals posPatText's (length + 4) / 4, so the last row is again
	 * spare: the first field plus twelve points gives 13 / 4 + 1 = 4 rows, three of them filled.
	 */
	private void posGryText(int position) throws IOException {
		int[][] arrPosGryX;
		int[][] arrPosGryY;
		int gryLength;
		String number = null;
		if (selectMenu == CLOTH) {
			number = choiceClothNo.get(position);
		} else if (selectMenu == PATTERN) {
			number = DataBase.clothNo[Var.CategoryPositionArr.get(
					arrCount - closetResult_View.getSelectedItemPosition() - 1)][position];
		} else if (selectMenu == STORE) {
			number = DataBase.clothNo[closetClothCat][closetCloth];
		}
		InputStream is = getAssets().open("clothTxt/posGry_" + number + ".txt");
		int size = is.available();
		byte[] buffer = new byte[size];
		is.read(buffer);
		is.close();
		String[] ss = new String(buffer).split(":");

		String[][] str = new String[ss.length][2];
		ArrayList<Integer> posGry_x = new ArrayList<Integer>();
		ArrayList<Integer> posGry_y = new ArrayList<Integer>();

		int posGryGrpIndex = 4;
		gryLength = (ss.length / posGryGrpIndex + 1);

		arrPosGryX = new int[(gryLength)][posGryGrpIndex];
		arrPosGryY = new int[(gryLength)][posGryGrpIndex];

		for (int i = 1; i < ss.length; i++) {
			str[i] = ss[i].split(",");
			posGry_x.add(Integer.parseInt(str[i][0]));
			posGry_y.add(Integer.parseInt(str[i][1]));
		}

		for (int i = 1; i < gryLength; i++) {
			for (int j = 0; j < posGryGrpIndex; j++) {
				arrPosGryX[i - 1][j] = posGry_x.get(((i - 1) * posGryGrpIndex)
						+ j);
				arrPosGryY[i - 1][j] = posGry_y.get(((i - 1) * posGryGrpIndex)
						+ j);
			}
		}
		gryGrpX = arrPosGryX;
		gryGrpY = arrPosGryY;
		centerPoint(position);
	}

	/**
	 * Splits every quad into four triangles around its integer centroid: triangle j runs from the
	 * centre to corner j and on to corner j + 1, corner 3 wrapping to 0. The grey vectors are
	 * always built, the pattern vectors only when a pattern applies, and each grey triangle is
	 * then painted through minMaxXY. For corners (0,0), (8,0), (8,8), (0,8) the centre is (4,4)
	 * and triangle 0 has v = (-4,-4) and u = (4,-4).
	 */
	private void centerPoint(int position) {
		int patLength;
		int gryLength;

		gryLength = gryGrpX.length;
		gryCenter_x = new ArrayList<Integer>();
		gryCenter_y = new ArrayList<Integer>();
		vecGry_vx = new int[gryLength][4];
		vecGry_vy = new int[gryLength][4];
		vecGry_ux = new int[gryLength][4];
		vecGry_uy = new int[gryLength][4];

		if ((selectMenu == PATTERN)
				|| ((selectMenu == STORE && closetPatternCat != 99))) {
			patLength = patGrpX.length;
			patCenter_x = new ArrayList<Integer>();
			patCenter_y = new ArrayList<Integer>();
			vecPat_vx = new int[patLength][4];
			vecPat_vy = new int[patLength][4];
			vecPat_ux = new int[patLength][4];
			vecPat_uy = new int[patLength][4];

			// xyCompare uses pattern quad i for grey quad i, so the two meshes pair quads by their
			// order in the files.
			for (int i = 0; i < patLength - 1; i++) { // pattern control
				// The centroid is the corner average truncated by integer division.
				patCenter_x.add((patGrpX[i][0]
						+ patGrpX[i][1] + patGrpX[i][2] + patGrpX[i][3]) / 4);
				patCenter_y.add((patGrpY[i][0]
						+ patGrpY[i][1] + patGrpY[i][2] + patGrpY[i][3]) / 4);
			}
			for (int i = 0; i < patLength - 1; i++) {
				for (int j = 0; j < 4; j++) {
					int m = j + 1;
					if (m >= 4) {
						m = 0;
					}
					vecPat_vx[i][j] = patGrpX[i][j]
							- patCenter_x.get(i);
					vecPat_vy[i][j] = patGrpY[i][j]
							- patCenter_y.get(i);
					vecPat_ux[i][j] = patGrpX[i][m]
							- patCenter_x.get(i);
					vecPat_uy[i][j] = patGrpY[i][m]
							- patCenter_y.get(i);
				}
			}
		}
		for (int i = 0; i < gryLength - 1; i++) {
			gryCenter_x.add((gryGrpX[i][0] + gryGrpX[i][1]
					+ gryGrpX[i][2] + gryGrpX[i][3]) / 4);
			gryCenter_y.add((gryGrpY[i][0] + gryGrpY[i][1]
					+ gryGrpY[i][2] + gryGrpY[i][3]) / 4);
		}
		for (int i = 0; i < gryLength - 1; i++) {
			for (int j = 0; j < 4; j++) {
				int m = j + 1;
				if (m >= 4) {
					m = 0;
				}
				vecGry_vx[i][j] = gryGrpX[i][j] - gryCenter_x.get(i);
				vecGry_vy[i][j] = gryGrpY[i][j] - gryCenter_y.get(i);
				vecGry_ux[i][j] = gryGrpX[i][m] - gryCenter_x.get(i);
				vecGry_uy[i][j] = gryGrpY[i][m] - gryCenter_y.get(i);
				minMaxXY(position, i, j);
			}
		}
	}

	/**
	 * Finds the bounding box of triangle j of quad i, whose vertices are the centre, corner j and
	 * corner m. Each axis tries the six orderings of its three values and the >= tests take ties,
	 * so both keys are always set. For x values 10 at corner j, 4 at the centre and 2 at corner m,
	 * the first branch gives max 10 and min 2.
	 */
	private void minMaxXY(int position, int i, int j) {
		HashMap<String, Integer> MinMax = new HashMap<String, Integer>();
		int m = j + 1;
		if (m >= 4) {
			m = 0;
		}
		if (gryGrpX[i][j] >= gryCenter_x.get(i) && gryCenter_x.get(i) >= gryGrpX[i][m]) {
			MinMax.put("max_x", gryGrpX[i][j]);
			MinMax.put("min_x", gryGrpX[i][m]);
		} else if (gryCenter_x.get(i) >= gryGrpX[i][m] && gryGrpX[i][m] >= gryGrpX[i][j]) {
			MinMax.put("max_x", gryCenter_x.get(i));
			MinMax.put("min_x", gryGrpX[i][j]);
		} else if (gryGrpX[i][m] >= gryGrpX[i][j] && gryGrpX[i][j] >= gryCenter_x.get(i)) {
			MinMax.put("max_x", gryGrpX[i][m]);
			MinMax.put("min_x", gryCenter_x.get(i));
		} else if (gryGrpX[i][m] >= gryCenter_x.get(i) && gryCenter_x.get(i) >= gryGrpX[i][j]) {
			MinMax.put("max_x", gryGrpX[i][m]);
			MinMax.put("min_x", gryGrpX[i][j]);
		} else if (gryGrpX[i][j] >= gryGrpX[i][m] && gryGrpX[i][m] >= gryCenter_x.get(i)) {
			MinMax.put("max_x", gryGrpX[i][j]);
			MinMax.put("min_x", gryCenter_x.get(i));
		} else if (gryCenter_x.get(i) >= gryGrpX[i][j] && gryGrpX[i][j] >= gryGrpX[i][m]) {
			MinMax.put("max_x", gryCenter_x.get(i));
			MinMax.put("min_x", gryGrpX[i][m]);
		}
		if (gryGrpY[i][j] >= gryCenter_y.get(i) && gryCenter_y.get(i) >= gryGrpY[i][m]) {
			MinMax.put("max_y", gryGrpY[i][j]);
			MinMax.put("min_y", gryGrpY[i][m]);
		} else if (gryCenter_y.get(i) >= gryGrpY[i][m] && gryGrpY[i][m] >= gryGrpY[i][j]) {
			MinMax.put("max_y", gryCenter_y.get(i));
			MinMax.put("min_y", gryGrpY[i][j]);
		} else if (gryGrpY[i][m] >= gryGrpY[i][j] && gryGrpY[i][j] >= gryCenter_y.get(i)) {
			MinMax.put("max_y", gryGrpY[i][m]);
			MinMax.put("min_y", gryCenter_y.get(i));
		} else if (gryGrpY[i][m] >= gryCenter_y.get(i) && gryCenter_y.get(i) >= gryGrpY[i][j]) {
			MinMax.put("max_y", gryGrpY[i][m]);
			MinMax.put("min_y", gryGrpY[i][j]);
		} else if (gryGrpY[i][j] >= gryGrpY[i][m] && gryGrpY[i][m] >= gryCenter_y.get(i)) {
			MinMax.put("max_y", gryGrpY[i][j]);
			MinMax.put("min_y", gryCenter_y.get(i));
		} else if (gryCenter_y.get(i) >= gryGrpY[i][j] && gryGrpY[i][j] >= gryGrpY[i][m]) {
			MinMax.put("max_y", gryCenter_y.get(i));
			MinMax.put("min_y", gryGrpY[i][m]);
		}
		xyCompare(MinMax, i, j, position);
	}

	/**
	 * Visits every pixel of the box, maximum excluded, reading the template's green, blue and
	 * alpha bytes at offsets 1 to 3. Pixels that pass the tests below widen the closet box and set
	 * layerValue, then get a pattern sample when a pattern applies and the pixel lies in the
	 * triangle, or the plain colour otherwise.
	 */
	private void xyCompare(HashMap<String, Integer> MinMax, int i, int j, int position) {
		for (int y = MinMax.get("min_y"), y1 = MinMax.get("max_y"); y < y1; y++) {
			for (int x = MinMax.get("min_x"), x1 = MinMax.get("max_x"); x < x1; x++) {
				int addr = (y * 280) + x;
				gValue = fgb.get((addr * 4)+1) & 0xff;
				bValue = fgb.get((addr * 4)+2) & 0xff;
				aValue = fgb.get((addr * 4)+3) & 0xff;
				if (selectMenu == CLOTH) {
					// rValue still holds the previous pixel's value when this test runs; for
					// category 7 a match lifts blue to 254, so the pixel is skipped below.
					if ((categoryPosition == 7) && (bValue >= 238) && (rValue == 241)) {
						bValue = 254;
					}
					// The template's red byte is not read: rValue is the cloth's entry in
					// DataBase.rValue, and the same value becomes the layer.
					rValue = Integer.parseInt(DataBase.rValue[categoryPosition][position]);
				} else if (selectMenu == PATTERN) {
					if ((Var.CategoryPositionArr.get(
							arrCount - closetResult_View.getSelectedItemPosition() - 1) == 7)
							&& (bValue >= 238) && (rValue == 241)) {
						bValue = 254;
					}
					rValue = Integer.parseInt(DataBase.rValue[Var.CategoryPositionArr.get(
							arrCount - closetResult_View.getSelectedItemPosition() - 1)][position]);
				} else if (selectMenu == STORE) {
					if ((categoryPosition == 7) && (bValue >= 238) && (rValue == 241)) {
						bValue = 254;
					}
					rValue = Integer.parseInt(DataBase.rValue[closetClothCat][closetCloth]);
				}

				// Pixels with blue 254 or more or green 255 are left untouched in fb, and an
				// rValue of 255 leaves the whole cloth unpainted.
				if ((bValue >= 254) || (gValue == 255) || (rValue == 255)) {
					continue;
				}
				closetViewSize(x, y);
				layerValue = rValue;
				if (selectMenu != CLOTH
						&& (patternPosition != 0)
						&& (((selectMenu != STORE) || (closetPatternCat != 99)))) {
					if (((selectMenu == PATTERN) && (patternPosition != 0))
							|| ((selectMenu == STORE) && (closetPattern != 0) && (closetPatternCat != 99))) {
						// For a pixel inside the grey triangle, the same s and t applied to the
						// matching pattern triangle give the texture point; s = t = 0.375 with v =
						// (-4,-4) and u = (4,-4) around a pattern centre (4,4) gives (4,1).
						if (getRatio(x, y, i, j) == 1) {
							pat_x = patCenter_x.get(i)
									+ (s * vecPat_vx[i][j] + t * vecPat_ux[i][j]);
							pat_y = patCenter_y.get(i)
									+ (s * vecPat_vy[i][j] + t * vecPat_uy[i][j]);
							patternMapping(pat_x, pat_y, x, y);
						}
					}
				} else {
					colorMapping(x, y); // color_pattern
				}
			}
		}
	}

	private void closetViewSize(int x, int y) {
		if (closetMinX > x) {
			closetMinX = x;
		}
		if (closetMaxX < x) {
			closetMaxX = x;
		}
		if (closetMinY > y) {
			closetMinY = y;
		}
		if (closetMaxY < y) {
			closetMaxY = y;
		}
	}

	/**
	 * Crops the painted area for the closet gallery and scales it so its longer side equals
	 * closet_size minus closet_image_padding; a 100 x 200 box with 90 pixels to fill gives a scale
	 * of 0.45 and a 45 x 90 thumbnail. The box's maximum column and row fall outside the crop, and
	 * if nothing was painted the width is 0 - 280, which createBitmap rejects.
	 */
	private Bitmap closetImage(Bitmap bitmap) {
		Bitmap bitmap1 = Bitmap.createBitmap(bitmap, closetMinX, closetMinY,
				closetMaxX - closetMinX, closetMaxY - closetMinY);
		float size = getResources().getDimension(R.dimen.closet_size)
				- getResources().getDimension(R.dimen.closet_image_padding);
		float n = (closetMaxY - closetMinY) > (closetMaxX - closetMinX) ? closetMaxY
				- closetMinY
				: closetMaxX - closetMinX;
		float resize = size / n;
		int newX = (int) (((closetMaxX - closetMinX) * resize));
		int newY = (int) (((closetMaxY - closetMinY) * resize));
		Bitmap bitmap2 = Bitmap.createScaledBitmap(bitmap1, newX, newY, true);
		// Reset to the inverted extremes for the next cloth.
		closetMinX = 280;
		closetMinY = 530;
		closetMaxX = 0;
		closetMaxY = 0;
		return bitmap2;
	}

	/**
	 * Writes the pixel's offset from the grey quad's centre as s times v plus t times u by
	 * Cramer's rule with determinant D, leaving s and t in the fields. Returns 1 when s, t and s +
	 * t all lie in 0..1, meaning the pixel is inside the triangle, and 0 otherwise or when D is 0.
	 * With v = (-4,-4) and u = (4,-4), D is 32, and the offset (0,-3) gives s = t = 12 / 32 =
	 * 0.375, so it returns 1.
	 */
	private int getRatio(int org_x, int org_y, int i, int j) {
		double min = 0.0;
		double max = 1.0;

		int x = 0;
		int y = 0;
		boolean colorCondition = false;
		double D = vecGry_vx[i][j] * vecGry_uy[i][j] - vecGry_ux[i][j]
				* vecGry_vy[i][j];

		if (D == min) {
			colorCondition = false;
		} else {
			x = org_x - gryCenter_x.get(i);
			y = org_y - gryCenter_y.get(i);
			s = ((double) x * vecGry_uy[i][j] - (double) y * vecGry_ux[i][j]) / D;
			t = ((double) y * vecGry_vx[i][j] - (double) x * vecGry_vy[i][j]) / D;
			double plus = s + t;
			if (!((s < min) || (s > max))) {
				if (!((t < min) || (t > max))) {
					if (!((plus < min) || (plus > max))) {
						colorCondition = true;
					}
				}
			} else {
				colorCondition = false;
			}
		}
		return (colorCondition) ? 1 : 0;
	}

	/**
	 * Paints one template pixel with a flat colour: the colour named by
	 * DataBase.patternNo[colorPosition][0] when a colour applies, otherwise "Beige". Only pixels
	 * whose template green is 0 are written.
	 */
	private void colorMapping(double x1, double y1) {
		int x = (int) (x1);
		int y = (int) (y1);
		String colorName;
		if ((selectMenu != CLOTH)
				&& ((selectMenu != STORE || closetPatternCat != 99)))
			colorName = DataBase.patternNo[colorPosition][0];
		else
			colorName = "Beige";

		int[] rgb = new int[4];

		// load default color.
		try {
			// Bits 0-7, 8-15 and 16-23 of the packed colour go to rgb[2], rgb[1] and rgb[0], the
			// index order RGB_To_YCbCr weights.
			rgb[2] = DataBase.colorMap.get(colorName) & 0xFF;
			rgb[1] = (DataBase.colorMap.get(colorName) & 0xFF00) >> 8;
			rgb[0] = (DataBase.colorMap.get(colorName) & 0xFF0000) >> 16;

		} catch (java.lang.NullPointerException e) {
			// A missing map or colour name rebuilds the map for later pixels; this pixel keeps rgb
			// all zero, which convertPixel lifts to a luma of 30.
			DataBase.colorMap = new HashMap<String, Integer>();
			DataBase.colorCode();
		}
		if (gValue == 0) {
			convertPixel(rgb);
			int addr = ((y * 280)+x);
			fb.put(addr * 4 , (byte) (rValue & 0xFF));
			fb.put((addr * 4)+1 , (byte) (gValue & 0xFF));
			fb.put((addr * 4)+2 , (byte) (bValue & 0xFF));
			fb.put((addr * 4)+3 , (byte) (aValue & 0xFF));
		}
	}

	/**
	 * Paints one template pixel with the pattern: samples the texture at (x1, y1), shades it as
	 * colorMapping does and writes it at (x, y). Only pixels whose template green is 0 are
	 * written.
	 */
	private void patternMapping(double x1, double y1, int x, int y) {
		int[] rgba = new int[4];
		if (gValue == 0) {
			rgba = InterpolationPixel(x1, y1, rgba);
			convertPixel(rgba);
			int addr = ((y * 280)+x);
			fb.put((addr * 4) , (byte) (rValue & 0xFF));
			fb.put((addr * 4)+1 , (byte) (gValue & 0xFF));
			fb.put((addr * 4)+2 , (byte) (bValue & 0xFF));
			fb.put((addr * 4)+3 , (byte) (aValue & 0xFF));
		}
	}

	/**
	 * Bilinear sample of fpb at the fractional point (x1, y1) with the 280-pixel row stride of the
	 * shared buffers; bytes 0, 1 and 2 of the neighbours end in rgba[0], rgba[1] and rgba[2], and
	 * byte 3 in rgba[3]. At (3.25, 7.5) the pixels at x 3 to 4 and y 7 to 8 are weighted 0.75 and
	 * 0.25 across and 0.5 and 0.5 down, and the sum is truncated to int.
	 */
	int[] InterpolationPixel(double x1, double y1, int[] rgba) {
		int[] rectPoi1 = new int[4];
		int[] rectPoi2 = new int[4];
		int[] rectPoi3 = new int[4];
		int[] rectPoi4 = new int[4];

		int x = (int) (x1);
		int y = (int) (y1);

		// A point in the last column or row takes the pixel pair before it, with all the weight
		// on the edge pixel.
		if (firstPatBitmap.getWidth() - 1 == x) {
			x = firstPatBitmap.getWidth() - 2;
			x1 = x + 1;
		}
		if (firstPatBitmap.getHeight() - 1 == y) {
			y = firstPatBitmap.getHeight() - 2;
			y1 = y + 1;
		}
		int addr1 = (y * 280) + x;
		int addr2 = (y * 280)+(x+1);
		int addr3 = ((y+1)*280)+x;
		int addr4 = ((y+1)*280)+(x+1);

		rectPoi1[1] = fpb.get(addr1 * 4) & 0xFF;
		rectPoi1[2] = fpb.get((addr1 * 4)+1) & 0xFF;
		rectPoi1[3] = fpb.get((addr1 * 4)+2) & 0xFF;
		rectPoi1[0] = fpb.get((addr1 * 4)+3) & 0xFF;

		rectPoi2[1] = fpb.get(addr2 * 4) & 0xFF;
		rectPoi2[2] = fpb.get((addr2 * 4)+1) & 0xFF;
		rectPoi2[3] = fpb.get((addr2 * 4)+2) & 0xFF;
		rectPoi2[0] = fpb.get((addr2 * 4)+3) & 0xFF;

		rectPoi3[1] = fpb.get(addr3 * 4) & 0xFF;
		rectPoi3[2] = fpb.get((addr3 * 4)+1) & 0xFF;
		rectPoi3[3] = fpb.get((addr3 * 4)+2) & 0xFF;
		rectPoi3[0] = fpb.get((addr3 * 4)+3) & 0xFF;

		rectPoi4[1] = fpb.get(addr4 * 4) & 0xFF;
		rectPoi4[2] = fpb.get((addr4 * 4)+1) & 0xFF;
		rectPoi4[3] = fpb.get((addr4 * 4)+2) & 0xFF;
		rectPoi4[0] = fpb.get((addr4 * 4)+3) & 0xFF;

		rgba[2] = (int) (((y + 1 - y1) * (((x + 1 - x1) * rectPoi1[3]) + ((x1 - x) * rectPoi2[3])))
				+ ((y1 - y) * (((x + 1 - x1) * rectPoi3[3]) + ((x1 - x) * rectPoi4[3]))));
		rgba[1] = (int) (((y + 1 - y1) * (((x + 1 - x1) * rectPoi1[2]) + ((x1 - x) * rectPoi2[2])))
				+ ((y1 - y) * (((x + 1 - x1) * rectPoi3[2]) + ((x1 - x) * rectPoi4[2]))));
		rgba[0] = (int) (((y + 1 - y1) * (((x + 1 - x1) * rectPoi1[1]) + ((x1 - x) * rectPoi2[1])))
				+ ((y1 - y) * (((x + 1 - x1) * rectPoi3[1]) + ((x1 - x) * rectPoi4[1]))));
		rgba[3] = (int) (((y + 1 - y1) * (((x + 1 - x1) * rectPoi1[0]) + ((x1 - x) * rectPoi2[0])))
				+ ((y1 - y) * (((x + 1 - x1) * rectPoi3[0]) + ((x1 - x) * rectPoi4[0]))));
		return rgba;
	}

	/**
	 * Shades the base colour with the template: luma is lifted to at least 30, then scaled by
	 * template blue / 180 while chroma stays, so blue 180 keeps it and blue 90 turns a luma of 200
	 * into 100.
	 */
	private void convertPixel(int[] rgb) {
		double rate = (double) bValue / 180;
		RGB_To_YCbCr(rgb);
		if (yValue < 30) {
			yValue = 30;
		}
		yValue = yValue * rate;
		YCbCr_To_RGB();
	}

	/**
	 * Full-range BT.601 (JPEG) coefficients, with rgb[2] taking the 0.299 weight and rgb[0] the
	 * 0.114 weight.
	 */
	void RGB_To_YCbCr(int[] rgb) {
		yValue = 0.299 * rgb[2] + 0.587 * rgb[1] + 0.114 * rgb[0];
		cbValue = -0.16874 * rgb[2] - 0.33126 * rgb[1] + 0.50000 * rgb[0];
		crValue = 0.50000 * rgb[2] - 0.41869 * rgb[1] - 0.08131 * rgb[0];
	}

	/**
	 * The inverse writes bValue from Cr, rValue from Cb and gValue from both, clamps each to
	 * 0..254 and makes the pixel opaque.
	 */
	void YCbCr_To_RGB() {
		bValue = (int) (1.000 * yValue + 1.402 * crValue);
		gValue = (int) (1.000 * yValue - 0.34414 * cbValue - (0.71414 * crValue));
		rValue = (int) (1.000 * yValue + 1.772 * cbValue);
		if (bValue <= 0) {
			bValue = 0;
		}
		if (gValue <= 0) {
			gValue = 0;
		}
		if (rValue <= 0) {
			rValue = 0;
		}
		if (bValue >= 255) {
			bValue = 254;
		}
		if (gValue >= 255) {
			gValue = 254;
		}
		if (rValue >= 255) {
			rValue = 254;
		}
		aValue = 255;
	}

	/**
	 * Empties the closet: counters, delete mode, every parallel list and all layer maps, then
	 * draws the bare avatar and an empty gallery. Outside a saved-outfit load the grid also
	 * returns to the categories.
	 */
	private void closetRefresh() {
		Var.clothCount = 0;
		arrCount = 0;
		closetDeleteToggle = 0;
		preChoiceClothNo.clear();
		Var.ClothLayerArr.clear();

		ClothBitmapArr.clear();
		Var.ClosetBitmapArr.clear();
		Var.CategoryPositionArr.clear();
		Var.ColorPositionArr.clear();
		Var.PatternPositionArr.clear();
		Var.ClothPositionArr.clear();

		AvatarView();
		refresh_Button.setVisibility(View.INVISIBLE);
		closet_delete_button.setVisibility(View.INVISIBLE);
		try {
			closetResult_View.setAdapter(new ClosetImageAdapter(mContext));
		} catch (OutOfMemoryError e) {
			System.gc();
			closetResult_View.setAdapter(new ClosetImageAdapter(mContext));
		}
		if (selectMenu != STORE) {
			firstCategoryView(DataBase.resourceMenu, CATEGORY);
		}
	}

	/**
	 * Parses the saved outfit Store.selectFileName + ".fht" into storePosition.
	 * "2:1,3,99,0,40:4,0,2,5,60:" gives storeClothNo 1 and two rows, as split drops the trailing
	 * empty field. "0:" leaves one empty field, parseInt fails and storePosition becomes null, as
	 * for a missing or malformed file, with the exception text shown in a toast.
	 */
	private void externalTextRead() {
		try {
			FileInputStream fis = new FileInputStream(
					Store.selectFileName
							+ ".fht");
			int size = fis.available();
			byte[] buffer = new byte[size];
			fis.read(buffer);
			fis.close();
			String text = new String(buffer);
			storeClothNo = Integer.parseInt(text.subSequence(0,
					text.indexOf(":")).toString());
			String[] ss = new String[storeClothNo];
			String[][] str = null;
			storeClothNo--;
			ss = text.substring(text.indexOf(":") + 1).split(":");
			str = new String[ss.length][5];
			storePosition = new int[ss.length][5];
			for (int i = 0; i < ss.length; i++) {
				str[i] = ss[i].split(",");
			}

			for (int j = 0; j < str.length; j++) {
				for (int i = 0; i < str[j].length; i++) {
					storePosition[j][i] = Integer.parseInt(str[j][i]);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			storePosition = null;
			Toast.makeText(mContext, e.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Loads saved row i into the category, cloth, colour and pattern fields, switches to STORE
	 * mode and fills choiceClothNo; runs on the AsyncTask's worker thread.
	 */
	private void closetCloth(int i) {
		closetClothCat = storePosition[i][0];
		closetCloth = storePosition[i][1];
		closetPatternCat = storePosition[i][2];
		closetPattern = storePosition[i][3];
		categoryPosition = closetClothCat;
		colorPosition = closetPatternCat;
		patternPosition = closetPattern;
		selectMenu = STORE;
		choiceClothNo.add(DataBase.clothNo[closetClothCat][closetCloth]);
		// The category's cloth numbers go in at index 0 onward, so choiceClothNo.get(closetCloth)
		// names the saved cloth in closetCheck and clothDraw.
		choiceClothNo(closetClothCat);
	}

	private void choiceClothNo(int position) {
		String[] arrayName = DataBase.clothNo[position];
		for (int i = 0; i < arrayName.length; i++) {
			if (arrayName != null)
				choiceClothNo.add(i, arrayName[i]);
		}
		// The saved cloth's index within its category serves as the grid position.
		setListener(closetCloth);
	}

	/**
	 * Builds a new dialog on every call; onClick calls it directly and shows the result.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);
		if (id == NETWORK_ERROR) {
			String fail_msg = "Network Error!!";
			builder.setMessage(fail_msg).setNeutralButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int dialogid) {
							dialog.dismiss();
						}
					});
		} else if (id == REFRESH_BUTTON) {
			builder.setMessage("Do you want cloth all refresh?")
					.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int dialogid) {
									Toast.makeText(mContext,
											"Complete refresh all",
											Toast.LENGTH_SHORT).show();
									closetRefresh();
									dialog.dismiss();
								}
							})
					.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int dialogid) {
									dialog.dismiss();
								}
							});
		}
		return builder.create();
	}

	/**
	 * Sets the screen background and draws the avatar; if the chosen background runs out of memory
	 * bg01 is used instead, and the avatar draw gets one retry after a gc.
	 */
	private void avatarSetting() {
		try {
			Var.mainBg_View.setBackgroundResource(Var.bgRes);
		} catch (OutOfMemoryError e) {
			System.gc();
			Var.mainBg_View.setBackgroundResource(R.drawable.bg01);
		}
		try {
			AvatarView();
		} catch (OutOfMemoryError e) {
			System.gc();
			AvatarView();
		}
	}

	/**
	 * Detaches drawables from the given views so they can be released. Either argument may be
	 * null; each block stops at its first NullPointerException, so a view with no image or no
	 * background skips the steps after that call.
	 */
	private void setNull(ImageView iv, View v) {
		try {
			iv.getDrawable().setCallback(null);
			iv.getBackground().setCallback(null);
			iv.destroyDrawingCache();
			iv.setImageDrawable(null);
			iv.setBackgroundDrawable(null);

		} catch (NullPointerException e) {
		}
		try {
			v.getBackground().setCallback(null);
			v.destroyDrawingCache();
		} catch (NullPointerException e) {
		}
	}

	/**
	 * Runs on pause: clears the shared pixel channels and releases the drawables of the gallery,
	 * grid, avatar, background and refresh button.
	 */
	private void setInit() {
		bValue = 0;
		gValue = 0;
		rValue = 0;
		aValue = 0;
		setNull(null, closetResult_View);
		setNull(null, allList_View);
		setNull(avatar_View, null);
		setNull(null, Var.mainBg_View);
		setNull(refresh_Button, null);
	}

	@Override
	public void onClick(View v) {
		// Captured on every click; setListener reads it later to find the gallery's cloth.
		closetViewPosition = closetResult_View.getSelectedItemPosition();
		switch (v.getId()) {
		case R.id.bar_title:
			CloseAll.closeAll();
			break;
		case R.id.save_button:
			// Save, cart, SNS and colour all need at least one worn cloth.
			if (Var.clothCount == 0) {
				Toast.makeText(mContext, "Select at least one cloth first",
						Toast.LENGTH_SHORT).show();
			} else if (Var.clothCount > 0) {
				Var.mainInterface_View.setVisibility(View.GONE);
				Var.main5Button_View.setVisibility(View.VISIBLE);
				saveTextAndImage();
			}
			break;
		case R.id.avatar:
			if (CloseAll.toggle == CloseAll.CLOSE_ALL) {
				Var.closetView_View.setVisibility(View.VISIBLE);
				closetResult_View.setVisibility(View.VISIBLE);
				Var.mainInterface_View.setVisibility(View.GONE);
				Var.main5Button_View.setVisibility(View.VISIBLE);
				adView.setVisibility(View.GONE);
				save_button.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.closet_delete_button:
			if (closetDeleteToggle == 1) {
				closetDeleteToggle(1);
			} else if (closetDeleteToggle == 0) {
				closetDeleteToggle(0);
			}
			break;
		case R.id.refresh_button:
			onCreateDialog(REFRESH_BUTTON).show();
			break;
		case R.id.plus_button:
			Var.mainInterface_View.setVisibility(View.VISIBLE);
			Var.main5Button_View.setVisibility(View.GONE);
			firstCategoryView(DataBase.resourceMenu, CATEGORY);
			save_button.setVisibility(View.GONE);
			adView.setVisibility(View.VISIBLE);
			break;
		case R.id.store_button:
			startActivity(new Intent(mContext, Store.class));
			break;
		case R.id.cart_button:
			if (Var.clothCount == 0) {
				Toast.makeText(mContext, "Select at least one cloth first",
						Toast.LENGTH_SHORT).show();
			} else if (Var.clothCount > 0) {
				startActivity(new Intent(mContext, Shopping.class));
			}
			break;
		case R.id.setting_button:
			startActivity(new Intent(mContext, Setting_Avatar.class));
			break;
		case R.id.sns_button:
			if (Var.clothCount == 0) {
				Toast.makeText(mContext, "Select at least one cloth first",
						Toast.LENGTH_SHORT).show();
			} else if (Var.clothCount > 0) {
				try {
					// getActiveNetworkInfo returns null when no network is active; the
					// NullPointerException then reaches the catch below, which shows the same
					// dialog.
					ConnectivityManager conMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
					NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
					if (!networkInfo.isConnected()) {
						onCreateDialog(NETWORK_ERROR).show();
						Toast.makeText(mContext, "NETWORK_ERROR",
								Toast.LENGTH_SHORT).show();
					} else {
						// The image is written on a worker thread under DataBase.saveFileName;
						// message 2 opens Sns and message 1 carries the error text.
						Thread thread = new Thread(new Runnable() {
							public void run() {
								Message msg = new Message();
								String str = saveExternalImage(DataBase.saveFileName);
								if (str.equals("true")) {
									msg.what = 2;
								} else {
									msg.what = 1;
									msg.obj = str;
								}
								saveClothHandler.sendMessage(msg);
							}
						});
						thread.start();
					}
				} catch (NullPointerException e) {
					e.printStackTrace();
					onCreateDialog(NETWORK_ERROR).show();
					Toast.makeText(mContext, "NETWORK_ERROR2",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.info_button:
			startActivity(new Intent(mContext, Info.class));
			break;
		case R.id.cloth_button:
			firstCategoryView(DataBase.resourceMenu, CATEGORY);
			break;
		case R.id.color_button:
			if (Var.clothCount == 0) {
				Toast.makeText(mContext, "Select at least one cloth first",
						Toast.LENGTH_SHORT).show();
			} else if (Var.clothCount > 0) {
				firstCategoryView(DataBase.resourceColor, COLOR);
			}
			break;
		default:
			break;
		}
		// Any click other than refresh or the delete button itself leaves delete mode.
		if (closetDeleteToggle == 1 && v.getId() != R.id.refresh_button
				&& v.getId() != R.id.closet_delete_button) {
			closetDeleteToggle(1);
		}
		// Two back presses quit only when no other click comes between them.
		backButtonCount = 0;
	}

	/**
	 * Receives the save threads' results on the main thread: 0 means saved, 1 carries error text
	 * in obj, 2 means the image is ready for Sns.
	 */
	Handler saveClothHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "Saved clothes", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(mContext, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
				break;
			case 2:
				startActivity(new Intent(mContext, Sns.class));
				break;
			}
		}
	};

	/**
	 * On a worker thread, saves the outfit list as <stamp>.fht and the picture as <stamp>.fhi,
	 * both named with the same 14-digit yyyyMMddHHmmss stamp so they pair up; only the image
	 * result decides the message sent.
	 */
	void saveTextAndImage() {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String str = "";
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				Date date = new Date(System.currentTimeMillis());
				str = df.format(date);
				saveExternalText(str);
				str += ".fhi";
				str = saveExternalImage(str);
				if (str.equals("true")) {
					msg.what = 0;
				} else {
					msg.obj = str;
					msg.what = 1;
				}
				saveClothHandler.sendMessage(msg);
			}
		});
		thread.start();
	}

	/**
	 * The first press shows a warning; the second calls onDestroy, which finishes the activity and
	 * kills the process.
	 */
	@Override
	public void onBackPressed() {
		backButtonCount++;
		if (backButtonCount == 1) {
			Toast.makeText(mContext, "Press once more to quit",
					Toast.LENGTH_SHORT).show();
		} else if (backButtonCount == 2) {
			backButtonCount = 0;
			onDestroy();
		}
	}

	/**
	 * Looks up every view, registers this activity as click listener, installs the grid and
	 * gallery item listeners, loads the avatar and then either draws it or starts loading a saved
	 * outfit. mContext is set here, so code using it must not run before the first resume.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mContext = this;

		adView = (AdView) findViewById(R.id.ad);

		intro = findViewById(R.id.intro); // intro display control
		barTitle_View = findViewById(R.id.bar_title);

		Var.mainBg_View = findViewById(R.id.mainBg_View);

		avatar_View = (ImageView) findViewById(R.id.avatar);

		Var.closetView_View = findViewById(R.id.closet_view);
		closetResult_View = (Gallery) findViewById(R.id.closet_result);
		Var.main5Button_View = findViewById(R.id.main_5button);

		Var.mainInterface_View = findViewById(R.id.main_interface);
		allList_View = (GridView) findViewById(R.id.all_list);
		Var.categoryInterface_View = findViewById(R.id.category_interface);
		refresh_Button = (ImageButton) findViewById(R.id.refresh_button);
		closet_delete_button = (ImageButton) findViewById(R.id.closet_delete_button);

		save_button = (ImageView) findViewById(R.id.save_button);

		barTitle_View.setOnClickListener(mContext);
		avatar_View.setOnClickListener(mContext);

		refresh_Button.setOnClickListener(mContext);
		closet_delete_button.setOnClickListener(mContext);
		save_button.setOnClickListener(mContext);

		findViewById(R.id.info_button).setOnClickListener(mContext);
		findViewById(R.id.setting_button).setOnClickListener(mContext);
		findViewById(R.id.sns_button).setOnClickListener(mContext);
		findViewById(R.id.cart_button).setOnClickListener(mContext);
		findViewById(R.id.plus_button).setOnClickListener(mContext);
		findViewById(R.id.cloth_button).setOnClickListener(mContext);
		findViewById(R.id.color_button).setOnClickListener(mContext);
		findViewById(R.id.store_button).setOnClickListener(mContext);

		// Grid taps step through the modes: a category opens its clothes, a cloth is drawn plain,
		// a colour opens its patterns and a pattern recolours the cloth selected in the gallery.
		allList_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				closetViewPosition = closetResult_View.getSelectedItemPosition();
				if (selectMenu == CATEGORY) {
					secondCategoryView("", position, CLOTH);
					categoryPosition = position;
				} else if (selectMenu == CLOTH) {
					// A plain cloth resets colorPosition to 99, which clothDraw records for its
					// layer.
					colorPosition = 99;
					progressDialog = ProgressDialog.show(mContext, null,
							"Processing...", true, false);
					selectMenu = CLOTH;
					setListener(position);

				} else if (selectMenu == COLOR) {
					secondCategoryView(DataBase.patternFolder[position],
							position, PATTERN);
					colorPosition = position;
				} else if (selectMenu == PATTERN) {
					progressDialog = ProgressDialog.show(mContext, null,
							"Processing...", true, false);
					selectMenu = PATTERN;
					patternPosition = position;
					setListener(position);
				}
				if (closetDeleteToggle == 1) {
					closetDeleteToggle(1);
				}
				System.gc();
			}
		});
		closetResult_View.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// In delete mode a gallery tap removes that cloth; otherwise it opens the colour
				// grid for recolouring.
				if (closetDeleteToggle == 1) {
					closetItemDelete(position);
					closetResult_View.setSelection(position - 1);
				} else {
					Var.mainInterface_View.setVisibility(View.VISIBLE);
					Var.main5Button_View.setVisibility(View.GONE);
					firstCategoryView(DataBase.resourceColor, COLOR);
				}
			}
		});
		closetResult_View.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int position, long arg3) {
						closetDeleteToggle(0);
						return false;
					}
				});

		// The intro view is hidden 2000 ms after each resume.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				intro.setVisibility(View.GONE);
			}
		}, 2000);

		DataBase.colorCode();

		loadAvatar();

		// OFF draws the avatar as it stands; ON loads the outfit file named by
		// Store.selectFileName.
		if (Var.STORE == "OFF") {
			avatarSetting();
		} else if (Var.STORE == "ON") {
			progressDialog = ProgressDialog.show(mContext, null,
					"Processing...", true, true);
			externalTextRead();
			// The closet is cleared only when no stored outfit is loading. STORE is set to OFF so
			// a later resume does not load the file again. A file that could not be read loads
			// nothing, and the worn clothes are drawn as they were.
			if (storePosition == null) {
				progressDialog.dismiss();
				avatarSetting();
			} else {
				// The closet is emptied only before the first row; asyncNo is non-zero while rows
				// are still loading.
				if (asyncNo == 0) {
					try {
						closetRefresh();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				new asyncClosetCloth().execute(0);
			}
			Var.STORE = "OFF";
		}

		adView.loadAd(new AdRequest());
	}

	/**
	 * Reads seven avatar choices from the "pref" preferences, each defaulting to 0, and builds
	 * modelDB asset names from the DataBase name tables: "<model>_base.png" for the body, "set_"
	 * plus model, expression, eye colour and makeup for the face, style plus colour for the hair,
	 * and the model's hands. The background is a drawable resource id looked up by name.
	 */
	void loadAvatar() {
		int setValueModeltype = 0;
		int setValueHairstyle = 0;
		int setValueHaircolor = 0;
		int setValueBackground = 0;
		int setValueExpression = 0;
		int setValueMakeup = 0;
		int setValueEyecolor = 0;
		String MODELTYPE = "Model type";
		String HAIRSTYLE = "Hair style";
		String HAIRCOLOR = "Haircolor";
		String BACKGROUND = "Background";
		String EXPRESSION = "Expression";
		String MAKEUP = "Make up";
		String EYECOLOR = "Eye color";
		String FOLDERNAME = "drawable";
		String PACKAGENAME = "com.dalnomex.fashion.lite";

		setValueModeltype = getAll(mContext, setValueModeltype, MODELTYPE);
		setValueHairstyle = getAll(mContext, setValueHairstyle, HAIRSTYLE);
		setValueHaircolor = getAll(mContext, setValueHaircolor, HAIRCOLOR);
		setValueBackground = getAll(mContext, setValueBackground, BACKGROUND);
		setValueExpression = getAll(mContext, setValueExpression, EXPRESSION);
		setValueMakeup = getAll(mContext, setValueMakeup, MAKEUP);
		setValueEyecolor = getAll(mContext, setValueEyecolor, EYECOLOR);

		String avatar = DataBase.fileNameModeltype[setValueModeltype]
				+ "_base" + ".png";
		Var.avatarRes = loadBitmap(avatar);
		String face = "set_"
				+ DataBase.fileNameModeltype[setValueModeltype]
				+ DataBase.fileNameExpression[setValueExpression]
				+ DataBase.fileNameEyecolor[setValueEyecolor]
				+ DataBase.fileNameMakeup[setValueMakeup] + ".png";
		Var.faceRes = loadBitmap(face);
		String hair = DataBase.fileNameHairstyle[setValueHairstyle]
				+ DataBase.fileNameHaircolor[setValueHaircolor] + ".png";
		Var.hairRes = loadBitmap(hair);

		Var.bgRes = getResources().getIdentifier(
				DataBase.fileNameBackground[setValueBackground], FOLDERNAME,
				PACKAGENAME);

		String hands = DataBase.fileNameHands[setValueModeltype] + ".png";
		Var.handsRes = loadBitmap(hands);
	}

	/**
	 * Decodes modelDB/<fileName>. An IOException or other exception returns null, and an
	 * OutOfMemoryError gets one more decode after a gc. A null base bitmap later makes AvatarView
	 * open Setting_Avatar.
	 */
	private Bitmap loadBitmap(String fileName) {
		Bitmap bitmap = null;
		AssetManager mngr = getResources().getAssets();
		try (InputStream is = mngr.open("modelDB/" + fileName)) {
			bitmap = BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			System.gc();
			// One more decode after the gc; if it fails too, null is returned.
			try (InputStream is = mngr.open("modelDB/" + fileName)) {
				bitmap = BitmapFactory.decodeStream(is);
			} catch (Exception | OutOfMemoryError e2) {
				e2.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Reads one int choice from the "pref" preferences, with iChoice as the default.
	 */
	private int getAll(Context context, int iChoice, String sChoice) {
		SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
		return pref.getInt(sChoice, iChoice);
	}

	@Override
	public void onPause() {
		super.onPause();
		setInit();
	}

	@Override
	protected void onDestroy() {
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();
	}

	/**
	 * Grid adapter with categoryCount cells. CATEGORY and COLOR cells take drawable ids from
	 * intArr and CLOTH and PATTERN cells take bitmaps from categoryBitmap, both by position, so
	 * the front of each list must hold the current items.
	 */
	public class CategoryImageAdapter extends BaseAdapter {
		private Context mContext;
		private ImageView categoryImageView;
		private int size;
		private int pTop, pBottom, pLeft, pRight;
		private AbsListView.LayoutParams lp;

		public CategoryImageAdapter(Context c) {
			mContext = c;
			size = (int) getResources().getDimension(R.dimen.category_size);
			pTop = (int) getResources().getDimension(R.dimen.category_padding_top);
			pBottom = (int) getResources().getDimension(R.dimen.category_padding_bottom);
			pLeft = (int) getResources().getDimension(R.dimen.category_padding_left);
			pRight = (int) getResources().getDimension(R.dimen.category_padding_right);
			lp = new AbsListView.LayoutParams(size, size);
		}

		public int getCount() {
			return categoryCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled cells are reused; new ones get the square size and padding read from
			// dimension resources.
			if (convertView == null) {
				categoryImageView = new ImageView(mContext);
				categoryImageView.setLayoutParams(lp);
				categoryImageView.setPadding(pLeft, pTop, pRight, pBottom);
				categoryImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				categoryImageView = (ImageView) convertView;
			}
			if (selectMenu == CATEGORY || selectMenu == COLOR) {
				categoryImageView.setImageResource(intArr.get(position));
			} else if (selectMenu == CLOTH || selectMenu == PATTERN) {
				categoryImageView.setImageBitmap(categoryBitmap.get(position));
			}
			categoryImageView.getDrawable().setCallback(null);
			categoryImageView.destroyDrawingCache();
			return categoryImageView;
		}
	}

	/**
	 * Gallery adapter over the worn clothes; its count is Var.clothCount, so the gallery is empty
	 * while closetCheck has zeroed it.
	 */
	public class ClosetImageAdapter extends BaseAdapter {
		private Context mContext;
		private ClosetLayout closetLayout;

		public ClosetImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return Var.clothCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			// Records the last position asked for, which closetDeleteToggle uses to restore the
			// selection.
			closetPosition = position;
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				closetLayout = new ClosetLayout(mContext);
			} else {
				closetLayout = (ClosetLayout) convertView;
			}
			closetLayout.setClothImage(position);
			closetLayout.setDeleteImage(position);
			// Showing any cell makes the delete button visible.
			if (Var.clothCount > 0) {
				closet_delete_button.setVisibility(View.VISIBLE);
			}
			return closetLayout;
		}
	}

	/**
	 * One gallery cell, inflated from main_closet_image_layout: the cloth thumbnail with a delete
	 * mark over it.
	 */
	private class ClosetLayout extends FrameLayout {
		private ImageView closetImageView;
		private ImageView closetDeleteImageView;

		public ClosetLayout(Context context) {
			super(context);
			LayoutInflater mInflater = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
			mInflater.inflate(R.layout.main_closet_image_layout, this, true);
			closetImageView = (ImageView) findViewById(R.id.main_closet_image);
			closetDeleteImageView = (ImageView) findViewById(R.id.main_closet_delete);
		}

		/**
		 * Gallery position 0 maps to the last entry of Var.ClothLayerArr: with layers [10, 40,
		 * 25], position 0 shows layer 25's thumbnail. The list is reversed back, so other code
		 * sees its order unchanged.
		 */
		void setClothImage(int position) {
			// the closet lists the most recently added cloth first
			Collections.reverse(Var.ClothLayerArr);
			closetImageView.setImageBitmap(Var.ClosetBitmapArr.get(Var.ClothLayerArr.get(position)));
			Collections.reverse(Var.ClothLayerArr);
		}

		/**
		 * The mark is shown only in delete mode; closetDeleteToggle installs a new adapter on each
		 * switch, so the cells are rebuilt.
		 */
		void setDeleteImage(int position) {
			if (closetDeleteToggle == 1) {
				closetDeleteImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Background step of the saved-outfit load: draws row asyncNo through closetCloth, whose
	 * worker thread then posts to the handler that starts the next row.
	 */
	private class asyncClosetCloth extends AsyncTask<Integer, Integer, Long> {
		@Override
		protected Long doInBackground(Integer... params) {
			closetCloth(asyncNo);
			return 0L;
		}
	}

}
