/*
 * recursiveRecycle walks the tree depth first. It detaches every background and ImageView drawable
 * from its view and sets it to null, then empties each ViewGroup that is not an AdapterView once
 * its children are done.
 */
package image.downloader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases the drawables of a view tree when its screen closes. Bitmaps are dropped, not recycled:
 * those that Var holds are drawn again by Main, and resource bitmaps are shared with the drawable
 * cache.
 */
public class RecycleUtils {

	public static void recursiveRecycle(View root) {
		if (root == null) {
			return;
		}
		if (root.getBackground() != null) {
			// Dropping the callback stops the drawable from keeping a reference back to the view
			// it was drawn in.
			root.getBackground().setCallback(null);
		}
		root.setBackgroundDrawable(null);
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			// Children are visited before removeAllViews, because afterwards getChildCount would
			// be zero and they would be skipped.
			for (int i = 0; i < group.getChildCount(); i++) {
				recursiveRecycle(group.getChildAt(i));
			}
			// An AdapterView's children belong to its adapter and can't be removed this way.
			if (!(root instanceof AdapterView)) {
				group.removeAllViews();
			}
		}
		if (root instanceof ImageView) {
			ImageView imageView = (ImageView) root;
			if (imageView.getDrawable() != null) {
				imageView.getDrawable().setCallback(null);
			}
			imageView.setImageDrawable(null);
		}
	}
}
