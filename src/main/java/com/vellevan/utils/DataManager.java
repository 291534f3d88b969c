/*
 * Process-wide singleton for the store catalogue, the download records and the recordings' names.
 * The first getInstance call builds it and reads both lists back from serialized files in the
 * app's root folder on external storage. A missing or unreadable catalogue falls back to a
 * built-in default, and a missing download list to an empty one. The write methods replace the
 * list in memory and then save it, so a caller that changes a list in place must pass it back to
 * persist it. Recording names live in memory only.
 */
package com.vellevan.utils;

import android.os.Environment;

import com.ralrolio.app.R;
import com.vellevan.wrapper.DownloadWrapper;
import com.vellevan.wrapper.InApppurchaseWrapper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Holds the store's catalogue and the download list, saved by Java serialization under the app
 * folder, and the names of the recordings in memory.
 */
public class DataManager {
	/**
	 * Created lazily by getInstance and kept for the life of the process; nothing in this class
	 * clears it.
	 */
	private static DataManager instance;
	private static final String INAPP_FILE = "inapp.dat";
	private static final String DOWNLOAD_FILE = "download.dat";

	private ArrayList<InApppurchaseWrapper> inapppurchaselist;
	private ArrayList<DownloadWrapper> downloadlist;
	private ArrayList<String> recordaudiofiles = new ArrayList<String>();

	public static DataManager getInstance() {
		if (instance == null) {
			instance = new DataManager();
		}
		return instance;
	}

	private DataManager() {
		inapppurchaselist = read(INAPP_FILE);
		if (inapppurchaselist == null) {
			inapppurchaselist = defaultInapppurchaselist();
		}
		downloadlist = read(DOWNLOAD_FILE);
		if (downloadlist == null) {
			downloadlist = new ArrayList<DownloadWrapper>();
		}
	}

	/** The ad-free item, the all-songs bundle and the songs. */
	private static ArrayList<InApppurchaseWrapper> defaultInapppurchaselist() {
		ArrayList<InApppurchaseWrapper> list = new ArrayList<InApppurchaseWrapper>();
		// This order sets the store's rows: the two bundle items come first, with no file path and
		// not marked as music, then one entry per song with its .wav name as the path.
		list.add(item("no_ads_for", "No Ads", "", "$0.99", R.drawable.duck3, false));
		list.add(item("all_music", "All Songs", "", "$1.99", R.drawable.duck1, false));
		list.add(item("song_five_little_ducks", "Five Little Ducks", "Five_Little_Ducks.wav", "$0.99", R.drawable.duck1_small, true));
		list.add(item("song_row_your_boat", "Row Your Boat", "Row_Your_Boat.wav", "$0.99", R.drawable.duck2_small, true));
		list.add(item("song_baa_baa_black_sheep", "Baa Baa Black Sheep", "Baa_Baa_Black_Sheep.wav", "$0.99", R.drawable.duck3_small, true));
		return list;
	}

	private static InApppurchaseWrapper item(String id, String name, String path, String price,
			int icon, boolean music) {
		InApppurchaseWrapper wrapper = new InApppurchaseWrapper();
		wrapper.setInApppurchaseID(id);
		wrapper.setFilename(name);
		wrapper.setFilenamepath(path);
		wrapper.setPrice(price);
		wrapper.setIcon(icon);
		wrapper.setIsmusic(music);
		return wrapper;
	}

	private static File file(String name) {
		// rootfolder begins and ends with a slash, so for example inapp.dat resolves to <external
		// storage>/Ralrolio/inapp.dat.
		return new File(Environment.getExternalStorageDirectory(), VelleVan.rootfolder + name);
	}

	@SuppressWarnings("unchecked")
	private static <T> ArrayList<T> read(String name) {
		File saved = file(name);
		// A missing file is reported as null, the same as a failed read, so the constructor uses
		// its fallback in both cases.
		if (!saved.exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(saved));
			try {
				// Only the ArrayList type is checked at runtime; the element type is not, so a
				// file holding other elements fails later, where the caller uses them.
				return (ArrayList<T>) in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static void write(String name, ArrayList<?> list) {
		File saved = file(name);
		// Creates the root folder first, so the first save on a fresh device has a place to go.
		saved.getParentFile().mkdirs();
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(saved));
			out.writeObject(list);
			out.close();
		} catch (Exception e) {
			// A save error is only printed; the caller has already replaced the list in memory, so
			// memory and file can differ afterwards.
			e.printStackTrace();
		}
	}

	public ArrayList<InApppurchaseWrapper> getInapppurchaselist() {
		return inapppurchaselist;
	}

	public void writeInappobject(ArrayList<InApppurchaseWrapper> list) {
		// The field is set before the save, so getInapppurchaselist returns the new list even if
		// the write fails.
		inapppurchaselist = list;
		write(INAPP_FILE, list);
	}

	public ArrayList<DownloadWrapper> getDownloadlist() {
		return downloadlist;
	}

	public void writeDownloadedobject(ArrayList<DownloadWrapper> list) {
		downloadlist = list;
		write(DOWNLOAD_FILE, list);
	}

	public ArrayList<String> getRecordaudiofiles() {
		return recordaudiofiles;
	}

	public void setRecordaudiofiles(ArrayList<String> list) {
		recordaudiofiles = list;
	}
}
