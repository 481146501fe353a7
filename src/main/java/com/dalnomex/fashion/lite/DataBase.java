/*
 * Holds the static lookup tables the app works from: drawable IDs for menus and option icons,
 * per-color pattern lists, per-category clothing item tables, URL-encoded eBay search parameters,
 * and file-name fragments for avatar parts. Most tables are parallel. The clothing tables are
 * indexed first by the nine categories in resourceCloth and then by item position, and the pattern
 * tables by the twelve colors. Only colorMap is filled at run time, and it stays empty until
 * colorCode runs.
 */
package com.dalnomex.fashion.lite;

import android.os.Environment;

import java.util.HashMap;

public class DataBase {

	/**
	 * saveDirectoryName ends with a slash, so this name can be appended to it directly.
	 */
	public static final String saveFileName = "avatar.jpg";
	/**
	 * Computed once when the class loads, from the external storage root reported at that time.
	 */
	public static final String saveDirectoryName = Environment.getExternalStorageDirectory().toString() + "/data/com.dalnomex.fashion/";
	
	//////////////////////////////////////////////////////////////////////////////////////////////資源
	
	//List Resource ID library
	public static final int[] resourceMenu = {
		R.drawable.category_menu01,	R.drawable.category_menu02,
		R.drawable.category_menu03, R.drawable.category_menu04,
		R.drawable.category_menu05, R.drawable.category_menu06,
		R.drawable.category_menu07, R.drawable.category_menu08,
		R.drawable.category_menu09
	};
	
	/**
	 * Twelve color icons, one per entry of patternFolder and per row of patternNo, in the same
	 * order from Ivory to Black.
	 */
	public static final int[] resourceColor = {
		R.drawable.category_color01, R.drawable.category_color02,
		R.drawable.category_color03, R.drawable.category_color04,
		R.drawable.category_color05, R.drawable.category_color06,
		R.drawable.category_color07, R.drawable.category_color08,
		R.drawable.category_color09, R.drawable.category_color10,
		R.drawable.category_color11, R.drawable.category_color12
	};
	
	//Select folder with choosed color & load up [clothFile]
	public static final String[] patternFolder = {
		"01_Ivory/", "02_Pink/", "03_Red/", "04_Orange/",
		"05_Yellow/", "06_Green/", "07_Blue/", "08_Purple/", 
		"09_Brown/", "10_Gray/", "11_White/", "12_Black/" 
	};
	
	/**
	 * Maps a color name to a 24-bit RGB value with no alpha byte and is empty until colorCode
	 * runs; it gets thirteen keys, including Beige, which no row of patternNo names.
	 */
	public static HashMap<String, Integer> colorMap = new HashMap<String, Integer>();
	
	//選取後放至AvatarView上的所有圖片的檔名與相對應資料
	public static final String[][] patternNo = {
		{"Ivory", "773", "790", "795", "803", "811"},
		{"Pink", "775", "789", "806", "814"},
		{"Red", "771", "791", "807", "822"},
		{"Orange", "774", "781", "798", "816"},
		{"Yellow", "337", "780", "818"},
		{"Green", "777", "778", "788", "802", "815", "823", "829"},
		{"Blue", "769", "782", "797", "800", "817", "824", "828", "851"},
		{"Purple", "785", "801"},
		{"Brown", "767", "786", "799", "821"},
		{"Gray", "776", "784", "825"},
		{"White", "507", "768", "805", "813"},
		{"Black", "770", "772", "783", "792", "810", "819", "826"}
	};
	
