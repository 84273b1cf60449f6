package com.fs.catw.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * State shared by the editor screens: the picture being edited, the stickers placed on it and the
 * sticker category name prefixes.
 */
public class Constant {

	/** The picture being edited. */
	public static Bitmap bitmap;

	/**
	 * The seven parallel sticker lists: entry i of each describes the same sticker (drawable, new
	 * flag, centre x/y, scale x/y, angle in degrees).
	 */
	public static ArrayList<Drawable> IMAGES_DRB = new ArrayList<Drawable>();
	/**
	 * Any add, remove or reorder must touch all seven lists at the same index, or onDraw and
	 * imageAt read mismatched or missing entries. loggedState true means PhotoSortrView has not
	 * placed the sticker yet. These statics live as long as the process, so they outlast the
	 * activity.
	 */
	public static ArrayList<Boolean> loggedState = new ArrayList<Boolean>();
	public static ArrayList<Float> img_cx = new ArrayList<Float>();
	public static ArrayList<Float> img_cy = new ArrayList<Float>();
	public static ArrayList<Float> img_sx = new ArrayList<Float>();
	public static ArrayList<Float> img_sy = new ArrayList<Float>();
	public static ArrayList<Float> img_ag = new ArrayList<Float>();

	/** Index of the sticker the menu bar acts on. */
	public static int SELECTED_IMAGE_INDEX_FOR_MENUBAR = 0;
	/** True when the lists have just been reversed. */
	public static boolean DOWN_BUTTON_PRESS = false;
	public static boolean DoneNotPress = false;
	/** True until the first restore of purchases in this process. */
	public static boolean FIRST_TIME_INSTALL_FLAG = true;

	// Category prefixes of the sticker drawable names (prefix + 1..N)
	public static final String IMG_CATWANG = "i_cw_";
	public static final String IMG_YOUR_CATWANG = "i_catwangg_";
	public static final String IMG_SEASONAL_CATWANG = "i_feb_";
	public static final String IMG_MORE_CATWANG = "i_morecw_";
	public static final String IMG_EVEN_MORE_CATWANG = "i_evenmorecw_";
	public static final String IMG_MORE_SHAPES = "i_moreshapes_";
	public static final String IMG_MORE_FOOD = "i_morefood_";
	public static final String IMG_ABCS = "i_abcs_";
	public static final String IMG_BACKTOSCHOOL = "i_backtoschool_";
	public static final String IMG_SUPERGEAR = "i_supergear_";
	public static final String IMG_SS13 = "i_ss13_";
	public static final String IMG_CWFF = "i_cwff_";
	public static final String IMG_CW_NEW = "i_cwnew_";
}
