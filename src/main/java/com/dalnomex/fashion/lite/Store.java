/*
 * Shows the saved clothing items as a three-column grid of thumbnails and lets the user apply one,
 * delete one, or delete them all. onCreate sizes the cells from the screen width, wires the
 * listeners, then starts a worker thread that collects every ".fhi" file under the save directory,
 * sorts the names and decodes downsampled thumbnails before posting a grid refresh. fileNameArr
 * and thumbBitmapArr are parallel lists indexed by grid position, and gridImageCount is the
 * adapter's count; every scan and delete path updates all three, then notifies the adapter. EDIT
 * decides whether a tapped cell asks to delete or to apply.
 */
package com.dalnomex.fashion.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import image.downloader.RecycleUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Store extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener, View.OnLongClickListener{
    
    final String TAG = getClass().getSimpleName();
    
    /**
     * Grid position tapped in edit mode; the DELETE_CLOTH dialog's OK handler reads it after the
     * dialog closes.
     */
    int selectNumber;
    /**
     * Toggled by the edit button; onItemClick and StoreItem.setDeleteImage both read it.
     */
    boolean EDIT = false;
    /**
     * Dialog ids understood by createDialog.
     */
    final int DELETE_CLOTH = 0;
    final int DELETE_ALL = 1;
    final int APPLY_CLOTH = 2;
    
    Store mContext;
    GridImageAdapter gia;

    /**
     * Count reported to the grid, kept equal to thumbBitmapArr.size() after the scan and after
     * each delete; getView binds nothing while it is zero.
     */
    int gridImageCount = 0;
    int listPosition = 0;
    /**
     * Static, so it outlives this activity; holds the tapped item's absolute path with the
     * extension removed.
     */
    public static String selectFileName;
    /**
     * Base paths without extension, sorted; entry i belongs to thumbnail i in thumbBitmapArr.
     */
    ArrayList<String> fileNameArr = new ArrayList<String>(); 
    ArrayList<Bitmap> thumbBitmapArr = new ArrayList<Bitmap>();
    
    /**
     * Cell size in pixels, fixed once in onCreate; StoreItem and the thumbnail decoder both use
     * it, so it must be set before the scan starts.
     */
    int storeItemWidth, storeItemHeight;
    
    private GridView store_grid;
    private Display screen;
    private AdView adView = null;
    
    private ProgressDialog progressDialog;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.store);
        
        mContext = this;
        
        adView = (AdView)findViewById(R.id.ad);
        
        screen = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        
        // screen must already be set, since getViewWidth reads its width.
        storeItemWidth = getViewWidth();
        storeItemHeight = getViewHeight();
        
        store_grid = (GridView)findViewById(R.id.store_grid);
        gia = new GridImageAdapter(mContext);
        
        findViewById(R.id.store_close).setOnClickListener(mContext);
        findViewById(R.id.store_edit).setOnClickListener(mContext);
        findViewById(R.id.store_edit).setOnLongClickListener(mContext);
        store_grid.setAdapter(gia);
        store_grid.setOnItemClickListener(mContext);
        
        initGridViewImage();

    }
    
    
    void initGridViewImage() {
        
        // Indeterminate and not cancelable; the runnable posted after the scan dismisses it.
        progressDialog = ProgressDialog.show(mContext, null, "Loading...", true, false);
        
        // Listing and decoding run off the UI thread, because decoding every thumbnail can be
        // slow.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    fileNameScan(DataBase.saveDirectoryName);

                    // Posting to the grid moves the refresh onto the UI thread, where adapter
                    // notification and dialog dismissal must happen.
                    store_grid.post(new Runnable() {
                        public void run() {
                            gia.notifyDataSetChanged();
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        thread.start();
    }
    
    
    int getViewHeight(){
        int width = getViewWidth();
        // Keeps a fixed 28:53 cell shape; multiplying before dividing keeps precision, e.g. width
        // 226 gives 226 * 53 / 28 = 427.
        int height = width * 53 / 28;
        return height;
    }
    
    int getViewWidth() {
        // Four item margins are taken from the screen width and the rest is split among three
        // columns; e.g. a 720 px screen with a 10 px margin gives (720 - 40) / 3 = 226.
        int extraWidth = (int) getResources().getDimension(R.dimen.store_item_layout_margin) * 4;
        int width = (screen.getWidth() - extraWidth) / 3;
        return width;
    }
    
    private void fileNameScan(String _path) {
        String path;
        File[] fileList = new File(_path).listFiles();
        // 저장 폴더가 없으면 목록을 비워 둔다
        if(fileList == null) {
            return;
        }
        for(int i = 0;i < fileList.length; i++){
            path = fileList[i].getAbsolutePath();
            if(fileList[i].isDirectory()){
                fileNameScan(path);
            }else{
                try{
                    // Only ".fhi" files count; the extension is cut at the last dot so the same
                    // base name can later rebuild both the ".fhi" and ".fht" paths.
                    if(fileList[i].getAbsolutePath().endsWith(".fhi")){
                        fileNameArr.add(path.substring(0, path.lastIndexOf(".")));
                    }
                } catch(NullPointerException e){
                }
            }
        }

        // Sorting must happen before decoding, because thumbnail i is decoded from name i and both
        // lists are read by the same grid position afterwards. The sort also moves names that a
        // subfolder's scan added, so every thumbnail is decoded again in the new order.
        Collections.sort(fileNameArr);

        Bitmap temp = null;
        // Cleared before decoding so the bitmaps are rebuilt from scratch in the sorted name
        // order.
        thumbBitmapArr.clear();
        for(int i = 0; i < fileNameArr.size(); ++i) {
            temp = decodeSampledBitmap(i, storeItemWidth, storeItemHeight);
            thumbBitmapArr.add(i, temp);
        }
        gridImageCount = thumbBitmapArr.size();
        listPosition = 0;
    }
    
    /**
     * Decodes in two passes: with inJustDecodeBounds set, the first pass only fills outWidth and
     * outHeight without allocating pixels, and the second decodes at the reduction chosen from
     * those bounds.
     */
    public Bitmap decodeSampledBitmap(int i, int reqWidth, int reqHeight) {
        String file = fileNameArr.get(i) + ".fhi";
        
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
 
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(file, options);
    }

    /**
     * Picks the largest power of two that keeps both halved dimensions above the request; e.g.
     * 1000x2000 against 226x427: halves 500x1000, factor 2 passes (500 > 427 and 250 > 226),
     * factor 4 fails (250 > 427 is false), so 4 is returned and the decode is 250x500. An image no
     * larger than the request returns 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }
    
    /**
     * Deletes both files sharing the stored base name, then removes the same index from both lists
     * so later positions stay aligned with their thumbnails.
     */
    private void deleteCloth(int position) {
        File f = new File(fileNameArr.get(position) + ".fhi");
        f.delete();
        f = new File(fileNameArr.get(position) + ".fht");
        f.delete();
        
        fileNameArr.remove(position);
        thumbBitmapArr.remove(position);
        gridImageCount = thumbBitmapArr.size();
        gia.notifyDataSetChanged();
    }
    
    /**
     * Deletes depth-first: each subdirectory is emptied and removed by its own recursive call
     * before its parent is removed here, then the lists and grid count are cleared.
     */
    private void fileDelete(String filePath) {
        String path;
        File f = new File(filePath);
        File[] fileList = f.listFiles();
        for(int i = 0; i < fileList.length; ++i) {
            path = fileList[i].getAbsolutePath();
            if(fileList[i].isDirectory()) {//디렉토리일 경우
                fileDelete(path);//1차적으로 안의 파일들 삭제
            } else {//일반 파일일 경우
                File fi = new File(path);
                fi.delete();
            }
        }
        
        try {
        if(fileNameArr.size() > 0) {
            fileNameArr.clear();
        }
        File dir = new File(filePath);
        // File.delete removes a directory only when it is empty, which is why its contents are
        // deleted first; the save directory itself is removed as well.
        if(dir.isDirectory()) {
            dir.delete();
        }
        } catch(Exception e) {
            e.printStackTrace();
        }
        
        thumbBitmapArr.clear();
        gridImageCount = thumbBitmapArr.size();
        gia.notifyDataSetChanged();
    }

    //id에 따라 선택 삭제, 전체 삭제, 적용 확인 Dialog 실행.
    protected void createDialog(int id) {
        // Builds a cancelable confirmation whose message and OK action depend on id; Cancel only
        // dismisses.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(true);
        if(id == DELETE_CLOTH) {
            builder.setMessage("Do you want to delete the selected clothes?")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                
                public void onClick(DialogInterface dialog, int doalogid) {
                    // selectNumber was set by onItemClick just before this dialog was opened.
                    deleteCloth(selectNumber);
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int dialogid) {
                    dialog.dismiss();
                }
            });
        } else if(id == DELETE_ALL) {
            builder.setMessage("Do you want to delete all clothes?")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                
                public void onClick(DialogInterface dialog, int doalogid) {
                    
                    try {
                        fileDelete(DataBase.saveDirectoryName);
                    } catch(Exception e) {}
                    dialog.dismiss();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int dialogid) {
                    dialog.dismiss();
                }
            });
        } else if(id == APPLY_CLOTH) {
            builder.setMessage("Do you want to apply the currently selected clothes?")
            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                
                public void onClick(DialogInterface dialog, int doalogid) {
                    // selectFileName was already set in onItemClick; this flag marks that a choice
                    // was confirmed before the activity is left.
                    Var.STORE = "ON";
                    dialog.dismiss();
                    onBackPressed();
                }
            }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int dialogid) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests a fresh ad every time the screen returns to the foreground.
        adView.loadAd(new AdRequest());
    }
    
    @Override
    public void onPause() {
        super.onPause();
        
        System.gc();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();

        adView.destroy();
        // Releases the ad and the grid's view tree when the activity goes away.
        RecycleUtils.recursiveRecycle(store_grid);
    }
    
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        case R.id.store_close:
            this.onBackPressed();
            break;
        case R.id.store_edit:
            // The adapter is notified so every visible cell redraws its delete badge for the new
            // mode.
            EDIT = !EDIT;
            gia.notifyDataSetChanged();
            break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch(v.getId()) {
        case R.id.store_edit:
            // A long press on the edit button asks to delete everything.
            createDialog(DELETE_ALL);
            break;
        }
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // In edit mode a tap offers to delete that item; otherwise the tapped item's base path is
        // recorded and applying it is offered.
        if(EDIT) {
            selectNumber = position;
            createDialog(DELETE_CLOTH);
        } else {
            selectFileName = fileNameArr.get(position);
            createDialog(APPLY_CLOTH);
        }
    }
    
    /**
     * Grid cell that inflates store_item into itself; as an inner class it reads the activity's
     * cell size, thumbnail list and EDIT flag.
     */
    public class StoreItem extends FrameLayout {
        
        FrameLayout store_item_layout;
        ImageView store_item_cloth;
        ImageView store_item_delete;

        public StoreItem(Context context, ViewGroup parent) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.store_item, this, true);
            
            store_item_layout = (FrameLayout) findViewById(R.id.store_item_layout);
            store_item_cloth = (ImageView) findViewById(R.id.store_item_cloth);
            store_item_delete = (ImageView) findViewById(R.id.store_item_delete);

            // Forces the inner layout to the computed cell size so all cells match regardless of
            // thumbnail size.
            store_item_layout.setLayoutParams(new FrameLayout.LayoutParams(storeItemWidth, storeItemHeight));
        }
        
        /**
         * Shows the thumbnail stored at the same grid position, then clears the drawable's
         * callback.
         */
        void setClothImage(int position) {
            store_item_cloth.setImageBitmap(thumbBitmapArr.get(position));
            store_item_cloth.getDrawable().setCallback(null);
            store_item_cloth.destroyDrawingCache();

        }
        
        /**
         * position is not used; visibility depends on EDIT alone, and INVISIBLE keeps the badge's
         * space so the cell layout does not shift.
         */
        void setDeleteImage(int position) {
            if(EDIT) {
                store_item_delete.setVisibility(VISIBLE);
            } else {
                store_item_delete.setVisibility(INVISIBLE);
            }
        }
    }
    
    /**
     * Feeds the grid: the count comes from gridImageCount, and both the item and its id are just
     * the position.
     */
    public class GridImageAdapter extends BaseAdapter{
        private StoreItem storeItemLayout;
        private Context mContext;
        
        public GridImageAdapter(Context context){
            mContext = context;
        }
        
        public int getCount() {
            return gridImageCount;
        }
        
        public Object getItem(int position) {
            return position;
        }
        
        public long getItemId(int position){
            return position;
        }
        
        public View getView(int position, View convertView, ViewGroup parent){
            if(convertView == null){
                storeItemLayout = new StoreItem(mContext, parent);
            }else{
                // The cast holds because this adapter only ever hands out StoreItem views, which
                // the grid passes back for reuse.
                storeItemLayout = (StoreItem) convertView;
            }
            // Skips binding while the thumbnail list is empty, since binding reads thumbnail i.
            if (gridImageCount > 0) {
                storeItemLayout.setClothImage(position);
                storeItemLayout.setDeleteImage(position);
            }

            return storeItemLayout;
        }
    }
}