	/**
	 * Parallel to patternNo: each row has the same length, and index 0 is empty because that slot
	 * in patternNo holds the color name, so patternName[r][k] describes patternNo[r][k] for k of 1
	 * or more; for example patternNo[7][2] is 801 and patternName[7][2] is dot.
	 */
	public static String[][] patternName = {
		{"", "stripe", "plaid", "plaid", "dot", "floral"},
		{"", "stripe", "plaid", "dot", "floral"},
		{"", "stripe", "plaid", "dot", "floral"},
		{"", "stripe", "plaid", "dot", "floral"},
		{"", "stripe", "plaid", "floral"},
		{"", "stripe", "stripe", "plaid", "dot", "floral", "floral", "butterfly"},
		{"", "stripe", "plaid", "dot", "dot", "floral", "floral", "nature", "paisley"},
		{"", "plaid", "dot"},
		{"", "stripe", "plaid", "dot", "leopard"},
		{"", "stripe", "plaid", "floral"},
		{"", "stripe", "stripe", "dot", "floral"},
		{"", "stripe", "stripe", "plaid", "plaid", "leopard", "zebra", "floral"}
	};
	
	/**
	 * Nine clothing categories; this order sets the row index for categoryName, resourceMenu and
	 * every [category][item] table below.
	 */
	public static final String[] resourceCloth = {
		"01_outwear", "02_top", "03_onpiece", "04_pants", "05_skirt",
		"06_bag", "07_shoes", "08_hat", "09_accessory"
	};
	
	/**
	 * Display names for the same nine categories, in resourceCloth order.
	 */
	public static final String[] categoryName = {
		"Outwear", "Top", "Onpiece", "Pants", "Skirt",
		"Bag", "Shoes", "Hat", "Accessory"
	};
	
	/**
	 * Item numbers per category, row r matching resourceCloth[r]. Row lengths are 9, 15, 12, 8, 8,
	 * 5, 7, 6 and 6, and styleNo, rValue, categoryId, style, skirtLength, sleeveStyle, sport and
	 * extraKeyword share that exact shape, so entry [r][k] in each describes the same item.
	 */
	public static final String[][] clothNo = {
		{"1676", "1678", "1679", "1680", "1681", "1682", "1683", "1684", "1685"},
		{"1610", "1611", "1614", "1617", "1621", "1622", "1625", "1626", "1628", "1633", "1634", "1635", "1636", "1639", "1642"},
		{"1661", "1662", "1663", "1664", "1665", "1667", "1669", "1670", "1671", "1673", "1674", "1675"},
		{"1644", "1651", "1652", "1653", "1656", "1657", "1658", "1659"},
		{"1645", "1646", "1647", "1648", "1649", "1650", "1655", "1660"},
		{"1705", "1706", "1707", "1708", "1709"},
		{"1710", "1712", "1713", "1717", "1718", "1719", "1720"},
		{"1688", "1689", "1690", "1693", "1694", "1703"},
		{"1691", "1695", "1696", "1697", "1702", "1704"}
	};
	
	/**
	 * A second number per item, aligned with clothNo; for example clothNo[5][4] is 1709 and
	 * styleNo[5][4] is 1404.
	 */
	public static final String[][] styleNo = { 
		{"1513","1440", "1434", "1416", "1400", "1444", "1439", "1438", "1431"},
		{"1514", "1476", "1437", "1432", "1427", "1424", "1418", "1414", "1412", "1401", "1399", "1398", "1433", "1419", "1397"},
		{"1478", "1477", "1475", "1474", "1473", "1471", "1469", "1468", "1467", "1465", "1464", "1403"},
		{"1462", "1455", "1453", "1452", "1448", "1447", "1446", "1445"},
		{"1461", "1460", "1459", "1458", "1457", "1456", "1450", "1402"},
		{"1498", "1497", "1496", "1495", "1404"},
		{"1512", "1510", "1509", "1507", "1506", "1504", "1503"},
		{"1500", "1499", "1493", "1490", "1489", "1480"},
		{"1492", "1488", "1487", "1486", "1481", "1479"}
	};
	
