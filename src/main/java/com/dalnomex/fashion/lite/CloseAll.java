/*
 * Toggles a full-view mode. The first call records the visibility of three panels and the avatar's
 * stored size, hides the panels and the save button, and stretches the avatar to the background's
 * size. The next call restores all of them from the recorded list. The toggle field decides which
 * branch runs, so calls alternate between hiding and restoring.
 */
package com.dalnomex.fashion.lite;

import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

public class CloseAll {
	
	public static final int CLOSE_ALL = 0;
	public static final int RETURN_ALL = 1;
	
	public static final int stateGone = View.GONE;
	public static ArrayList<Integer> saveState = new ArrayList<Integer>();
	public static int toggle = CLOSE_ALL;
	/**
	 * Read once, when the class is first used, so the size restored later is the avatar's size at
	 * that moment, not its size at each hide.
	 */
	public static int Width = Main.avatar_View.getWidth();
	public static int Height = Main.avatar_View.getHeight();
	
	/**
	 * Hides the interface and enlarges the avatar, or restores the saved state on the next call.
	 */
	public static void closeAll() {
		
		if(toggle == CLOSE_ALL) {
			saveALL();
			Main.save_button.setVisibility(View.INVISIBLE);
			toggle = RETURN_ALL;
		}
		  
		else if(toggle == RETURN_ALL) {
			Main.save_button.setVisibility(View.VISIBLE);
			returnAll();
			toggle = CLOSE_ALL;
		  } 
		
	}
	
	public static void saveALL() {
		int i = 0;
		saveState.add(i++,Var.closetView_View.getVisibility());
		closetView(stateGone);
		saveState.add(i++,Var.main5Button_View.getVisibility());
		main5Button(stateGone);
		saveState.add(i++,Var.mainInterface_View.getVisibility());
		mainInterface(stateGone);
		// Indices 0 to 2 hold the panel visibilities and 3 and 4 hold width and height; returnAll
		// reads them back in that same order.
		saveState.add(i++,Width);
		saveState.add(i++,Height);
		avatarLayout(Var.mainBg_View.getWidth(), Var.mainBg_View.getHeight());
	}
	
	public static void avatarLayout(int width, int height) {
		Main.avatar_View.setLayoutParams(new FrameLayout.LayoutParams(width, height));
	}
	
	public static void returnAll() {
		int i = 0;
		closetView(saveState.get(i++));
		main5Button(saveState.get(i++));
		mainInterface(saveState.get(i++));
		avatarLayout(saveState.get(i++), saveState.get(4));
	}
	
	public static void closetView(int x) {
		Var.closetView_View.setVisibility(x);
	}
	
	public static void main5Button(int x) {
		Var.main5Button_View.setVisibility(x);
	}
	
	public static void mainInterface(int x) {
		Var.mainInterface_View.setVisibility(x);
	}
	
}
