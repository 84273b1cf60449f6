/*
 * Static helpers used across screens: screen density lookup, memory-bounded bitmap decoding,
 * Crouton and AlertDialog messages, a text watermark, network and camera checks, and asset
 * listing. The two asset-listing methods also record each matching path in static fields of
 * CatWangMain, so their effect goes beyond the returned array. Apart from the log tag, the class
 * holds no state of its own.
 */
package com.fs.catw.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;

import com.fs.catw.R;
import com.fs.catw.CatWangMain;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommonUtils {
	
	private static final String TAG = "CommonUtils";
	
	public static int GetDensityDpi(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return metrics.densityDpi;
	}
	
	/**
	 * Decodes the file at a growing inSampleSize until the bitmap's width and height no longer
	 * both exceed both requested sizes. For example, a 4000x3000 file with a 800x600 request gives
	 * full size at 0 and 1 and 2000x1500 at 2 and 3, because the decoder rounds to powers of two.
	 * At 4 it gives 1000x750, where the height of 750 is not above 800, so the loop stops there.
	 */
	public static Bitmap decodeFileByWidth(String path, int reqWidth, int reqHeight)
	{
		int inSampleSize = 0;
		boolean work = true;
		Bitmap bmp = null;
		
		BitmapFactory.Options options = new BitmapFactory.Options();
		while(work)
		{
			try
			{
				// The previous attempt's bitmap is recycled before decoding again, so only one
				// decoded copy is held at a time.
				if(bmp != null)
				{
					bmp.recycle();
					bmp = null;
				}
						
				options.inSampleSize = inSampleSize;
				bmp = BitmapFactory.decodeFile(path, options);
				
				// keep shrinking while both sides exceed both requested sizes
				if (bmp.getWidth() > reqWidth &&
					bmp.getWidth() > reqHeight &&
					bmp.getHeight() > reqWidth &&
					bmp.getHeight() > reqHeight)
				{
					++inSampleSize;
				}
				else
				{
					work = false;
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Any Exception ends the loop with whatever bmp holds; a decode that returns null
				// lands here through getWidth and yields null.
				work = false;
			}
			catch(Error e)
			{
				Log.e(TAG, "decodeFileByWidth: OutOfMemory with options.inSampleSize: " + inSampleSize);
				// Errors such as OutOfMemoryError do not end the loop: it retries at the next
				// sample size.
				++inSampleSize;
			}
		}
		if(bmp != null)
		{
			Log.i(TAG, "decodeFileByWidth W:" + bmp.getWidth() + ", H:" + bmp.getHeight() + " with inSampleSize: " + inSampleSize);
		}
		else
		{
			Log.e(TAG, "decodeFileByWidth failed with inSampleSize: " + inSampleSize);
		}
		
		return bmp;
	}
	
	public static void Crouton(Activity activity, String string)
	{
		final Crouton crouton = Crouton.makeText(activity, string, Style.INFO);
		crouton.show();
	}
	
	/**
	 * Draws onto a new bitmap of the same size and config, so src stays unchanged; location is the
	 * left end of the text baseline, and size is the text size in pixels.
	 */
	public static Bitmap drawWaterMark(Bitmap src, String watermark, Point location, Color color, int alpha, int size, boolean underline) {

	    int w = src.getWidth();
	    int h = src.getHeight();
	    Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
	    
	    Canvas canvas = new Canvas(result);
	    canvas.drawBitmap(src, 0, 0, null);

	    Paint paint = new Paint();
	    paint.setTextSize(size);
	    paint.setAntiAlias(true);
	    paint.setUnderlineText(underline);
	    canvas.drawText(watermark, location.x, location.y, paint);

	    return result;
	}
	
	public static String getAppPath(Context context) 
	{
		return context.getFilesDir().getAbsolutePath();
	}
	/**
	 * title and message are string resource ids; both are shown as centered white TextViews, and
	 * the single button only dismisses the dialog.
	 */
	public static void showAlert(Context context, int title, int message) 
	{
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        final TextView dialogTitle = new TextView(context);
        dialogTitle.setText(context.getResources().getString(title));
        dialogTitle.setPadding(10, 10, 10, 10);
        dialogTitle.setTextSize(22);
        dialogTitle.setTextColor(Color.WHITE);
        dialogTitle.setGravity(Gravity.CENTER);
        builder.setCustomTitle(dialogTitle);
        
        final TextView dialogBody = new TextView(context);
        dialogBody.setText(context.getResources().getString(message));
        dialogBody.setTextSize(20);
        dialogBody.setTextColor(Color.WHITE);
        dialogBody.setGravity(Gravity.CENTER);
        builder.setView(dialogBody);
        
        builder.setPositiveButton(R.string.alert_button, null);
        builder.show();
  }
	

	
	/**
	 * Same dialog as showAlert, except that the body is the given string rather than a resource
	 * id.
	 */
	public static void successAlert(Context context, int title, String message) 
	{
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      
      final TextView dialogTitle = new TextView(context);
      dialogTitle.setText(context.getResources().getString(title));
      dialogTitle.setPadding(10, 10, 10, 10);
      dialogTitle.setTextSize(22);
      dialogTitle.setTextColor(Color.WHITE);
      dialogTitle.setGravity(Gravity.CENTER);
      builder.setCustomTitle(dialogTitle);
      
      final TextView dialogBody = new TextView(context);
      dialogBody.setText(message);
      dialogBody.setTextSize(20);
      dialogBody.setTextColor(Color.WHITE);
      dialogBody.setGravity(Gravity.CENTER);
      builder.setView(dialogBody);
      
      builder.setPositiveButton(R.string.alert_button, null);
      builder.show();
}
/**
 * Returns the result of isNetworkAvailable unchanged.
 */
public static boolean isInternetReady(Context context) {
		
		if (!isNetworkAvailable(context)) {
			return false;
		}
		
		return true;
	}
	
	public static boolean isNetworkAvailable(Context context) {
	    boolean isNetworkDataAvailable = false;
	    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // A null active network means no connection; an available one must also be connected.
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) isNetworkDataAvailable = true;
	    return isNetworkDataAvailable;
	}
	
	/**
	 * Requires the camera feature, then probes by opening the default camera; a RuntimeException
	 * from open gives false, and so does a null from Camera.open, which happens when there is no
	 * back-facing camera.
	 */
	public static boolean isCameraReady(Context context) {
		
		if (!context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return false;
		}
		Camera camera = null;
		try {
			camera = Camera.open();
			if(camera != null){
				camera.release();
				return true;
			}
		} catch (RuntimeException e) {

			return false;

		} finally {
			if (camera != null) {
				camera.release();
			}
			camera = null;
		}
		return false;
	}
	/**
	 * Lists the asset files under path + "/thumb" whose names start with baseName and end in
	 * "_2x.png", and returns their full asset paths in listing order. For example, path "packs/p1"
	 * and baseName "cat" turn "cat_01_2x.png" into "packs/p1/thumb/cat_01_2x.png". Each match is
	 * appended to CatWangMain.asset_path, which is not cleared here, and stored in ass_pathname,
	 * which ends up holding the last match. An IOException from listing returns null.
	 */
	public static String[] getMustachePaths(Context context, String path,String baseName) {
	    
	    List<String> paths = new ArrayList<String>();
	    try {
	        LogUtils.d(baseName + " baseName " +path+" path ");
	        String mustachePath = new StringBuilder(String.valueOf(path)).append("/thumb").toString();
	        String[] files = context.getAssets().list(mustachePath);
	        final String suffix = "_2x.png";
	        for (int i = 0; i < files.length; i++) {
	            
	            if (files[i].startsWith(baseName) && files[i].endsWith(suffix)) {
	                
	            	String fullPath = new StringBuilder(mustachePath).append("/").append(files[i]).toString();
	                paths.add(fullPath);
	                CatWangMain.ass_pathname=fullPath;
	                CatWangMain.asset_path.add(fullPath);
	                LogUtils.d("fullPath "+fullPath);
	            }
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	    
	   
	    // When nothing matches, the result is an empty array, not null.
	    String[] mustachePaths = new String[paths.size()];
	    mustachePaths = paths.toArray(mustachePaths);
	    LogUtils.d("mustachePaths "+mustachePaths.toString());
	    return  mustachePaths;
	}
	
/**
 * Same as getMustachePaths, but lists the "/mustache" folder, and fills the same static fields in
 * CatWangMain.
 */
public static String[] getMustacheFolderPaths(Context context, String path,String baseName) {
	    
	    List<String> paths = new ArrayList<String>();
	    try {
	        LogUtils.d(baseName + " baseName " +path+" path ");
	        String mustachePath = new StringBuilder(String.valueOf(path)).append("/mustache").toString();
	        String[] files = context.getAssets().list(mustachePath);
	        final String suffix = "_2x.png";
	        for (int i = 0; i < files.length; i++) {
	            
	            // As in getMustachePaths, a name needs both the baseName prefix and the "_2x.png"
	            // suffix, so a file such as "cat_01.png" is skipped.
	            if (files[i].startsWith(baseName) && files[i].endsWith(suffix)) {
	                
	            	String fullPath = new StringBuilder(mustachePath).append("/").append(files[i]).toString();
	                paths.add(fullPath);
	                CatWangMain.ass_pathname=fullPath;
	                CatWangMain.asset_path.add(fullPath);
	                LogUtils.d("fullPath "+fullPath);
	            }
	        }
	    } catch (IOException e) {
	        e.printStackTrace();
	        return null;
	    }
	    
	   
	    String[] mustachePaths = new String[paths.size()];
	    mustachePaths = paths.toArray(mustachePaths);
	    LogUtils.d("mustachePaths "+mustachePaths.toString());
	    return  mustachePaths;
	}
	
}
