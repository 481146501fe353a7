/*
 * DisplayImage records the URL on the view, blanks it, and queues a job on a two-thread pool. The
 * job reads Utils' cache, fills it from the network on a miss, and posts the bitmap back to the UI
 * thread. The view's tag is the only state the worker and the UI share.
 */
package image.downloader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.dalnomex.fashion.lite.Utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows pictures from the network in list rows. Each picture is fetched off the main thread into
 * Utils' cache, then set on its ImageView on the UI thread, unless the row has since been bound to
 * another URL.
 */
public class ImageLoader {

	private final Activity mActivity;
	/**
	 * At most two pictures load at once; later requests wait in the pool's queue in order.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(2);

	public ImageLoader(Context context) {
		// The context must be an Activity, since results are posted through runOnUiThread; any
		// other Context fails this cast.
		mActivity = (Activity) context;
	}

	public void DisplayImage(final String url, final ImageView imageView) {
		// The tag is set first, so a later call on the same recycled view replaces this URL before
		// this job finishes.
		imageView.setTag(url);
		imageView.setImageDrawable(null);
		// The "+ more result data" row has no picture.
		if (url == null) {
			return;
		}
		executor.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = Utils.GetCachedImage(url, mActivity);
					// The cache is read a second time only after CacheImage reports success; if
					// caching fails or throws, the result stays null and the view is left with no
					// picture.
					if (bitmap == null && Utils.CacheImage(url, mActivity, false)) {
						bitmap = Utils.GetCachedImage(url, mActivity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				mActivity.runOnUiThread(new Runnable() {
					public void run() {
						// A row rebound to another URL drops this result; a repeat request for the
						// same URL still matches and takes it.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}
}
