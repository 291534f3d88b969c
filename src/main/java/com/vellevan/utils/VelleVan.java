package com.vellevan.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's folders under external storage, its store constants, fonts and the error alert. Each
 * folder begins and ends with "/", since callers both append a file name to it and pass it to
 * new File(sdcard, folder).
 */
public class VelleVan {
	/**
	 * The derived folders below are computed once, when the class loads, so a later change to
	 * rootfolder does not move them.
	 */
	public static String rootfolder = "/Ralrolio/";
	public static String BackgroudMusicpath = rootfolder + "Music/";
	public static String videopath = rootfolder + "Video/";
	public static String mixaudiopath = rootfolder + "Record/";
	public static String galleryimagepath = rootfolder + "Pictures/";

	/** Product id of the special offer sold from the store's offer dialog. */
	public static String specialInAapp = "special_offer";
	/** Base that a song's server file name is appended to. */
	public static String downloadurl = "http://localhost:8080/music/";

	public static Typeface getTypeface() {
		return Typeface.DEFAULT_BOLD;
	}

	public static Typeface getComictypeface() {
		// If the device has no "casual" family, Typeface.create falls back to the default family.
		return Typeface.create("casual", Typeface.NORMAL);
	}

	/**
	 * The context must be able to show a window, such as an Activity. The null listener means OK
	 * just dismisses the dialog.
	 */
	public static void popErrorMsg(String title, String msg, Context context) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
				.setPositiveButton("OK", null).show();
	}
}
