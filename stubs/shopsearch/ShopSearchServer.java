// Stand-in for the shop's search service (its Finding API), which can't be reached here. An HTTP
// server on 127.0.0.1 answers findItemsAdvanced from a small catalogue file, filtered by categoryId
// and the Color aspect and paged by paginationInput, and serves each item's picture. The app
// reaches it through the JVM's proxy setting (http.proxyHost and http.proxyPort), with its
// request URL unchanged.
package shopsearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class ShopSearchServer {

	private static final String SEARCH = "/services/search/FindingService/v1";
	private static final String PICTURES = "/pictures/";

	/** One catalogue line: itemId, categoryId, color, title, prices, shipping, bids, picture colour. */
	private final List<String[]> items = new ArrayList<String[]>();
	private final List<URI> requests = new ArrayList<URI>();
	private final HttpServer server;

	private ShopSearchServer(File catalogue) throws IOException {
		for (String line : Files.readAllLines(catalogue.toPath(), StandardCharsets.UTF_8)) {
			if (!line.isEmpty() && !line.startsWith("#")) {
				items.add(line.split("\t"));
			}
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange);
			}
		});
		server.start();
	}

	/** Starts the server on a free port of 127.0.0.1 and points the JVM's HTTP proxy at it. */
	public static ShopSearchServer start(File catalogue) throws IOException {
		ShopSearchServer shop = new ShopSearchServer(catalogue);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(shop.server.getAddress().getPort()));
		return shop;
	}

	/** The requests received so far, as the absolute URIs that the proxy setting sends. */
	public synchronized List<URI> requests() {
		return new ArrayList<URI>(requests);
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		synchronized (this) {
			requests.add(uri);
		}
		String path = uri.getPath();
		byte[] body;
		String type;
		if (path.equals(SEARCH)) {
			body = search(query(uri.getRawQuery()), uri).getBytes(StandardCharsets.UTF_8);
			type = "text/xml; charset=UTF-8";
		} else if (path.startsWith(PICTURES) && find(path.substring(PICTURES.length()).replace(".png", "")) != null) {
			body = picture(find(path.substring(PICTURES.length()).replace(".png", "")));
			type = "image/png";
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int at = pair.indexOf('=');
			String name = at < 0 ? pair : pair.substring(0, at);
			values.put(URLDecoder.decode(name, "UTF-8"), at < 0 ? "" : URLDecoder.decode(pair.substring(at + 1), "UTF-8"));
		}
		return values;
	}

	private String[] find(String itemId) {
		for (String[] item : items) {
			if (item[0].equals(itemId)) {
				return item;
			}
		}
		return null;
	}

	private String search(Map<String, String> q, URI uri) {
		String category = q.get("categoryId");
		String color = q.get("aspectFilter(0).aspectValueName");
		List<String[]> found = new ArrayList<String[]>();
		for (String[] item : items) {
			// Only categoryId and the first aspect filter's value are used, matched without case
			// and without checking the aspect's name. The style in the second filter is ignored,
			// whereas the real service narrows results by every aspect filter.
			if (item[1].equals(category) && (color == null || color.isEmpty() || item[2].equalsIgnoreCase(color))) {
				found.add(item);
			}
		}
		int perPage = Math.max(1, number(q.get("paginationInput.entriesPerPage"), 100));
		int page = Math.max(1, number(q.get("paginationInput.pageNumber"), 1));
		int totalPages = (found.size() + perPage - 1) / perPage;
		String base = "http://" + uri.getHost();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xml.append("<findItemsAdvancedResponse xmlns=\"http://www.ebay.com/marketplace/search/v1/services\">");
		xml.append("<ack>Success</ack><version>1.13.0</version>");
		int first = (page - 1) * perPage;
		int last = Math.min(found.size(), first + perPage);
		xml.append("<searchResult count=\"").append(Math.max(0, last - first)).append("\">");
		for (int i = first; i < last; i++) {
			String[] item = found.get(i);
			xml.append("<item><itemId>").append(item[0]).append("</itemId>");
			xml.append("<title>").append(escape(item[3])).append("</title>");
			// Picture and item links are built on the host the app requested, unlike the real
			// service's links, so they too come back to this server through the proxy.
			xml.append("<galleryURL>").append(base).append(PICTURES).append(item[0]).append(".png</galleryURL>");
			xml.append("<viewItemURL>").append(base).append("/itm/").append(item[0]).append("</viewItemURL>");
			xml.append("<sellingStatus><currentPrice currencyId=\"USD\">").append(item[4]).append("</currentPrice>");
			xml.append("<convertedCurrentPrice currencyId=\"USD\">").append(item[5]).append("</convertedCurrentPrice>");
			xml.append("<bidCount>").append(item[7]).append("</bidCount></sellingStatus>");
			xml.append("<shippingInfo><shippingServiceCost currencyId=\"USD\">").append(item[6]);
			xml.append("</shippingServiceCost></shippingInfo></item>");
		}
		xml.append("</searchResult><paginationOutput>");
		xml.append("<pageNumber>").append(page).append("</pageNumber>");
		xml.append("<entriesPerPage>").append(perPage).append("</entriesPerPage>");
		xml.append("<totalPages>").append(totalPages).append("</totalPages>");
		xml.append("<totalEntries>").append(found.size()).append("</totalEntries>");
		xml.append("</paginationOutput></findItemsAdvancedResponse>");
		return xml.toString();
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** A plain square in the item's picture colour. */
	private static byte[] picture(String[] item) throws IOException {
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();
		g.setColor(new Color(Integer.parseInt(item[8], 16)));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}
}
