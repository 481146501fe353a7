/*
 * Holds process-wide static state read and written directly by several screens: mode flags kept as
 * strings, avatar bitmaps, per-position lists and maps describing the worn clothing layers, shop
 * listing fields keyed by item index, and references to shared views. Nothing here is
 * synchronized.
 */
package com.dalnomex.fashion.lite;

import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

public class Var {

    public static View categoryInterface_View = null;
    
    public static int shopListPosition = 0;
    /**
     * Store sets it to "ON" when the user confirms applying a saved item.
     */
    public static String STORE = "OFF";
    /**
     * "ON" or "OFF", compared by reference like STORE; AvatarSetting shows its intro only when
     * "ON". This version's Main shows the intro itself, so it stays "OFF".
     */
    public static String INTRO = "OFF";
    
    public static int bgRes = 0;
    public static Bitmap avatarRes = null;
    public static Bitmap handsRes = null;
    public static Bitmap hairRes = null;
    public static Bitmap faceRes = null;
    
    /**
     * Clothing layer state, each list indexed by layer position.
     */
    public static ArrayList<Integer> ClothLayerArr = new ArrayList<Integer>();
    public static ArrayList<Integer> ClothPositionArr = new ArrayList<Integer>();
    public static ArrayList<Integer> CategoryPositionArr = new ArrayList<Integer>();
    public static HashMap<Integer, Integer> ColorPositionArr = new HashMap<Integer, Integer>();
    public static HashMap<Integer, Integer> PatternPositionArr = new HashMap<Integer, Integer>();
    
    public static HashMap<Integer, Bitmap> ClosetBitmapArr = new HashMap<Integer, Bitmap>();
    /**
     * Listing fields kept in parallel maps, all keyed by the same item index.
     */
    public static HashMap<Integer, String> title = new HashMap<Integer, String>();
    public static HashMap<Integer, String> galleryURL = new HashMap<Integer, String>();
    public static HashMap<Integer, String> viewItemURL = new HashMap<Integer, String>();
    public static HashMap<Integer, String> shippingServiceCost = new HashMap<Integer, String>();
    public static HashMap<Integer, String> currentPrice = new HashMap<Integer, String>();
    public static HashMap<Integer, String> convertedCurrentPrice = new HashMap<Integer, String>();
    public static HashMap<Integer, String> bidCount = new HashMap<Integer, String>();
    
    public static String ebayUrl = null;
    public static int ebayno;
    
    /**
     * Counter starting at zero, shared like the other fields.
     */
    public static int clothCount = 0;
    
    public static View mainInterface_View = null;
    public static View mainBg_View = null;
    public static View closetView_View = null;
    public static View main5Button_View = null;
    
    
}