	//R value subcategory no.
	public static final String[][] rValue = {
		{"177", "177", "177", "177", "177", "177", "177", "183", "183"},
		{"99", "57", "105", "99", "99", "99", "99", "99", "99", "131", "57", "99", "165", "165", "165"},
		{"115", "115", "115", "115", "115", "115", "115", "115", "115", "115", "115", "115"},
		{"68", "68", "68", "68", "68", "39", "39", "39"},
		{"75", "75", "75", "75", "75", "75", "75", "75"},
		{"210", "210", "210", "210", "210"},
		{"51", "51", "51", "51", "51", "51", "51"},
		{"241", "241", "241", "241", "241", "241"},
		{"39", "219", "158", "158", "39", "224"}
	 };
		
	/**********************************************
	 * Ebay API parameter
	 **********************************************/
	//Ebay Category ID
	public static final String[][] categoryId = {
		{"63862", "63862", "63865", "63862", "63862", "155226", "63862", "63862", "63862"},
		{"53159", "53159", "53159", "53159", "53159", "53159", "53159", "53159", "53159", "15775", "53159", "53159", "63866", "63866", "63866"},
		{"53159", "63861", "63861", "63861", "63861", "63861", "63861", "63861", "63861", "63861", "63861", "63861"},
		{"11555", "11555", "63863", "137085", "11554", "169001", "169001", "169001"},
		{"63864", "63864", "63864", "63864", "63864", "63864", "63864", "63864"},
		{"63852", "63852", "63852", "63852", "16085"},
		{"45333", "45333", "53557", "53557", "53557", "53557", "62107"},
		{"163565", "45234", "163567", "45232", "163563", "45233"},
		{"163587", "45246", "3003", "3003", "163588", "45238"}
	};
	
	//Aspect filter
	public static final String[][] style = { 
		{"Trench", "Basic%20Jacket", "Blazer", "", "", "Hoodie", "Parka", "Trench", "Trench"},
		{"Tank,%20Cami", "", "Halter", "Turtleneck", "Tank,%20Cami", "Knit%20Top", "Wrap", "Button%20Down%20Shirt", "", "", "Tank,%20Cami", "Knit%20Top", "Cowl%20Neck|Turtleneck,%20Mock", "Cardigan", "Cardigan"},
		{"Halter", "", "", "", "", "", "", "", "", "", "", ""},
		{"Denim", "Denim", "Corduroys", "Pants,%20Tights,%20Leggings", "Denim", "", "", ""},
		{"Pleated", "Full%20Skirt", "Bubble", "A-Line", "Straight,%20Pencil|Stretch%20Knit", "Pleated", "Peasant,%20Boho", ""},
		{"Hobo", "Hobo", "Baguette", "Clutch", ""},
		{"Ballet%20Flats", "Oxfords", "Slouch", "Fashion%20-%20Knee-High", "Fashion%20-%20Knee-High", "", "Gladiator"},
		{"", "", "", "", "", ""},
		{"", "", "", "", "", ""}
	};
	
