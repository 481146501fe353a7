/*
 * Drives the app's shopping flow under Robolectric. Each cloth worn on Main becomes a row in
 * Shopping, and a tap on a row starts ShoppingResult. ShoppingResult sends a search and lists ten
 * items per page, followed by a "more" row that fetches the next page. The helpers chain the
 * screens by building each activity from the intent the previous one recorded, and lastSearch
 * reads back the newest query the local search server logged, so tests check both what is shown
 * and what was asked. Other tests cover a first page that cannot be fetched, a picture download
 * cut off midway, no network, the request's filters and EbayApiHandler parsing an answer directly.
 */
package com.dalnomex.fashion.lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class ShopTest extends ScreenTest {

	/** Main's cart button opens Shopping, one row a worn cloth. */
	static Shopping openShopping(Main main) {
		// The avatar tap comes first, as in StoreTest.openStore, so the cart button is back on
		// screen to be clicked.
		Main.avatar_View.performClick();
		main.findViewById(R.id.cart_button).performClick();
		// Robolectric only records the intent Main sends; building Shopping from it and calling
		// setup runs it through create, start and resume, so its list exists when this returns.
		return Robolectric.buildActivity(Shopping.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** A tap on a Shopping row opens ShoppingResult, which searches and lists the first page. */
	static ShoppingResult search(Shopping shopping, int row) throws Exception {
		tap((ListView) shopping.findViewById(R.id.shopping_list_view), row);
		Intent next = shadowOf(shopping).getNextStartedActivity();
		ShoppingResult result = Robolectric.buildActivity(ShoppingResult.class, next).setup().get();
		// Checked before waitForDialog, while the search's progress dialog is still the latest
		// dialog.
		assertEquals("Searching...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		waitForDialog();
		return result;
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The query of the newest search request the stand-in received. */
	static String lastSearch() throws Exception {
		List<URI> requests = shop().requests();
		// Walks back from the newest request and skips picture downloads, so the latest search
		// wins; gives null when no search was made.
		for (int i = requests.size() - 1; i >= 0; i--) {
			if (requests.get(i).getPath().endsWith("/FindingService/v1")) {
				return requests.get(i).getRawQuery();
			}
		}
		return null;
	}

	@Test
	public void aRowSearchesTheShopAndListsItsItemsPageByPage() throws Exception {
		shop();
		network(true);
		Main main = startMain();
		dress(main, 1, 0); // top 1610
		Shopping shopping = openShopping(main);
		ListView rows = (ListView) shopping.findViewById(R.id.shopping_list_view);
		// One worn cloth gives exactly one row, titled with its kind.
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("Top", text(rows.getAdapter().getView(0, null, rows), R.id.dataItem02));

		ShoppingResult result = search(shopping, 0);
		ListView list = (ListView) result.findViewById(R.id.shopping_result_list);
		// The search server holds 25 matching items; the first page of 10 gives 10 item rows plus
		// the more row, 11 in all.
		assertEquals("Result : 10/25", text(result.getWindow().getDecorView(), R.id.result_text));
		assertEquals(11, list.getAdapter().getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("Women's Blue Tank Top", text(first, R.id.result_title));
		assertEquals("$9.50", text(first, R.id.result_price1));
		assertEquals("0 Bids", text(first, R.id.result_price4));
		ImageView picture = (ImageView) first.findViewById(R.id.result_image);
		// The picture arrives from the network after the row is built, so the test polls for the
		// drawable rather than checking at once.
		waitUntil(() -> picture.getDrawable() != null);
		assertNotNull(picture.getDrawable());
		View more = list.getAdapter().getView(10, null, list);
		assertEquals("+ more result data", text(more, R.id.result_title));
		// The more row reuses the item layout with its info part hidden.
		assertEquals(View.GONE, more.findViewById(R.id.info_layout).getVisibility());

		tap(list, 10);
		// the worker fetches the next page, and the rows change only on the main thread
		Field moreHandler = ShoppingResult.class.getDeclaredField("moreHandler");
		moreHandler.setAccessible(true);
		Handler worker = (Handler) moreHandler.get(result);
		// Polls up to 600 × 50 ms, about 30 s, until a message with what 0 is pending on the
		// handler read above; at that point the list must still show 11 rows.
		for (int i = 0; i < 600 && !worker.hasMessages(0); i++) {
			Thread.sleep(50);
		}
		assertEquals(11, list.getAdapter().getCount());
		waitForDialog();
		// The more row asked for page 2 of the same search.
		assertTrue(lastSearch().contains("paginationInput.pageNumber=2"));
		// Two pages of 10 out of 25: 20 item rows plus the more row give 21.
		assertEquals("Result : 20/25", text(result.getWindow().getDecorView(), R.id.result_text));
		assertEquals(21, list.getAdapter().getCount());
		// Row 14 is the fifth item of the second page, which fills rows 10 to 19.
		assertEquals("Women's Blue Wrap Top", text(list.getAdapter().getView(14, null, list), R.id.result_title));

		tap(list, 1);
		Intent page = shadowOf(result).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// Row 1 is the second item, and its viewItemURL is opened with a view intent. The host is
		// the one the app requested, because the search server builds item links from the
		// request's host.
		assertEquals("http://svcs.ebay.com/itm/110000000002", page.getDataString());
	}

	@Test
	public void aFirstPageThatCannotBeFetchedListsOnlyTheMoreRow() throws Exception {
		shop();
		network(true);
		Main main = startMain();
		dress(main, 1, 0);
		Shopping shopping = openShopping(main);
		// The old proxy port is kept and restored in finally, so later tests in this JVM still
		// reach the search server.
		String port = System.getProperty("http.proxyPort");
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		closed.close();
		try {
			ShoppingResult result = search(shopping, 0);
			ListView list = (ListView) result.findViewById(R.id.shopping_result_list);
			// A failed first page leaves no item rows, only the more row.
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("+ more result data", text(list.getAdapter().getView(0, null, list), R.id.result_title));
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}

	@Test
	public void aPictureCutOffMidwayLeavesNothingInTheCache() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			// Length 0 makes the body chunked with no size given, so after the 100 bytes the
			// client only sees the connection drop when the handler throws.
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write(new byte[100]);
			exchange.getResponseBody().flush();
			throw new IOException("the connection drops");
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cut.png";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		try {
			// CacheImage has to pass the IOException on; returning normally fails the test.
			Utils.CacheImage(url, activity, false);
			fail("the download did not fail");
		} catch (IOException expected) {
		} finally {
			server.stop(0);
		}
		// No file named for this URL may remain in the cache directory, so a half-written picture
		// is never later taken as a cached one.
		assertFalse(new File(Utils.GetCacheDir(activity), Utils.CachedImageFilename(url)).exists());
	}

	@Test
	public void withoutNetworkShoppingSaysNetworkError() throws Exception {
		Main main = startMain();
		main.findViewById(R.id.cart_button).performClick();
		// With nothing worn, the cart button only shows this toast and opens no screen.
		assertEquals("Select at least one cloth first", ShadowToast.getTextOfLatestToast());
		dress(main, 1, 0);
		Shopping shopping = openShopping(main);
		// The network goes off after Shopping is open, so the failure shows at the row tap rather
		// than at the cart button.
		network(false);
		tap((ListView) shopping.findViewById(R.id.shopping_list_view), 0);
		assertEquals("Network Error!!", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
		// The error dialog takes the place of the search: no ShoppingResult was started.
		assertNull(shadowOf(shopping).getNextStartedActivity());
	}

	@Test
	public void theRequestCarriesTheClothsCategoryStyleAndColour() throws Exception {
		shop();
		network(true);
		Main main = startMain();
		dress(main, 1, 0); // top 1610: category 53159, style "Tank, Cami"
		search(openShopping(main), 0);
		String plain = lastSearch();
		// Page 1 with 10 entries; the surrounding & signs make each check match a whole parameter.
		assertTrue(plain.contains("&paginationInput.pageNumber=1&paginationInput.entriesPerPage=10&"));
		assertTrue(plain.contains("&categoryId=53159&"));
		// The first aspect filter holds the colour and is empty while none is chosen; the second
		// holds the style, with its space sent as %20.
		assertTrue(plain.contains("&aspectFilter(0).aspectValueName=&"));
		assertTrue(plain.contains("&aspectFilter(1).aspectValueName=Tank,%20Cami&"));

		main.findViewById(R.id.color_button).performClick();
		tapGrid(main, 6); // Blue
		tapGrid(main, 0);
		waitForDialog();
		ShoppingResult blue = search(openShopping(main), 0);
		// Once Blue is chosen, the next search sends it in the first aspect filter, and the search
		// server keeps only items of that colour.
		assertTrue(lastSearch().contains("&aspectFilter(0).aspectValueName=Blue&"));
		// All 4 Blue items fit on the first page of 10.
		assertEquals("Result : 4/4", text(blue.getWindow().getDecorView(), R.id.result_text));
	}

	@Test
	public void ebayApiHandlerKeepsItemsAndPagesOfAnAnswer() throws Exception {
		// Two items, the second with only an id and a title, on page 3 of 4 with 7 entries in all.
		String answer = "<?xml version=\"1.0\"?><findItemsAdvancedResponse xmlns=\"http://www.ebay.com/marketplace/search/v1/services\">"
				+ "<searchResult count=\"2\"><item><itemId>1</itemId><title>Red Skirt</title><galleryURL>http://p/1.png</galleryURL>"
				+ "<viewItemURL>http://v/1</viewItemURL><sellingStatus><currentPrice currencyId=\"USD\">5.0</currentPrice>"
				+ "<convertedCurrentPrice currencyId=\"USD\">6.0</convertedCurrentPrice><bidCount>2</bidCount></sellingStatus>"
				+ "<shippingInfo><shippingServiceCost currencyId=\"USD\">1.5</shippingServiceCost></shippingInfo></item>"
				+ "<item><itemId>2</itemId><title>Blue Skirt</title></item></searchResult>"
				+ "<paginationOutput><pageNumber>3</pageNumber><entriesPerPage>2</entriesPerPage><totalPages>4</totalPages>"
				+ "<totalEntries>7</totalEntries></paginationOutput></findItemsAdvancedResponse>";
		// Var's lists are static and shared across tests, so titles left by earlier tests are
		// cleared first.
		Var.title.clear();
		Var.ebayno = 4; // items already listed from earlier pages
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// The answer uses a default namespace, so the reader is made namespace-aware before
		// parsing.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		EbayApiHandler handler = new EbayApiHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(answer)));
		// Starting at ebayno 4, the two items go to indexes 4 and 5, and both itemNo and
		// Var.ebayno end at 4 + 2 = 6.
		assertEquals(6, handler.itemNo);
		assertEquals(6, Var.ebayno);
		assertEquals("Red Skirt", Var.title.get(4));
		assertEquals("Blue Skirt", Var.title.get(5));
		assertEquals("5.0", Var.currentPrice.get(4));
		assertEquals("6.0", Var.convertedCurrentPrice.get(4));
		assertEquals("1.5", Var.shippingServiceCost.get(4));
		assertEquals("2", Var.bidCount.get(4));
		assertEquals("http://v/1", Var.viewItemURL.get(4));
		// Pagination values are kept as the text of their elements, not parsed to numbers.
		assertEquals("4", handler.totalPages);
		assertEquals("7", handler.totalEntries);
		assertEquals("3", handler.pageNumber);
	}
}
