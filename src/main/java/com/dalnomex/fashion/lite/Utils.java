package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Static helpers for an image cache in the activity's cache directory. Each URL has one cached
 * file and may also have an "OLD_" backup file.
 */
public class Utils {    
    public static final int NRETRIES = 10;
    public static final int IMGS_PER_PAGE = 15;
    /**
     * Not final, so callers can change the pause CacheImage waits between tries.
     */
    public static int ERROR_DELAY_MS = 1000;

    /**
     * Returns a cached Bitmap of the requested image otherwise returns null
     */
    public static Bitmap GetCachedImage(String url, Activity callingActivity) 
    throws MalformedURLException, IOException, InterruptedException
    {
      Bitmap b = null;
 
      // Returns null when there is no cached file or it cannot be decoded.
      File img_cache = new File(GetCacheDir(callingActivity) + "/" + CachedImageFilename(url));
      
      if( img_cache.exists() ) 
      {
            b = BitmapFactory.decodeFile(img_cache.getAbsolutePath());
      }
      
      return b;
    }

    public static Bitmap GetRenameCachedImage(String url, Activity callingActivity) 
    throws MalformedURLException, IOException, InterruptedException
    {
      Bitmap b = null;
 
      // Reads the backup made by renameCachedImage, named "OLD_" plus the cached file name.
      File img_cache = new File(GetCacheDir(callingActivity) + "/OLD_" + CachedImageFilename(url));
      
      if( img_cache.exists() ) 
      {
            b = BitmapFactory.decodeFile(img_cache.getAbsolutePath());
      }
      
      return b;
    }


    public static boolean removeCachedImage(String url, Activity callingActivity) 
    throws MalformedURLException, IOException, InterruptedException
    {
	boolean status = false;
	File img_cache = new File(GetCacheDir(callingActivity) + "/" + CachedImageFilename(url));
  
	if(img_cache.exists())
	{
	    // remove file.
	    status = img_cache.delete();
	}
	return status;
    }



    public static boolean removeOldCachedImage(String url, Activity callingActivity) 
    throws MalformedURLException, IOException, InterruptedException
    {
	boolean status = false;
	File img_cache = new File(GetCacheDir(callingActivity) + "/OLD_" + CachedImageFilename(url));
  
	if(img_cache.exists())
	{
	    // remove file.
	    status = img_cache.delete();
	}
	return status;
    }




    /**
     * Moves the cached file to its "OLD_" name. CacheImage then finds no file and downloads again,
     * while revertRenamedCachedImage can move the old copy back. Returns false when there is no
     * cached file or the rename fails.
     */
    public static boolean renameCachedImage(String url, Activity callingActivity) 
    throws MalformedURLException, IOException, InterruptedException
    {
	boolean status = false;
	File img_cache = new File(GetCacheDir(callingActivity) + "/" + CachedImageFilename(url));
  
	if(img_cache.exists())
	{
	    // rename filename into OLD_ and return whether it succeeded.
	    status = img_cache.renameTo(new File(GetCacheDir(callingActivity) + "/OLD_" + CachedImageFilename(url)));
	}
	return status;
    }


    public static boolean revertRenamedCachedImage(String url, Activity callingActivity) 
    throws MalformedURLException, IOException, InterruptedException
    {
	boolean status = false;
	File img_cache = new File(GetCacheDir(callingActivity) + "/OLD_" + CachedImageFilename(url));
  
	if(img_cache.exists())
	{
	    // rename the OLD_ file back to its original name and return whether it succeeded.
	    status = img_cache.renameTo(new File(GetCacheDir(callingActivity) + "/" + CachedImageFilename(url)));
	}
	return status;
    }

    
    public static String GetCacheDir(Activity callingActivity)
    {
      File cache = callingActivity.getCacheDir();
      return cache.getAbsolutePath();
    }

    public static String CachedImageFilename(String url)
    {
      return url.replaceAll(":", "").replace("/", "");
    }
    