	/**
	 * Entries are already URL-encoded, and an empty string means no value for that item; only row
	 * 4, the skirts, has any non-empty values.
	 */
	public static final String[][] skirtLength = {
		{"", "", "", "", "", "", "", "", ""},
		{"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""},
		{"", "", "", "", "", "", "", "", "", "", "", ""},
		{"", "", "", "", "", "", "", ""},
		{"", "", "Knee-Length", "Knee-Length", "", "", "", "Mini"},
		{"", "", "", "", ""},
		{"", "", "", "", "", "", ""},
		{"", "", "", "", "", ""},
		{"", "", "", "", "", ""}
	};
	
	/**
	 * Already URL-encoded like the other eBay parameter tables, with %20 for spaces; only the
	 * outwear, top and onpiece rows (0 to 2) have non-empty entries.
	 */
	public static final String[][] sleeveStyle = { 
		{"", "", "", "", "", "Long%20Sleeve", "", "", ""},
		{"", "Strapless", "", "Sleeveless", "Off-Shoulder", "Short%20Sleeve", "Short%20Sleeve", "Long%20Sleeve", "Long%20Sleeve", "", "Spaghetti%20Strap", "Short%20Sleeve", "", "", ""},
		{"", "3/4%20Sleeve", "Strapless", "One%20Shoulder", "Off-Shoulder", "Strapless", "Spaghetti%20Strap", "Sleeveless", "Spaghetti%20Strap", "Long%20Sleeve", "", "Strapless"},
		{"", "", "", "", "", "", "", ""},
		{"", "", "", "", "", "", "", ""},
		{"", "", "", "", ""},
		{"", "", "", "", "", "", ""},
		{"", "", "", "", "", ""},
		{"", "", "", "", "", ""}
	};
	
	/**
	 * Only one item has a value, pants row 3 at index 3, where %26 encodes the ampersand so it is
	 * not read as a query separator.
	 */
	public static final String[][] sport = {
		{"", "", "", "", "", "", "", "", ""},
		{"", "", "", "", "", "", "", "", "", "", "", "", "", "", ""},
		{"", "", "", "", "", "", "", "", "", "", "", ""},
		{"", "", "", "Fitness%20%26%20Yoga", "", "", "", ""},
		{"", "", "", "", "", "", "", ""},
		{"", "", "", "", ""},
		{"", "", "", "", "", "", ""},
		{"", "", "", "", "", ""},
		{"", "", "", "", "", ""}
	};
	
	/**
	 * Extra search words per item, URL-encoded, with commas separating several words in one entry,
	 * as in long,%20belt for outwear item 8.
	 */
	public static final String[][] extraKeyword = { 
		{"", "3/4%20sleeves", "", "padding,%20quilted", "Trucker", "", "", "long", "long,%20belt"},
		{"", "", "", "", "", "", "", "", "vneck", "cami", "", "round", "", "ruffle,%20long%20sleeve", "vneck,%20long%20sleeve"},
		{"", "", "", "", "", "slim", "", "round", "shirring", "round,%20high%20waist", "3/4%20sleeves,%20turtle", "club"},
		{"", "", "", "", "", "", "cropped,%20capri", "jeggings"},
		{"", "", "", "", "", "tiered", "", "tiered"},
		{"", "", "", "", "luggage"},
		{"", "", "", "", "ruched", "all%20star", ""},
		{"", "", "sun", "unisex", "", ""},
		{"socks", "", "chain", "wide", "", "knit"}
	};
	
	//Parts of the eBay Finding API request URL
	public final static String[] apiUrl = {
		"http://svcs.ebay.com/services/search/FindingService/v1?OPERATION-NAME=findItemsAdvanced",
		"&SERVICE-VERSION=1.9.0",
		"&SECURITY-APPNAME=YOUR_EBAY_APP_ID",
		"&RESPONSE-DATA-FORMAT=XML",
		"&REST-PAYLOAD=TRUE",
		"&GLOBALID=EBAYUS",
		"&paginationInput.pageNumber=",
		"&paginationInput.entriesPerPage=",
		"&sortOrder=BestMatch",
		"&affiliate.trackingId=YOUR_TRACKING_ID",
		"&affiliate.networkId=9",
		"&outputSelector=AspectHistogram",
		"&categoryId=",
		"&itemFilter(0).name=ListingType",
		"&itemFilter(0).value=All",
		"&aspectFilter(0).aspectName=Color",
		"&aspectFilter(0).aspectValueName=",
		"&aspectFilter(1).aspectName=Style",
		"&aspectFilter(1).aspectValueName=",
		"&aspectFilter(2).aspectName=Length",
		"&aspectFilter(2).aspectValueName=",
		"&aspectFilter(3).aspectName=Sleeve%20Style",
		"&aspectFilter(3).aspectValueName=",
		"&aspectFilter(4).aspectName=Sport",
		"&aspectFilter(4).aspectValueName=",
		"&keyword=(+",
		"+)"
	};
	
	/**
	 * Four model-type prefixes, one per icon in resourceModeltype and per name in
	 * resourceModelName.
	 */
	public final static String[] fileNameModeltype = {
		"mt01", "mt02", "mt03", "mt04"
	};
	
	/**
	 * The expression, eye color and makeup tables start with an underscore, unlike
	 * fileNameModeltype, and each has four entries, matching the four icons in its resource array.
	 */
	public final static String[] fileNameExpression = {
		"_ex01", "_ex02", "_ex03", "_ex04"
	};
	
	public final static String[] fileNameEyecolor = {
		"_ey01", "_ey02", "_ey03", "_ey04"
	};
	
	public final static String[] fileNameMakeup = {
		"_mu01", "_mu02", "_mu03", "_mu04"
	};
	
	/**
	 * Hair styles have their own prefix while fileNameHaircolor entries start with an underscore;
	 * both tables have four entries.
	 */
	public final static String[] fileNameHairstyle = {
		"hair01", "hair02", "hair03", "hair04"
	};
	
	public final static String[] fileNameHaircolor = {
		"_01", "_02", "_03", "_04"
	};
	
	/**
	 * Ten backgrounds, one per icon in resourceBackground.
	 */
	public final static String[] fileNameBackground = {
		"bg01", "bg02", "bg03", "bg04", "bg05", "bg06", "bg07", "bg08", "bg09", "bg10"
	};
	
	/**
	 * Four hand images; this class defines no icon array for them.
	 */
	public final static String[] fileNameHands = {
		"hands01", "hands02", "hands03", "hands04"
	};
	
	public final static int[] resourceModeltype = {
		R.drawable.ico_set_mo01, R.drawable.ico_set_mo02, R.drawable.ico_set_mo03, R.drawable.ico_set_mo04
	};
	
	/**
	 * Display names in resourceModeltype order.
	 */
	public final static String[] resourceModelName = {
			"Annie", "Lucy", "Esther", "Chalie"
	};
	
	public final static int[] resourceHairstyle = {
		R.drawable.ico_hair01, R.drawable.ico_hair02, R.drawable.ico_hair03, R.drawable.ico_hair04
	};
	
	public final static int[] resourceBackground = {
		R.drawable.ico_bg01, R.drawable.ico_bg02, R.drawable.ico_bg03, R.drawable.ico_bg04, R.drawable.ico_bg05, R.drawable.ico_bg06, R.drawable.ico_bg07, R.drawable.ico_bg08, R.drawable.ico_bg09, R.drawable.ico_bg10
	};
	
	public final static int[] resourceExpression = {
		R.drawable.ico_set_ex01, R.drawable.ico_set_ex02, R.drawable.ico_set_ex03, R.drawable.ico_set_ex04
	};
	
	public final static int[] resourceMakeup = {
		R.drawable.ico_set_mu01, R.drawable.ico_set_mu02, R.drawable.ico_set_mu03, R.drawable.ico_set_mu04
	};
	
	public final static int[] resourceEyecolor = {
		R.drawable.ico_set_eye01, R.drawable.ico_set_eye02, R.drawable.ico_set_eye03, R.drawable.ico_set_eye04
	};
	
	/**
	 * HashMap.put replaces existing values, so calling this again leaves the same thirteen
	 * entries. Each value packs red, green and blue as 0xRRGGBB; for example Gray 0x9C9F9F is 156,
	 * 159, 159.
	 */
	public static final void colorCode() {
		colorMap.put("Beige", 0xDCC9B0);
		colorMap.put("Black", 0x2A2A2A);
		colorMap.put("White", 0xFFFFFF);
		colorMap.put("Gray", 0x9C9F9F);
		colorMap.put("Brown", 0x674A3F);
		colorMap.put("Purple", 0xA775BA);
		colorMap.put("Blue", 0x82C2DE);
		colorMap.put("Green", 0x4B734D);
		colorMap.put("Yellow", 0xF2D643);
		colorMap.put("Orange", 0xFC925E);
		colorMap.put("Red", 0x892339);
		colorMap.put("Pink", 0xE9AEAE);
		colorMap.put("Ivory", 0xF1DDC5);
	}
	
}
