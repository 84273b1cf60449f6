/*
 * Builds the list of mustache packs from a catalogue plist, taken from the app's own path when
 * that file exists and otherwise from the bundled asset, then fills each pack from its own
 * Pack.plist asset with staches, thumbnail drawables, lock overlays and banner strings. The two
 * updatePList methods change "bought" and "visible" flags in the catalogue and save it as XML to
 * the app path, so every later load reads that saved copy instead of the asset. Helpers turn
 * missing or wrongly typed values into "" or false. Exceptions are caught and printed, so loaders
 * return whatever they had built instead of throwing.
 */
package com.fs.catw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;
import com.fs.catw.R;
import com.fs.catw.logic.MustachePack;
import com.fs.catw.logic.Stache;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class PListParser {
	/**
	 * Because this is true, the purchase test in both loaders always passes and every pack in the
	 * catalogue is loaded.
	 */
	public static final boolean LOAD_ALL_PACK = true;

	/**
	 * Returns one loaded pack per catalogue entry, in catalogue order; if the catalogue cannot be
	 * read, getNSDFromPath returns null, the next dereference throws, and the catch leaves an
	 * empty list.
	 */
	public static List<MustachePack> loadMustachePacks(Context iContext) {
		List<MustachePack> cList = new ArrayList<MustachePack>();
		try {
			NSDictionary nsd = null;
			String mPathString = CommonUtils.getAppPath(iContext) + "/" + "mustache_packs.plist";
			File plist = new File(mPathString);
			// A catalogue saved by updatePList takes precedence over the read-only asset copy.
			if (plist.exists()) {
				nsd = getNSDFromPath(mPathString);
			} else {
				nsd = getNSDFromPath(iContext, "mustache_packs.plist");
			}
			
			// Throws ClassCastException or NullPointerException if "packs" is missing or not an
			// array; the outer catch then returns the packs gathered so far.
			NSObject[] packs = ((NSArray) nsd.objectForKey("packs")).getArray();
			Log.i(" ", packs.length + " packs " + packs);
			for (NSObject nsObject2 : packs) {
				MustachePack cPack = new MustachePack();
				NSDictionary nsObjectDict = (NSDictionary) nsObject2;
				NSObject nsObject = nsObjectDict.objectForKey("name");
				NSObject nsObjectPath = nsObjectDict.objectForKey("path");
				NSObject nsObjectIAP = nsObjectDict.objectForKey("IAP_id");
				NSObject nsObjectBought = nsObjectDict.objectForKey("bought");
				NSObject nsObjectVisible = nsObjectDict.objectForKey("visible");

				cPack.setName(nsObjectToString(nsObject));
				cPack.setPath(nsObjectToString(nsObjectPath));
				cPack.setIAP_id(nsObjectToString(nsObjectIAP));
				cPack.setBought(nsObjectToBoolean(nsObjectBought));
				cPack.setVisible(nsObjectToBoolean(nsObjectVisible));

				System.out.println("!!!pack name " + cPack.getName());
				if (LOAD_ALL_PACK || cPack.getName().toLowerCase().startsWith("free") || cPack.isBought() ) {
					System.out.println("!!!load pack " + cPack.getName());
					Log.i(" ", " mustachePack.getName() " + cPack.getName());
					// loadStachesAndBanners swallows its own errors, so the pack is still marked
					// loaded and added even if its Pack.plist failed.
					loadStachesAndBanners(iContext, cPack, null);
					cPack.setLoaded();
					cList.add(cPack);
				}
			}
			LogUtils.i(" ", " mustache path " + cList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cList;
	}
	
	/**
	 * Does the same work as loadMustachePacks for the pack named packName alone.
	 */
	public static List<MustachePack> loadSingleMustachePacks(Context iContext, String packName) {
		List<MustachePack> cList = new ArrayList<MustachePack>();
		try {
			NSDictionary nsd = null;
			String mPathString = CommonUtils.getAppPath(iContext) + "/" + "mustache_packs.plist";
			File plist = new File(mPathString);
			if (plist.exists()) {
				nsd = getNSDFromPath(mPathString);
			} else {
				nsd = getNSDFromPath(iContext, "mustache_packs.plist");
			}
			
			NSObject[] packs = ((NSArray) nsd.objectForKey("packs")).getArray();
			Log.i(" ", packs.length + " packs " + packs);
			for (NSObject nsObject2 : packs) {
				MustachePack cPack = new MustachePack();
				NSDictionary nsObjectDict = (NSDictionary) nsObject2;
				NSObject nsObject = nsObjectDict.objectForKey("name");
				NSObject nsObjectPath = nsObjectDict.objectForKey("path");
				NSObject nsObjectIAP = nsObjectDict.objectForKey("IAP_id");
				NSObject nsObjectBought = nsObjectDict.objectForKey("bought");
				NSObject nsObjectVisible = nsObjectDict.objectForKey("visible");

				cPack.setName(nsObjectToString(nsObject));
				cPack.setPath(nsObjectToString(nsObjectPath));
				cPack.setIAP_id(nsObjectToString(nsObjectIAP));
				cPack.setBought(nsObjectToBoolean(nsObjectBought));
				cPack.setVisible(nsObjectToBoolean(nsObjectVisible));

				System.out.println("!!!pack name " + cPack.getName());
				// Only an exact, case-sensitive name match is loaded; a duplicate name in the
				// catalogue yields more than one list entry.
				if (cPack.getName().equals(packName) && (LOAD_ALL_PACK || cPack.getName().toLowerCase().startsWith("free") || cPack.isBought())) {
					System.out.println("!!!load pack " + cPack.getName());
					Log.i(" ", " mustachePack.getName() " + cPack.getName());
					loadStachesAndBanners(iContext, cPack, null);
					cPack.setLoaded();
					cList.add(cPack);
				}
			}
			LogUtils.i(" ", " mustache path " + cList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cList;
	}

	/**
	 * With a selection list, staches named in it reuse the objects already in pack.getStaches()
	 * instead of decoding their thumbnails again.
	 */
	public static void loadPack(Context iContext, MustachePack pack, ArrayList<String> selectedStaches) {
		loadStachesAndBanners(iContext, pack, selectedStaches);
		pack.setLoaded();
	}

	public static void unloadPack(MustachePack pack, ArrayList<String> unselectedStaches) {

	}

	public static void unloadPacks(ArrayList<String> unselectedPacks) {

	}

	/**
	 * Reads "<pack path>/Pack.plist" from assets and replaces the pack's staches and banners; both
	 * setters run only after every stache and banner parsed, so a failure leaves the old lists in
	 * place but setCount may already be updated.
	 */
	private static void loadStachesAndBanners(Context iContext, MustachePack iPack, ArrayList<String> iSelectedStaches) {
		try {
			List<Stache> CStaches = new ArrayList<Stache>();
			List<String> cBanner = new ArrayList<String>();
			String cPath = iPack.getPath() + "/" + "Pack.plist";
			NSDictionary nsd = getNSDFromPath(iContext, cPath);
			NSObject[] staches = ((NSArray) nsd.objectForKey("staches")).getArray();
			iPack.setCount(staches.length);
			for (NSObject nsObject2 : staches) {
				Stache cStache = new Stache();
				NSObject nsObject = ((NSDictionary) nsObject2).objectForKey("title");
				NSObject nsObjectName = ((NSDictionary) nsObject2).objectForKey("baseName");
				NSObject nsObjectNameIpad = ((NSDictionary) nsObject2).objectForKey("baseNameIpad");

				cStache.setTitle(nsObjectToString(nsObject));
				cStache.setBaseName(nsObjectToString(nsObjectName));
				cStache.setBaseNameIpad(nsObjectToString(nsObjectNameIpad));
				// Every stache inherits the pack's bought flag, which decides below whether a lock
				// overlay is built.
				cStache.setBought(iPack.isBought());

				String cThumbPath = iPack.getPath() + "/" + "thumb/" + cStache.getBaseName() + "_2x.png";
				// A null selection list means every thumbnail is decoded fresh.
				if (iSelectedStaches != null && iSelectedStaches.contains(cStache.getBaseName())) {
					// Reuse the stache already loaded in the pack
					List<Stache> iStaches = iPack.getStaches();

					// If no loaded stache has the same baseName, the freshly parsed stache, which
					// has no drawables, is the one added.
					for (int j = 0; j < iStaches.size(); j++) {
						Stache cStache2 = iStaches.get(j);
						if (cStache2.getBaseName().equals(cStache.getBaseName())) {
							cStache = cStache2;
							break;
						}
					}

				} else {
					// Thumbnails are read as "<path>/thumb/<baseName>_2x.png" and decoded with 150
					// by 150 passed to decodeStreamByWidthHeight before the border crop.
					Bitmap CBitmap = cropBorder(iContext, ImageUtils.getInstance().decodeStreamByWidthHeight(iContext.getAssets().open(cThumbPath), 150, 150));

					cStache.setStacheDrawable(new BitmapDrawable(iContext.getResources(), CBitmap));
					if (!cStache.isBought()) {
						cStache.setLockDrawable(getLockDrawable(iContext, CBitmap));
					}
				}
				CStaches.add(cStache);
			}

			// The same parsed Pack.plist supplies the "banners" array; each entry is turned into a
			// string with nsObjectToString, so a null entry becomes "".
			NSObject[] banners = ((NSArray) nsd.objectForKey("banners")).getArray();
			for (NSObject nsObject : banners) {
				String cBannerString = nsObjectToString(nsObject);
				cBanner.add(cBannerString);
			}
			iPack.setStaches(CStaches);
			iPack.setBanners(cBanner);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns a new ARGB_8888 bitmap of the same size; for a 150x150 input the source rect is
	 * (2,2)-(148,148), 146 pixels square, stretched to 150x150, trimming 2 pixels from each edge.
	 */
	private static Bitmap cropBorder(Context iContext, Bitmap cBitmap) {
		Bitmap bmOverlay = Bitmap.createBitmap(cBitmap.getWidth(), cBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawARGB(0, 0, 0, 0);
		// Crop the border of the thumbnail and stretch it to full size
		canvas.drawBitmap(cBitmap, new Rect(2, 2, cBitmap.getWidth() - 2, cBitmap.getHeight() - 2), new Rect(0, 0, cBitmap.getWidth(), cBitmap.getHeight()), null);
		return bmOverlay;
	}

	/**
	 * Composites the lock image over a copy of the thumbnail at the origin, on a canvas the size
	 * of the thumbnail.
	 */
	private static Drawable getLockDrawable(Context iContext, Bitmap cBitmap) {
		Bitmap bmOverlay = Bitmap.createBitmap(cBitmap.getWidth(), cBitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Bitmap cBitmap_lock = ImageUtils.getInstance().decodeResourceByWidthHeight(iContext.getResources(), R.drawable.lockbrown_2x, 145, 145);
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawARGB(0, 0, 0, 0);
		canvas.drawBitmap(cBitmap, 0, 0, null);
		// The lock, decoded with 145 by 145, is passed the thumbnail's width and height so it is
		// rescaled to fit that size before drawing.
		cBitmap_lock = ImageUtils.getInstance().rescaleBitmapAspectRatio(cBitmap_lock, cBitmap.getWidth(), cBitmap.getHeight());
		canvas.drawBitmap(cBitmap_lock, 0, 0, null);
		BitmapDrawable cDrawable = new BitmapDrawable(iContext.getResources(), bmOverlay);
		// Bounds are set to the intrinsic size so the drawable can be drawn without the caller
		// setting bounds.
		cDrawable.setBounds(0, 0, cDrawable.getIntrinsicWidth(), cDrawable.getIntrinsicHeight());
		return cDrawable;
	}

	/**
	 * Returns "" for a missing key or a null Java value; otherwise the Java object's toString, so
	 * numbers become their decimal text.
	 */
	private static String nsObjectToString(NSObject nsObject) {
		String str = "";
		if (nsObject != null && nsObject.toJavaObject() != null) {
			str = nsObject.toJavaObject().toString();
		}
		return str;
	}

	/**
	 * Only an NSNumber of BOOLEAN type is read; integers, strings and missing keys all give false.
	 */
	private static boolean nsObjectToBoolean(NSObject nsObject) {
		boolean value = false;
		if (nsObject != null && nsObject.getClass().equals(NSNumber.class)) {
			NSNumber bool = (NSNumber) nsObject;
			if (bool.type() == NSNumber.BOOLEAN) {
				value = bool.boolValue();
			}
		}
		return value;
	}

	/**
	 * Reads a plist from the APK assets; the stream is closed by try-with-resources, and any
	 * failure, including a root that is not a dictionary, returns null.
	 */
	private static NSDictionary getNSDFromPath(Context iContext, String iPath) {
		NSDictionary nsd = null;
		try (InputStream in = iContext.getAssets().open(iPath)) {
			nsd = (NSDictionary) PropertyListParser.parse(in);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(iPath);
		}
		return nsd;
	}

	/**
	 * Reads a plist from the file system; returns null on any parse or I/O failure or a
	 * non-dictionary root.
	 */
	private static NSDictionary getNSDFromPath(String iPath) {
		NSDictionary nsd = null;
		try {
			nsd = (NSDictionary) PropertyListParser.parse(new File(iPath));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nsd;
	}
	
	/**
	 * Sets "bought" to true and "visible" to newPack's value on every entry whose name equals
	 * newPack's, then writes the whole catalogue to the app path, creating that file the first
	 * time.
	 */
	public static void updatePList(Context iContext, MustachePack newPack){
		try {
			NSDictionary nsd = null;
			String mPathString = CommonUtils.getAppPath(iContext) + "/" + "mustache_packs.plist";
			File plist = new File(mPathString);
			if (plist.exists()) {
				nsd = getNSDFromPath(mPathString);
			} else {
				nsd = getNSDFromPath(iContext, "mustache_packs.plist");
			}
			
			if(nsd!=null){
				// A missing "packs" array throws here and the catch skips the save.
				NSObject[] packs = ((NSArray) nsd.objectForKey("packs")).getArray();
				for (NSObject nsObject2 : packs) {
					NSObject nsObject = ((NSDictionary) nsObject2).objectForKey("name");
					if (nsObjectToString(nsObject).equals(newPack.getName())) {
						((NSDictionary) nsObject2).put("bought", true);
						((NSDictionary) nsObject2).put("visible", newPack.isVisible());
					} 
				}
				PropertyListParser.saveAsXML(nsd, plist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Marks every pack in the catalogue as bought and saves it to the app path, so later loads see
	 * all packs as bought.
	 */
	public static void updatePList(Context iContext){
		try {
			NSDictionary nsd = null;
			String mPathString = CommonUtils.getAppPath(iContext) + "/" + "mustache_packs.plist";
			File plist = new File(mPathString);
			if (plist.exists()) {
				nsd = getNSDFromPath(mPathString);
			} else {
				nsd = getNSDFromPath(iContext, "mustache_packs.plist");
			}
			
			if(nsd!=null){
				NSObject[] packs = ((NSArray) nsd.objectForKey("packs")).getArray();
				for (NSObject nsObject2 : packs) {
					((NSDictionary) nsObject2).put("bought", true);
				}
				PropertyListParser.saveAsXML(nsd, plist);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
