/*
 * Checks whether the Twitter app is installed and shares an image Uri to it. Both share methods
 * query the activities that accept an image/jpeg ACTION_SEND and pick the first whose package or
 * class name contains "twi". They attach a preset text and the image, pin the intent to the
 * Twitter package and start it for a result with request code 7. They differ only in the tweet
 * text and in whether the new-task flag is added.
 */
package com.fs.catw.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public class TwitterUtils {

	
	
	  public static boolean  isTwitterInstalled(Context ctx) {
		  boolean isTwitter = false;

		    try {
		        // Looking up the package's ApplicationInfo serves as the installed test: a
		        // NameNotFoundException means the app is absent.
		        ctx.getPackageManager().getApplicationInfo("com.twitter.android", 0);
		        isTwitter=true;
		    } catch (PackageManager.NameNotFoundException e) {
		    	isTwitter=false;
		    }

		    return isTwitter;
		  }


		  
		  public static void shareTwitter(Activity ctx,Uri uri) {
			  
			  
			  
			    int requestCode = 7;
			    String type = "twi";
			    

			        Intent shareIntent = new Intent(Intent.ACTION_SEND);  
			        shareIntent.setType("image/jpeg"); 
			        final PackageManager pm = ctx.getPackageManager();
			        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
			        // If no activity accepts the intent, nothing is started; if some do but none
			        // matches "twi", the bare intent without extras or package is still started.
			        if (!resInfo.isEmpty()){
			            for (ResolveInfo info : resInfo) {
			                // Names are lower-cased first, so "com.twitter.android" passes the
			                // "twi" test whatever its case.
			                if (info.activityInfo.packageName.toLowerCase().contains(type) || 
			                        info.activityInfo.name.toLowerCase().contains(type) ) {
			                	
			                	shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                	
			                	shareIntent.putExtra(Intent.EXTRA_SUBJECT,"subject");
			        			shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out this hilarious app right now... @Cat Wang!");
			        			shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
			        			
			        			shareIntent.setPackage("com.twitter.android");
			        			
			                    break;
			                }
			            }
			            // The calling Activity's onActivityResult receives the outcome under
			            // request code 7.
			            ctx.startActivityForResult(shareIntent,requestCode);
			        }
		  }


		  
		  public static void shareTwitterVoila(Activity ctx,Uri uri) {
			  
			  
			  
			    int requestCode = 7;
			    String type = "twi";
			    

			        Intent shareIntent = new Intent(Intent.ACTION_SEND);  
			        shareIntent.setType("image/jpeg"); 
			        final PackageManager pm = ctx.getPackageManager();
			        List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
			        if (!resInfo.isEmpty()){
			            for (ResolveInfo info : resInfo) {
			                if (info.activityInfo.packageName.toLowerCase().contains(type) || 
			                        info.activityInfo.name.toLowerCase().contains(type) ) {
			                	
			                	
			                	
			                	shareIntent.putExtra(Intent.EXTRA_SUBJECT,"subject");
			        			shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out my Image via @CatWang!");
			        			shareIntent.putExtra(Intent.EXTRA_STREAM,uri);
			        			
			        			shareIntent.setPackage("com.twitter.android");
			        			
			                    break;
			                }
			            }
			            ctx.startActivityForResult(shareIntent,requestCode);
			        }
		  }
	  	
	
}
