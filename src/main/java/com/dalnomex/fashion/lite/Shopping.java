/*
 * Lists the clothing items counted by Var.clothCount, one row each with a bitmap, a pattern name
 * and a category name, all read from the shared Var and DataBase tables when the screen is
 * created. Tapping a row stores its position in Var.shopListPosition and checks for a connected
 * network. With one, it opens ShoppingResult, which reads that position to build its search;
 * without one, it shows an error dialog instead. The nested item, adapter and view classes hold
 * each row's data, bind it to recycled rows and inflate the row layout.
 */
package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public class Shopping extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    final String TAG = this.getClass().getSimpleName();
	/**
	 * Codes that pick the message in createDialog.
	 */
	private static final int NO_ITEM = 1;
	private static final int UNKNOWN_ERROR = 2;
	private static final int NETWORK_ERROR = 3;
	/**
	 * Static error code that the dialog's OK button resets to 0; inside findItem the parameter of
	 * the same name hides it.
	 */
	public static int reason = 0;
	private static final boolean SEARCH_FAIL = false;
	
	/**
	 * The activity itself, passed wherever a Context or a listener is needed.
	 */
	Shopping mContext;
	ListView shop_product;
	private AdView adView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping);
		
		mContext = this;
		adView = (AdView) this.findViewById(R.id.ad);
		
		findViewById(R.id.shopping_back).setOnClickListener(mContext);

		shop_product = (ListView) findViewById(R.id.shopping_list_view);
		// The adapter is filled completely before it is attached to the list below.
		IconTextListAdapter adapter = new IconTextListAdapter(mContext);

		int count = Var.clothCount;

		for (int i = 0; i < count; i++) {
			// ClothLayerArr maps row i to the slot used for both the bitmap and the color
			// position, while the category is read from CategoryPositionArr at i itself.
			Bitmap bitmap = Var.ClosetBitmapArr.get(Var.ClothLayerArr.get(i));
			String colorName = null;
			// When the color position falls outside patternNo, the exception is swallowed and
			// colorName stays null, so the row shows no color name.
			try {
				colorName = DataBase.patternNo[Var.ColorPositionArr.get(Var.ClothLayerArr.get(i))][0] + " ";
			} catch (ArrayIndexOutOfBoundsException e) {
			} // end of try-catch
			String categoryName = DataBase.categoryName[Var.CategoryPositionArr.get(i)];

			adapter.addItem(new IconTextItem(bitmap, colorName, categoryName));
		} // end of for-statement

		shop_product.setAdapter(adapter);
		shop_product.setOnItemClickListener(mContext);

	} // end of onCreate method

	/**
	 * Starts the result screen only when a connected network exists. The value written below goes
	 * to the parameter, not the static field, and it is that parameter that the final check reads.
	 * Example: onItemClick passes NO_ITEM (1); with no active network getActiveNetworkInfo returns
	 * null, the NullPointerException branch sets the parameter to 3, the dialog opens and no
	 * intent is sent.
	 */
	public void findItem(int reason) {
		try {
			ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = conMan.getActiveNetworkInfo();
			if (!networkInfo.isConnected()) {
				reason = NETWORK_ERROR;
				createDialog(NETWORK_ERROR);
			} // end of if-statement
		} catch (NullPointerException e) {
			// no active network
			reason = NETWORK_ERROR;
			createDialog(NETWORK_ERROR);
		} // end of try-catch

		if (reason != NETWORK_ERROR) {
			Intent intent = new Intent(mContext, ShoppingResult.class);
			startActivity(intent);
		} // end of if-statement
	}

	/**
	 * Shows a cancelable alert whose text depends on id; an id other than the three codes leaves
	 * the message null. OK dismisses it and sets the static reason back to 0.
	 */
	protected void createDialog(int id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(true);

		String fail_msg = null;

		switch (id) {
		case NETWORK_ERROR:
			fail_msg = "Network Error!!";
			break;
		case UNKNOWN_ERROR:
			fail_msg = "Unknown Error!!";
			break;
		case NO_ITEM:
			fail_msg = "No items on e-Bay!";
			break;
		}

		builder.setMessage(fail_msg).setNeutralButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int dialogid) {
				dialog.dismiss();
				reason = 0;
			}
		});

		AlertDialog fail_alert = builder.create();
		fail_alert.show();
	}

	/**
	 * Row data: an optional bitmap plus a string array whose index 0 is shown as the first text
	 * and index 1 as the second.
	 */
	@SuppressWarnings("all")
	public class IconTextItem {
		private Bitmap mIcon;
		private boolean mSelectable = true;
		private String[] mData;

		public IconTextItem(Bitmap bitmap, String colorName, String categoryName) {
			mIcon = bitmap;
			mData = new String[2];
			mData[0] = colorName;
			mData[1] = categoryName;
		} // end of constructor

		public IconTextItem(Bitmap icon, String[] data) {
			mIcon = icon;
			mData = data;
		}

		public IconTextItem(String text) {
			mIcon = null;
			mData = new String[2];
			mData[0] = null;
			mData[1] = text;
		}

		public boolean isSelectable() {
			return mSelectable;
		}

		public void setSelectable(boolean selectable) {
			mSelectable = selectable;
		}

		public String[] getData() {
			return mData;
		}

		/**
		 * Returns null when there is no array or the index is past its end, so a short array
		 * leaves the second text blank.
		 */
		public String getData(int index) {
			if (mData == null || index >= mData.length) {
				return null;
			}

			return mData[index];
		}

		public void setData(String[] data) {
			mData = data;
		}

		public void setIcon(Bitmap icon) {
			mIcon = icon;
		}

		public Bitmap getIcon() {
			return mIcon;
		}

		/**
		 * Returns 0 only when both arrays have equal length and equal elements at each index, -1
		 * otherwise, so it tests equality rather than ordering; an item with no data throws
		 * IllegalArgumentException.
		 */
		public int compareTo(IconTextItem other) {
			if (mData != null) {
				String[] otherData = other.getData();
				if (mData.length == otherData.length) {
					for (int i = 0; i < mData.length; i++) {
						if (!mData[i].equals(otherData[i]))
							return -1;
					}
				} else {
					return -1;
				}
			} else {
				throw new IllegalArgumentException();
			}
			return 0;
		}

	}

	/**
	 * Keeps rows in an in-memory list in the order they were added; each row's id is its position.
	 */
	@SuppressWarnings("all")
	public class IconTextListAdapter extends BaseAdapter {

		private Context mContext;

		private List<IconTextItem> mItems = new ArrayList<IconTextItem>();

		IconTextView itemView;

		public IconTextListAdapter(Context context) {
			mContext = context;
		}

		public void addItem(IconTextItem it) {
			mItems.add(it);
		}

		public void setListItems(List<IconTextItem> list) {
			mItems = list;
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		public boolean areAllItemsSelectable() {
			return false;
		}

		/**
		 * A position outside the list gives false instead of an exception.
		 */
		public boolean isSelectable(int position) {
			try {
				return mItems.get(position).isSelectable();
			} catch (IndexOutOfBoundsException ex) {
				return false;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new row view is built only when there is none to recycle. Either way the icon and both
		 * texts are rebound from the item at position, so a recycled row shows the current item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				itemView = new IconTextView(mContext, mItems.get(position));
			} else {
				itemView = (IconTextView) convertView;
			}
			itemView.setIcon(mItems.get(position).getIcon());
			itemView.setText(0, mItems.get(position).getData(0));
			itemView.setText(1, mItems.get(position).getData(1));
			return itemView;
		}

	}

	public class IconTextView extends LinearLayout {

		private ImageView mIcon;
		private TextView mText01;
		private TextView mText02;
		IconTextItem aItem;

		public IconTextView(Context context, IconTextItem aItem) {
			super(context);

			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(R.layout.shopping_list, this, true);

			mIcon = (ImageView) findViewById(R.id.iconItem);
			mText01 = (TextView) findViewById(R.id.dataItem01);
			mText02 = (TextView) findViewById(R.id.dataItem02);

			// aItem is set only here, so a recycled row still reports the item it was first built
			// with.
			this.aItem = aItem;
		}

		/**
		 * Indexes other than 0 and 1 are ignored.
		 */
		public void setText(int index, String data) {
			if (index == 0) {
				mText01.setText(data);
			} else if (index == 1) {
				mText02.setText(data);
			}
		}

		public IconTextItem getIconTextItem() {
			return aItem;
		}

		public void setIcon(Bitmap bitmap) {

			mIcon.setImageBitmap(bitmap);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shopping_back :
				onBackPressed();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ShoppingResult reads Var.shopListPosition to choose the category, cloth and color for
		// its search URL; Var.ebayno is reset before each search.
		Var.shopListPosition = position;
		Var.ebayno = 0;
		findItem(NO_ITEM);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// A new ad request is made on every resume.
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
		// The ad view is released before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}
} // end of class