    /**
     * An interrupt ends the pause early and is only logged.
     */
    public static void sleep(long ms) {
      try {
        Thread.sleep(ms);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }

    /**
     * Caches an image found at the given url
     * @return true on success, false on failure
     */
    public static boolean CacheImage(String url, Activity callingActivity, boolean show_progress) 
    throws MalformedURLException, IOException, InterruptedException
    {
        String filename = CachedImageFilename(url);
        String cachedir = GetCacheDir(callingActivity);
        // An already cached file means no download at all, and true is returned.
        File img_cache = new File(cachedir + "/" + filename);
        
        // Try to download file NRETRIES times, with a fixed delay between tries
        for(int i = 0; i < NRETRIES && ! img_cache.exists(); ++i) 
        {
          // There is no pause before the first try. With 10 tries and 1000 ms, at most nine
          // seconds are spent waiting.
          if(i > 0)
            Utils.sleep(ERROR_DELAY_MS);
        
          // An exception from downloadImage ends the loop and reaches the caller. Only a download
          // that returns without leaving the file is retried.
          downloadImage(url, filename, cachedir, callingActivity, show_progress);
        }
        
        return img_cache.exists();
    }

    /**
     * Download image file
     * @param dlpath Where to save the image
     * @param show_progress whether to show the progress bar
     */
    public static void downloadImage(String url, String filename, String dlpath, Activity callingActivity, boolean show_progress) 
      throws MalformedURLException, IOException
    {
        // extract the file name
        if(filename.equals(""))
          filename = url.substring(url.lastIndexOf("/")+1);
     
        // create the url
        URL u = new URL( url );
     
        // open the connection and get an input stream
        URLConnection uc = u.openConnection();
        // Progress is scaled to 0..10000. For example, after 2048 bytes of a 4096-byte length it
        // is 10000 * 2048 / 4096 = 5000.
        double contentLength = uc.getContentLength();
        double contentReceived = 0;
        
        String contentType = uc.getContentType();
        
        // A page that is not an image, such as an error page, is not cached.
        if(contentType != null && !contentType.contains("image"))
          throw new IOException("not an image: " + contentType);

        File download = new File(dlpath);
     
        // Create directory if it doesn't already exist
        if (!download.exists()) 
        {
          // mkdir creates only the last directory level.
          download.mkdir();
        }
     
        InputStream in = uc.getInputStream();
     
        // create the new file here
        File f = new File(dlpath, filename);
        // An existing file of the same name is overwritten.
        FileOutputStream imgfile = new FileOutputStream(f);

        // read the file in 1024 byte chunks
        byte[] buffer = new byte[1024];
        int len1 = 0;
        double maxProgress = 10000;
        int progress;

        try
        {
          // until we have reached the end of file
          while((len1 = in.read(buffer)) != -1)
          {
            // write to the file
            try
            {
              imgfile.write(buffer, 0, len1);
            }
            catch(NullPointerException e)
            {
              e.printStackTrace();
            }

            contentReceived+=len1;
            // With no length given, progress stays 0 until the final update.
            progress = contentLength > 0 ? (int)(maxProgress * contentReceived/contentLength) : 0;

            if(callingActivity != null && show_progress) {
              callingActivity.runOnUiThread(new UpdateProgressBar(callingActivity, progress));
            }
          }
        }
        catch(IOException e)
        {
          // A cut-off file would later pass for a cached image, so it goes.
          imgfile.close();
          f.delete();
          in.close();
          throw e;
        }
      
        if(callingActivity != null && show_progress) {
          // The final update sends exactly 10000, the top of the Activity.setProgress scale.
          // UpdateProgressBar takes that value as the signal to hide the indeterminate indicator.
          callingActivity.runOnUiThread(new UpdateProgressBar(callingActivity,(int)maxProgress));
        }
        in.close();

        // Close file
        imgfile.close();
    
    }

    /**
     * Carries one progress value onto the UI thread through runOnUiThread.
     */
    private static class UpdateProgressBar implements Runnable 
    {
        Activity m_activity;
        int m_progress;

        UpdateProgressBar(Activity activity, int progress) 
        {
          m_activity = activity;
          m_progress = progress;
        }

        public void run() 
        {
          m_activity.setProgress(m_progress);
          if(m_progress == 10000)
            m_activity.setProgressBarIndeterminateVisibility(false);
        }
    }
}
