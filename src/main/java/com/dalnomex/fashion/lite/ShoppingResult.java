/*
 * Runs an eBay search for the item chosen on the previous screen and lists the results, with a
 * trailing row that loads the next page. Each load runs on a new thread. XMLParsing builds the
 * request URL from DataBase.apiUrl and the Var selections, parses the response with EbayApiHandler
 * and copies its per-item maps, keyed by item number, into the fields here. A Handler then binds
 * or refreshes the list on the main thread, updates the count text and closes the progress dialog.
 * Map keys line up with list positions, which is how getView finds an image URL and a click finds
 * the item page.
 */
package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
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

import image.downloader.ImageLoader;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class ShoppingResult extends Activity implements View.OnClickListener {

    final String TAG = this.getClass().getSimpleName();
	ShoppingResult mContext;
	IconTextListAdapter adapter;
	TextView resultText;
	ListView shoppingResultList;
	/**
	 * Number of items parsed so far, taken from the parser; it bounds the loops that turn map
	 * entries into rows.
	 */
	int resultNow;
	/**
	 * Total shown verbatim in the count text.
	 */
	String resultTotal;
	int totalPage;
	ProgressDialog progressDialog;
	/**
	 * Starts empty so getView has a map to read before the first parse replaces it.
	 */
	HashMap<Integer, String> bitmapString = new HashMap<Integer, String>();
	HashMap<Integer, String> itemUrl;
	HashMap<Integer, String> resultTitle;
	HashMap<Integer, String> resultPrice1;
	HashMap<Integer, String> resultPrice2;
	HashMap<Integer, String> resultPrice3;
	HashMap<Integer, String> resultPrice4;
	/**
	 * Title of the load-more row; rows are told apart by comparing their title with this text.
	 */
	final String moreData = "+ more result data";
	/**
	 * Value of resultNow before a next-page parse, so only keys from here up are added as rows.
	 */
	int searchCounter;
	int count = 10;
	/**
	 * Page number sent in the URL, starting at 1 and raised before each next-page request.
	 */
	int pageNo = 1;
	private AdView adView = null;

	ImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_result);

		mContext = this;
		adView = (AdView) this.findViewById(R.id.ad);
		imageLoader = new ImageLoader(mContext);

		findViewById(R.id.result_back).setOnClickListener(mContext);

		shoppingResultList = (ListView) findViewById(R.id.shopping_result_list);
		resultText = (TextView) findViewById(R.id.result_text);

		adapter = new IconTextListAdapter(mContext);

		// A load-more row fetches the next page instead of opening a browser; the dialog shown
		// first is closed by moreHandler.
		shoppingResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter.mItems.get(position).getData(0).equals(moreData)) {
					setProgressDialog();
					setMoreListener(position);
				} else {
					goToEbayPage(position);
				}
			}
		});

		try {
			// The adapter was just created, so its list is already empty here.
			adapter.mItems.clear();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		// The dialog is shown before the thread starts so that firstHandler always has one to
		// dismiss.
		setProgressDialog();
		setFirstListener();
	}

	/**
	 * Indeterminate, cancelable dialog; cancelling it calls onBackPressed, which leaves the screen
	 * and clears the Var lists. Each call replaces the stored reference.
	 */
	private void setProgressDialog() {
		progressDialog = ProgressDialog.show(mContext, null, "Searching...", true, true);
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				onBackPressed();
			}
		});
	}

	/**
	 * Parsing runs off the main thread; the empty message hands the UI work to firstHandler once
	 * the rows are built.
	 */
	private void setFirstListener() {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				setFirstListView();
				firstHandler.sendEmptyMessage(0);
			}
		});
		thread.start();
	}

	/**
	 * Created with the no-argument constructor while the activity is constructed on the main
	 * thread, so handleMessage runs there. The adapter is attached only after the worker has
	 * finished filling it.
	 */
	private Handler firstHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			shoppingResultList.setAdapter(adapter);
			resultText.setText("Result : " + resultNow + "/" + resultTotal);
			progressDialog.dismiss();
		}
	};

	/**
	 * On a failed first parse resultNow and totalPage stay 0, so no item rows are added, but 0 !=
	 * 1 still adds the load-more row and the text reads "Result : 0/null".
	 */
	void setFirstListView() {
		XMLParsing();

		for (int i = 0; i < resultNow; i++) {
			adapter.addItem(new IconTextItem(resultTitle.get(i), resultPrice1.get(i), resultPrice2.get(i), resultPrice3.get(i), resultPrice4.get(i)));

		} // end of for_statement

		// Example: with totalPage 3, the load-more row follows pages 1 and 2 but not page 3; the
		// pageNo < 100 test stops paging after page 100.
		if (totalPage != pageNo && pageNo < 100) {
			adapter.addItem(new IconTextItem(moreData, null, null, null, null));
		}
	}

	private void setMoreListener(int position) {
		// Copied into a final local so the Runnable can read it.
		final int pos = position;
		Thread t = new Thread(new Runnable() {
			public void run() {
				setMoreListView(pos);
				moreHandler.sendEmptyMessage(0);
			}
		});
		t.start();
	}

	private Handler moreHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			adapter.notifyDataSetChanged();
			resultText.setText("Result : " + resultNow + "/" + resultTotal);
			progressDialog.dismiss();
		}
	};

	/**
	 * pageNo is raised before XMLParsing so makeEbayUrl asks for the next page. Example: page 1
	 * gave keys 0 to 9, so resultNow is 10. If the parser continues the numbering, page 2 yields
	 * keys 10 to 19 and resultNow 20, and rows 10 to 19 replace the load-more row at position 10.
	 */
	void setMoreListView(final int listPosition) {
		pageNo += 1;
		searchCounter = resultNow;
		XMLParsing();

		// The list reads mItems on the main thread, so the rows change there, just before
		// moreHandler calls notifyDataSetChanged.
		runOnUiThread(new Runnable() {
			public void run() {
				// Removing the load-more row first keeps each row's position equal to its map key.
				adapter.mItems.remove(listPosition);
				for (int i = searchCounter; i < resultNow; i++) {
					adapter.addItem(new IconTextItem(resultTitle.get(i), resultPrice1.get(i), resultPrice2.get(i), resultPrice3.get(i), resultPrice4.get(i)));

				}// end of for_statement

				if (totalPage != pageNo && pageNo < 100) {
					adapter.addItem(new IconTextItem(moreData, null, null, null, null));
				}
			}
		});
	}

	/**
	 * The fields are replaced only after a parse completes. Any exception is printed and the
	 * earlier values remain; if only totalPages fails to parse, the maps and counts are new but
	 * totalPage keeps its old value.
	 */
	void XMLParsing() {
		Var.ebayUrl = makeEbayUrl(Var.shopListPosition);
		InputSource is = null;

		try {
			URL url = new URL(Var.ebayUrl);

			URLConnection uc = url.openConnection();

			is = new InputSource(uc.getInputStream());

			SAXParserFactory factory = SAXParserFactory.newInstance();
			// EbayApiHandler matches on localName, which only a namespace-aware parser fills
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlreader = parser.getXMLReader();
			// do not resolve external entities where the reader supports it
			try {
				xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException featureException) {
			}
			EbayApiHandler ah = new EbayApiHandler();

			xmlreader.setContentHandler(ah);
			xmlreader.parse(is);

			itemUrl = ah.getViewItemURL();
			bitmapString = ah.getGalleryURL();
			resultTitle = ah.getTitle();
			resultPrice1 = ah.getCurrentPrice();
			resultPrice2 = ah.getConvertedCurrentPrice();
			resultPrice3 = ah.getShippingServiceCost();
			resultPrice4 = ah.getBidCount();
			resultTotal = ah.totalEntries;
			resultNow = ah.itemNo;
			totalPage = Integer.parseInt(ah.totalPages);
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				// If the connection failed, is is still null and the resulting exception is
				// ignored here.
				is.getByteStream().close();
			} catch (Exception e) {
			}
		}
	} // end of XMLParsing

	// Builds the request URL from the API segments, inserting search values after fixed segment indices
	private String makeEbayUrl(int listPosition) {
		// Each DataBase.apiUrl segment is appended in order, and a value follows segments 6, 7,
		// 12, 16, 18, 20, 22, 24 and 25: the page number, count, and then, for the category and
		// cloth position, the category id, color pattern, style, skirt length, sleeve style, sport
		// and extra keyword. A missing row or an index out of range drops only that value, because
		// its segment is already appended.
		String ebayUrl = "";
		String[] apiUrl = DataBase.apiUrl;
		// category and cloth index the two-dimensional DataBase tables; the color goes through
		// ClothLayerArr, as on the previous screen.
		int category = Var.CategoryPositionArr.get(listPosition);
		int cloth = Var.ClothPositionArr.get(listPosition);

		for (int i = 0; i < apiUrl.length; i++) {
			ebayUrl += apiUrl[i];

			try {
				if (i == 6) {
					ebayUrl += pageNo;
				} // end of pageNo
				else if (i == 7) {
					ebayUrl += count;
				} // end of count
				else if (i == 12) {
					ebayUrl += DataBase.categoryId[category][cloth];
				} // end of categoryId
				else if (i == 16) {
					ebayUrl += DataBase.patternNo[Var.ColorPositionArr.get(Var.ClothLayerArr.get(listPosition))][0];
				} // end of color
				else if (i == 18) {
					ebayUrl += DataBase.style[category][cloth];
				} // end of style
				else if (i == 20) {
					ebayUrl += DataBase.skirtLength[category][cloth];
				} // end of skirtLength
				else if (i == 22) {
					ebayUrl += DataBase.sleeveStyle[category][cloth];
				} // end of sleeveStyle
				else if (i == 24) {
					ebayUrl += DataBase.sport[category][cloth];
				} // end of sport
				else if (i == 25) {
					ebayUrl += DataBase.extraKeyword[category][cloth];
				} // end of extraKeyword
			} catch (NullPointerException nullException) {
				continue;
			} catch (ArrayIndexOutOfBoundsException arrayException) {
				continue;
			} // end of try-catch
		} // end of for

		return ebayUrl;
	} // end of makeEbayUrl

	/**
	 * Opens the item page stored under the row's position with a browsable VIEW intent; any
	 * exception, such as no matching activity, is printed and the tap does nothing.
	 */
	private void goToEbayPage(int num) {
		try {
			Intent i = new Intent();
			i.setAction(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.putExtra("browser.initialZoomLevel", 100);
			i.setData(Uri.parse(itemUrl.get(num)));
			startActivity(i);
		}// end of try
		catch (Exception e) {
			e.printStackTrace();
		}// end of catch
	}// end of goToEbayPage

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.result_back :
				onBackPressed();
		}
	}

	/**
	 * Five strings: the title, then four values shown as three prices and a bid count.
	 */
	@SuppressWarnings("all")
	public class IconTextItem {
		private String[] mData;
		private boolean mSelectable = true;

		public IconTextItem(String title, String price1, String price2, String price3, String price4) {
			mData = new String[5];
			mData[0] = title;
			mData[1] = price1;
			mData[2] = price2;
			mData[3] = price3;
			mData[4] = price4;
		}

		public IconTextItem(String[] data) {
			mData = data;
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

		public String getData(int index) {
			if (mData == null || index >= mData.length)
				return null;
			return mData[index];
		}

		public void setData(String[] data) {
			mData = data;
		}

		/**
		 * Equal length and equal elements give 0, anything else -1; an item without data throws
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

	@SuppressWarnings("all")
	public class IconTextListAdapter extends BaseAdapter {

		private Context mContext;

		/**
		 * Public because the activity clears and edits this list directly.
		 */
		public List<IconTextItem> mItems = new ArrayList<IconTextItem>();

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
		 * The image URL is read from bitmapString at the same position, matching the map keys.
		 * Text and the load-more layout are reset on every call, so recycled rows show the current
		 * item.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				itemView = new IconTextView(mContext);
			} else {
				itemView = (IconTextView) convertView;
			}

			imageLoader.DisplayImage(bitmapString.get(position), itemView.mIcon);

			itemView.setText(mItems.get(position));

			itemView.setMoreData(mItems.get(position).getData(0));

			return itemView;
		}

	}

	public class IconTextView extends LinearLayout {

		private ImageView mIcon;
		private TextView title;
		private TextView price1;
		private TextView price2;
		private TextView price3;
		private TextView price4;
		private LinearLayout info_layout;
		private LinearLayout title_layout;

		public IconTextView(Context context) {
			super(context);

			LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(R.layout.shopping_result_list, this, true);

			info_layout = (LinearLayout) findViewById(R.id.info_layout);
			title_layout = (LinearLayout) findViewById(R.id.title_layout);

			mIcon = (ImageView) findViewById(R.id.result_image);
			title = (TextView) findViewById(R.id.result_title);
			price1 = (TextView) findViewById(R.id.result_price1);
			price2 = (TextView) findViewById(R.id.result_price2);
			price3 = (TextView) findViewById(R.id.result_price3);
			price4 = (TextView) findViewById(R.id.result_price4);
		}

		/**
		 * Null values show as "$0.0" and "0 Bids", as on the load-more row, which has only a
		 * title.
		 */
		public void setText(IconTextItem item) {

			title.setText(item.getData(0));
			price1.setText("$" + (item.getData(1) == null ? "0.0" : item.getData(1)));
			price2.setText("$" + (item.getData(2) == null ? "0.0" : item.getData(2)));
			price3.setText("$" + (item.getData(3) == null ? "0.0" : item.getData(3)));
			price4.setText((item.getData(4) == null ? "0" : item.getData(4)) + " Bids");
		}

		/**
		 * Both branches set gravity and visibility because rows are recycled; otherwise a row that
		 * once showed the load-more entry would keep its details and image hidden.
		 */
		public void setMoreData(String str) {
			if (str.equals(moreData)) {
				title_layout.setGravity(Gravity.CENTER);

				info_layout.setVisibility(View.GONE);
				mIcon.setVisibility(View.GONE);
			} else {
				title_layout.setGravity(Gravity.CENTER_VERTICAL);

				info_layout.setVisibility(View.VISIBLE);
				mIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * The activity is finished first, then the shared Var result lists are cleared; this path is
	 * also taken when the progress dialog is cancelled.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Var.title.clear();
		Var.galleryURL.clear();
		Var.viewItemURL.clear();
		Var.shippingServiceCost.clear();
		Var.currentPrice.clear();
		Var.convertedCurrentPrice.clear();
		Var.bidCount.clear();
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
		
    	System.gc();
	} // end of onPause method

	@Override
	protected void onDestroy() {
		// The ad view is released before the activity's own teardown.
		adView.destroy();
		super.onDestroy();
	}
} // end of class
