/*
 * Robolectric tests of the store screen's tabs: the in-app catalogue with its arithmetic check and
 * billing results, song downloads, the music folder, the recordings and the picture grid.
 * DataManager's singleton is cleared by reflection before each test and whenever reload is called,
 * so the next getInstance reads the saved files again; catalogue() always asks the current
 * instance. Purchases go straight into onActivityResult as billing results. Two shadows replace
 * the download request's destination and the manager's query, so a download can be followed
 * without a network.
 */
package com.ralrolio.app;

import static com.ralrolio.app.Storage.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.vellevan.utils.DataManager;
import com.vellevan.utils.VelleVan;
import com.vellevan.wrapper.DownloadWrapper;
import com.vellevan.wrapper.InApppurchaseWrapper;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoreActivityTest {
	StoreActivity a;

	/** DataManager is a singleton that outlives a test: start each from what is saved. */
	@Before
	public void setUp() throws Exception {
		reload();
	}

	private static List<InApppurchaseWrapper> reload() throws Exception {
		// The private static field is cleared by reflection because DataManager has no reset
		// method; without this, state from an earlier test would carry over.
		Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return catalogue();
	}

	private static List<InApppurchaseWrapper> catalogue() {
		return DataManager.getInstance().getInapppurchaselist();
	}

	private StoreActivity open(int tab) {
		a = Robolectric.buildActivity(StoreActivity.class).setup().get();
		// Each test picks its tab by tapping that tab's view after setup.
		a.findViewById(tab).performClick();
		return a;
	}

	private AdapterView<?> list(int id) {
		return (AdapterView<?>) a.findViewById(id);
	}

	private View row(int position) {
		// populateItems makes the ListView create its rows so getChildAt returns a view; it runs
		// on every call, so the rows reflect the adapter's latest data.
		shadowOf((ListView) list(R.id.lstVw)).populateItems();
		return list(R.id.lstVw).getChildAt(position);
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private int index(String productId) {
		// Linear search by product id. A result of -1 means the item is no longer listed, which
		// the purchase tests use to see bundle items removed.
		for (int i = 0; i < catalogue().size(); i++) {
			if (catalogue().get(i).getInApppurchaseID().equals(productId)) {
				return i;
			}
		}
		return -1;
	}

	private void bought(String productId) {
		// Imitates a finished billing flow by handing the product id back as the result extra, so
		// no real purchase runs.
		a.onActivityResult(BillingProcessor.PURCHASE_FLOW_REQUEST_CODE, Activity.RESULT_OK,
				new Intent().putExtra(BillingProcessor.PRODUCT_ID, productId));
	}

	private static CharSequence alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
	}

	private static File in(String folder, String name) {
		return new File(Environment.getExternalStorageDirectory(), folder + name);
	}

	@Test
	public void inAppTabShowsTheCatalogueAndEveryPurchaseAnswersUnpaid() {
		open(R.id.relinApp);
		assertTrue(index("no_ads_for") >= 0 && index("all_music") >= 0);
		for (int i = 0; i < catalogue().size(); i++) {
			InApppurchaseWrapper item = catalogue().get(i);
			assertFalse(item.getFilename().isEmpty());
			assertEquals(item.getFilename(), text(row(i), R.id.filename));
			assertEquals(item.getPrice(), text(row(i), R.id.buybtn));
			View icon = row(i).findViewById(R.id.imgvwMusic);
			assertEquals(item.getIcon(), shadowOf(((ImageView) icon).getDrawable()).getCreatedFromResId());
		}
		// In the default catalogue the last entry is a song, so its row shows a price button.
		int song = catalogue().size() - 1;
		row(song).findViewById(R.id.buybtn).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		// The check asks for a sum of two single digits, for example "3 + 4"; the test reads both
		// digits and adds them to get 7.
		Matcher sum = Pattern.compile("(\\d) \\+ (\\d)").matcher(text(ask.getWindow().getDecorView(), R.id.question));
		assertTrue(sum.find());
		int answer = Integer.parseInt(sum.group(1)) + Integer.parseInt(sum.group(2));
		// An empty answer and an answer that is one too high must both be refused with the same
		// alert.
		for (String wrong : new String[] { "", String.valueOf(answer + 1) }) {
			((EditText) ask.findViewById(R.id.answer)).setText(wrong);
			ask.findViewById(R.id.submitbtn).performClick();
			assertEquals("Answer not match", alert());
		}
		((EditText) ask.findViewById(R.id.answer)).setText(String.valueOf(answer));
		ask.findViewById(R.id.submitbtn).performClick();
		assertFalse(ask.isShowing());
		// The right answer closes the dialog and starts billing. Billing has no store to reach
		// here, so it reports an error, and the song stays not downloadable.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error on purchasing: "));
		assertFalse(catalogue().get(song).getIsdownload());

		// Cleared so the next toast check cannot pass on the earlier error.
		ShadowToast.reset();
		// Tapping the song's name opens the special-offer dialog, whose buy button also ends in
		// the billing error.
		row(song).findViewById(R.id.filename).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		offer.findViewById(R.id.buybtn).performClick();
		assertFalse(offer.isShowing());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error on purchasing: "));
		assertFalse(catalogue().get(song).getIsdownload());
	}

	@Test
	public void aSongAdFreeAndTheBundleChangeTheSavedCatalogue() throws Exception {
		open(R.id.relinApp);
		int song = catalogue().size() - 1;
		bought(catalogue().get(song).getInApppurchaseID());
		// A bought song's button changes to Download, while the entry before it keeps its state.
		assertEquals("Download", text(row(song), R.id.buybtn));
		assertFalse(catalogue().get(song - 1).getIsdownload());

		bought("no_ads_for");
		assertTrue(a.getSharedPreferences("sharepref", 0).getBoolean("adfree", false));
		// Bought bundle items leave the catalogue; the ad-free purchase is also saved as the
		// adfree preference.
		assertEquals(-1, index("no_ads_for"));
		bought("all_music");
		assertEquals(-1, index("all_music"));
		// After the all-songs bundle, every remaining entry is a song with a Download button.
		for (int i = 0; i < catalogue().size(); i++) {
			assertTrue(catalogue().get(i).getIsmusic());
			assertEquals("Download", text(row(i), R.id.buybtn));
		}
		int songs = catalogue().size();
		// Reloading from disk shows that the changes were saved, not only held in memory.
		List<InApppurchaseWrapper> saved = reload();
		assertEquals(songs, saved.size());
		assertTrue(saved.get(0).getIsdownload());
	}

	@Test
	public void theSpecialOfferMakesEverySongDownloadable() {
		open(R.id.relinApp);
		bought(VelleVan.specialInAapp);
		for (InApppurchaseWrapper item : catalogue()) {
			// Music items become downloadable and the others do not, so the two flags match for
			// each item.
			assertEquals(item.getIsmusic(), item.getIsdownload());
		}
	}

	/**
	 * Robolectric's request takes only the standard public folders from SDK 29 on; the app targets
	 * SDK 22, which the platform still gives the legacy path: the folder under the external storage
	 * directory, made and used as is.
	 */
	@Implements(DownloadManager.Request.class)
	public static class LegacyStorageRequest extends ShadowDownloadManager.ShadowRequest {
		@RealObject
		DownloadManager.Request request;

		@Implementation
		@Override
		protected DownloadManager.Request setDestinationInExternalPublicDir(String dirType, String subPath) {
			// dirType is resolved under the external storage root, for example /Ralrolio/Music/
			// gives <storage>/Ralrolio/Music, and the folder is created before the destination is
			// set.
			File folder = new File(Environment.getExternalStorageDirectory(), dirType);
			folder.mkdirs();
			setDestinationFromBase(folder, subPath);
			return request;
		}
	}

	/** A download as the manager reports it before the server answers: pending, its size not known. */
	@Implements(DownloadManager.class)
	public static class PendingDownloads extends ShadowDownloadManager {
		/**
		 * Starts at -1, the unknown-size value; the test sets it to 7 to imitate the server's
		 * answer.
		 */
		long size = -1;
		int queries;

		@Implementation
		@Override
		protected Cursor query(DownloadManager.Query query) {
			// Each call counts one poll, and the assertion fails on the tenth, so a screen that
			// keeps waiting makes the test fail instead of hang.
			assertTrue("the screen waits on the download", ++queries < 10);
			MatrixCursor cursor = new MatrixCursor(new String[] { DownloadManager.COLUMN_TOTAL_SIZE_BYTES, DownloadManager.COLUMN_STATUS });
			// One pending row carrying the current size; while the size is unknown, the screen
			// records nothing.
			cursor.addRow(new Object[] { size, DownloadManager.STATUS_PENDING });
			return cursor;
		}
	}

	@Test
	@Config(shadows = { LegacyStorageRequest.class, PendingDownloads.class })
	public void aBoughtSongDownloadsOnlyWithAConnection() throws Exception {
		open(R.id.relinApp);
		int song = catalogue().size() - 1;
		String name = catalogue().get(song).getFilenamepath();
		bought(catalogue().get(song).getInApppurchaseID());
		ConnectivityManager connectivity = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, ConnectionDetector reports offline, so the tap shows an alert
		// and queues no request.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		row(song).findViewById(R.id.buybtn).performClick();
		assertEquals("Please connect to internet for download audio", alert());
		DownloadManager downloads = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(0, shadowOf(downloads).getRequestCount());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		row(song).findViewById(R.id.buybtn).performClick();
		assertEquals("start downloading", ShadowToast.getTextOfLatestToast());
		// A second of polling with the size still -1 leaves the download list empty.
		Storage.idle(Duration.ofSeconds(1));
		assertTrue(DataManager.getInstance().getDownloadlist().isEmpty());
		((PendingDownloads) Shadow.extract(downloads)).size = 7;
		// Once the size is 7, the next poll saves a DownloadWrapper with that size, and reload
		// then shows it reached the file.
		Storage.idle(Duration.ofMillis(500));
		assertEquals(1, shadowOf(downloads).getRequestCount());
		DownloadManager.Request request = shadowOf(downloads).getRequest(0);
		// The request fetches downloadurl plus the song's file name into the music folder.
		assertEquals(Uri.parse(VelleVan.downloadurl + name), shadowOf(request).getUri());
		assertEquals(in(VelleVan.BackgroudMusicpath, name).getPath(), shadowOf(request).getDestination().getPath());
		reload();
		assertEquals(name, DataManager.getInstance().getDownloadlist().get(0).getFilename());
		assertEquals(7, DataManager.getInstance().getDownloadlist().get(0).getSize());
	}

	@Test
	public void musicFolderHidesUnfinishedDownloadsAndPlaysATappedSong() throws Exception {
		// b.wav is 5 bytes but its record says 99, so it counts as unfinished and is hidden. c.wav
		// matches its record's 5 bytes and a.wav has no record, so both are shown.
		file(VelleVan.BackgroudMusicpath, "a.wav", 10);
		file(VelleVan.BackgroudMusicpath, "b.wav", 5);
		file(VelleVan.BackgroudMusicpath, "c.wav", 5);
		for (String name : new String[] { "b.wav", "c.wav" }) {
			DownloadWrapper download = new DownloadWrapper();
			download.setFilename(name);
			download.setSize(name.equals("b.wav") ? 99 : 5);
			DataManager.getInstance().getDownloadlist().add(download);
		}
		open(R.id.relMusicFolder);
		AdapterView<?> songs = list(R.id.lstVw);
		List<Object> shown = new ArrayList<Object>();
		for (int i = 0; i < songs.getCount(); i++) {
			shown.add(songs.getAdapter().getItem(i));
		}
		// Sorted before comparing, so the test does not depend on the order of the folder listing.
		shown.sort(null);
		assertEquals(Arrays.asList("a.wav", "c.wav"), shown);
		// Tapping a song opens SingleVideoActivity with the song's full path and a start time of
		// 0.
		songs.performItemClick(row(0), 0, 0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(SingleVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(in(VelleVan.BackgroudMusicpath, (String) songs.getAdapter().getItem(0)).getPath(),
				play.getStringExtra("songpath"));
		assertEquals(0, play.getIntExtra("time", -1));
	}

	private void rename(int position, String name) {
		row(position).performLongClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs the work posted by the rename, including the list refresh, before the caller
		// checks the files.
		Storage.idle(java.time.Duration.ZERO);
	}

	@Test
	public void recordingsAreListedPlayedDeletedAndRenamed() throws Exception {
		for (String name : new String[] { "b.wav", "a.wav", "c.wav" }) {
			file(VelleVan.mixaudiopath, name, 1);
		}
		open(R.id.relRecord);
		assertEquals(3, list(R.id.lstVw).getCount());
		// Rows show names without .wav, sorted a, b, c even though the files were made as b, a, c.
		assertEquals("a", text(row(0), R.id.filename));
		assertEquals("c", text(row(2), R.id.filename));
		row(1).performClick();
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(in(VelleVan.mixaudiopath, "b.wav").getPath(), play.getStringExtra("songpath"));

		// Deleting the first row removes a.wav from disk and from the list, leaving b and c.
		row(0).findViewById(R.id.deletebtn).performClick();
		assertFalse(in(VelleVan.mixaudiopath, "a.wav").exists());
		assertEquals(2, list(R.id.lstVw).getCount());

		String first = text(row(0), R.id.filename) + ".wav";
		// A bare name gets .wav appended, a name already ending in .wav is kept as it is, and any
		// other extension is refused with a toast.
		rename(0, "renamed");
		assertFalse(in(VelleVan.mixaudiopath, first).exists());
		assertTrue(in(VelleVan.mixaudiopath, "renamed.wav").exists());
		first = text(row(0), R.id.filename) + ".wav";
		rename(0, "kept.wav");
		assertFalse(in(VelleVan.mixaudiopath, first).exists());
		assertTrue(in(VelleVan.mixaudiopath, "kept.wav").exists());
		rename(0, "bad.mp3");
		assertEquals("Invalid filename", ShadowToast.getTextOfLatestToast());
		// Still two files, so the refused rename changed nothing on disk.
		assertEquals(2, new File(Environment.getExternalStorageDirectory(), VelleVan.mixaudiopath).list().length);
	}

	/** Lets the looper lay the grid out, then taps the picture in the cell the grid holds. */
	private Dialog picture(int position) {
		// Idling for zero time lets the grid lay out its cells before getChildAt is used.
		Storage.idle(java.time.Duration.ZERO);
		list(R.id.GrdVw).getChildAt(position).findViewById(R.id.imgvwThumb).performClick();
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void picturesAreSharedDeletedAndClosedWithAnAdEveryFifthClose() throws Exception {
		file(VelleVan.galleryimagepath, "one.png", 4);
		file(VelleVan.galleryimagepath, "two.png", 4);
		open(R.id.relImageFolder);
		assertEquals(View.VISIBLE, list(R.id.GrdVw).getVisibility());
		Storage.idle(java.time.Duration.ZERO);
		assertEquals(2, list(R.id.GrdVw).getChildCount());
		// imageArray holds full paths, so first can be opened directly as a File.
		String first = (String) ((StoreActivity.ImageAdapter) list(R.id.GrdVw).getAdapter()).imageArray.get(0);

		// Share sends the picture with ACTION_SEND_MULTIPLE, wrapped in a chooser.
		picture(0).findViewById(R.id.imgvwShare).performClick();
		Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals(Uri.fromFile(new File(first)), share.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0));

		Dialog shown = picture(0);
		shown.findViewById(R.id.deletebtn).performClick();
		assertFalse(new File(first).exists());
		assertFalse(shown.isShowing());
		assertEquals(1, list(R.id.GrdVw).getCount());

		// counter counts closes modulo 5, giving 1, 2, 3, 4, then 0 on the fifth close, the point
		// where an ad is due.
		for (int close = 1; close <= 5; close++) {
			shown = picture(0);
			shown.findViewById(R.id.imgvwClose).performClick();
			assertFalse(shown.isShowing());
			assertEquals(close % 5, a.counter);
		}
		// With adfree saved, the counter rises from 0 to 5 and does not wrap, so the ad point is
		// never reached.
		a.getSharedPreferences("sharepref", 0).edit().putBoolean("adfree", true).commit();
		for (int close = 1; close <= 5; close++) {
			picture(0).findViewById(R.id.imgvwClose).performClick();
		}
		assertEquals(5, a.counter);
	}

	@Test
	public void backButtonAndKeySaveTheCatalogue() throws Exception {
		open(R.id.relinApp);
		// A change made in memory only, with no write; leaving through back must save it.
		catalogue().get(0).setIsdownload(true);
		a.findViewById(R.id.imgvwBack).performClick();
		assertTrue(a.isFinishing());
		assertTrue(reload().get(0).getIsdownload());

		open(R.id.relinApp);
		catalogue().get(1).setIsdownload(true);
		// The hardware back key saves the catalogue in the same way as the back button.
		a.onBackPressed();
		assertTrue(reload().get(1).getIsdownload());
	}
}
