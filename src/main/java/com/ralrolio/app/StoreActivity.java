/*
 * Runs a store screen with four tabs. The first tab is a catalog of purchasable audio items, and
 * the others list downloaded background music, recorded mixes and saved gallery images. Tapping a
 * tab header swaps which adapter the shared ListView shows, or swaps to the GridView for images.
 * Purchases go through BillingProcessor, and unlocked items are fetched with the system
 * DownloadManager. Three shared lists live in the DataManager singleton: the purchase catalog, the
 * download records and the recording names. The catalog is written back through writeInappobject
 * after each purchase and when the user leaves the screen. An interstitial ad is offered after
 * every fifth image preview is closed, unless the "adfree" preference has been set by buying the
 * no-ads product.
 */
package com.ralrolio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Query;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.BillingProcessor.IBillingHandler;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.vellevan.adapter.MusicFolderAdapter;
import com.vellevan.internet.ConnectionDetector;
import com.vellevan.utils.DataManager;
import com.vellevan.utils.VelleVan;
import com.vellevan.wrapper.DownloadWrapper;
import com.vellevan.wrapper.InApppurchaseWrapper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

/**
 * Acts as the click listener for the four tab headers and as the item-click listener for the list.
 * currenttab records the visible tab (1 purchases, 2 music folder, 3 recordings, 4 images), and
 * onItemClick uses it to decide what a row tap does.
 */
public class StoreActivity extends Activity implements OnClickListener,OnItemClickListener{
ListView lstVw;
GridView GrdVw;
/**
 * Defaults to 4 and is replaced by the "tabno" extra whenever the launching intent carries extras;
 * Bundle.getInt yields 0 if that key is absent.
 */
int tabno=4;
ImageView imgvwRecord;
RecordAdapter recordAdapter;
MusicAdapter musicAdapter;
ArrayList<String> recordaudiofiles,   backmusicfiles;
ArrayList<String> imagePath;
private int currenttab=4;
MusicFolderAdapter musicFolderAdapter;
RelativeLayout relRecord,relinApp,relMusicFolder,relImageFolder;
/**
 * Counts image-preview closes since the last openAd call; the fifth close triggers an ad attempt.
 */
int counter=0;
/**
 * Preferences named "sharepref"; the "adfree" key is written true when the no-ads product is
 * bought, and it is read before creating or showing an interstitial.
 */
SharedPreferences file;
Editor edit;
private BillingProcessor bp;
/**
 * Set true only when the billing library reports it has finished initializing.
 */
private boolean readyToPurchase = false;
private static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
InterstitialAd interstitial;
/**
 * When an interstitial is closed, a fresh one is requested so the next fifth-close trigger has a
 * loaded ad ready to show.
 */
private AdListener adListener = new AdListener() {


	@Override
	public void onAdLoaded() {
	}


	@Override
	public void onAdClosed() {
	AdRequest adRequest = new AdRequest.Builder().build();
	interstitial.loadAd(adRequest);
	}

	};
@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	 // Preferences are opened first because the ad check below and the purchase handler both use
	 // them.
	 file=getSharedPreferences("sharepref", MODE_PRIVATE);
	setContentView(R.layout.activity_store);
	Bundle bundle=getIntent().getExtras();
	if(bundle!=null){
	tabno=bundle.getInt("tabno");
	}
	// Order matters: views must be looked up before listeners are attached, and setFirsttab needs
	// lstVw and GrdVw to exist; the screen opens on the purchase tab.
	setGuiComponent();
	setClickListener();
	setFirsttab();
	
	// The interstitial is created only for users without "adfree"; the image-dialog close handler
	// checks the same flag before calling openAd.
	if(! file.getBoolean("adfree", false)){
	AdRequest adRequest = new AdRequest.Builder().build();
	interstitial = new InterstitialAd(this);
	interstitial.setAdUnitId(getResources().getString(R.string.InterstitialAd_unit_id));
	interstitial.loadAd(adRequest);
	interstitial.setAdListener(adListener);
	}
	
	// Purchase results reach this handler after onActivityResult forwards the billing result to
	// bp.
	bp = new BillingProcessor(this, LICENSE_KEY, new IBillingHandler() {


		@Override
	public void onProductPurchased(String productId, TransactionDetails details) {
			showToast("Purchase Success. Download your new Music.");
			
			// The special bundle unlocks every row flagged as music and leaves the catalog rows in
			// place.
			if(productId.equals(VelleVan.specialInAapp)){
				for(int j=0; j<DataManager.getInstance().getInapppurchaselist().size(); j++){
					if(DataManager.getInstance().getInapppurchaselist().get(j).getIsmusic()){
						DataManager.getInstance().getInapppurchaselist().get(j).setIsdownload(true);
					}
				}
				musicAdapter.notifyDataSetChanged();
				
			}else{
			for(int i=0; i<DataManager.getInstance().getInapppurchaselist().size();i++){
				if(DataManager.getInstance().getInapppurchaselist().get(i).getInApppurchaseID().equalsIgnoreCase(productId)){
					// The no-ads product stores the "adfree" flag and drops its own row from the
					// catalog. Removing inside the loop is harmless because the break ends the
					// loop straight away.
					if(productId.equalsIgnoreCase("no_ads_for")){
						edit=file.edit();
						edit.putBoolean("adfree", true);
						edit.commit();
						DataManager.getInstance().getInapppurchaselist().remove(i);
						musicAdapter.notifyDataSetChanged();
					}else if(productId.equalsIgnoreCase("all_music")){
						for(int j=0; j<DataManager.getInstance().getInapppurchaselist().size();j++){
							if(DataManager.getInstance().getInapppurchaselist().get(j).getIsmusic()){
								DataManager.getInstance().getInapppurchaselist().get(j).setIsdownload(true);
							}
						}
						DataManager.getInstance().getInapppurchaselist().remove(i);
						musicAdapter.notifyDataSetChanged();
					}else{
					DataManager.getInstance().getInapppurchaselist().get(i).setIsdownload(true);
					musicAdapter.notifyDataSetChanged();
					}
					// Only the first row with a matching id (compared ignoring case) is handled.
					break;
				}
			}//for
			}//else
			// Both branches end by saving the catalog, so unlocks and removals survive a restart.
			DataManager.getInstance().writeInappobject(DataManager.getInstance().getInapppurchaselist());
		}

		@Override
		public void onBillingError(int errorCode, Throwable error) {
			// Only the numeric error code is shown; the Throwable is not displayed.
			showToast("Error on purchasing: " + Integer.toString(errorCode));
		}

		@Override
		public void onBillingInitialized() {
			readyToPurchase = true;
		}


		@Override
		public void onPurchaseHistoryRestored() {
		}



		});
		}

		private void showToast(String message) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
		
		/**
		 * Shows the ad only if one has finished loading. The counter is reset either way, so
		 * another five closes are needed before the next attempt.
		 */
		public void openAd(){
			if (interstitial.isLoaded()) {
			    interstitial.show();
			}
			counter=0;
		}
		
		private void setClickListener(){
	relRecord.setOnClickListener(this);
	relMusicFolder.setOnClickListener(this);
	relinApp.setOnClickListener(this);
	relImageFolder.setOnClickListener(this);
	}
@Override
protected void onActivityResult(int requestCode, int resultCode,  Intent data) {
	 // handleActivityResult returns true for results that belong to the billing flow; only other
	 // results reach the default handling.
	 if (!bp.handleActivityResult(requestCode, resultCode, data))
	        super.onActivityResult(requestCode, resultCode, data);
}

private void setGuiComponent(){
	relRecord=(RelativeLayout)findViewById(R.id.relRecord);
	relinApp=(RelativeLayout)findViewById(R.id.relinApp);
	relMusicFolder=(RelativeLayout)findViewById(R.id.relMusicFolder);
	relImageFolder=(RelativeLayout)findViewById(R.id.relImageFolder);
	
	lstVw=(ListView)findViewById(R.id.lstVw);
	lstVw.setOnItemClickListener(this);
	
	// The back arrow saves the catalog before finishing, the same as the hardware back key.
	findViewById(R.id.imgvwBack).setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			DataManager.getInstance().writeInappobject(DataManager.getInstance().getInapppurchaselist());
			finish();
		}
	});
	GrdVw=(GridView)findViewById(R.id.GrdVw);
	// setFirsttab, which onCreate calls right after this method, replaces this adapter with the
	// purchase list.
	lstVw.setAdapter(recordAdapter);
}

@Override
public void onBackPressed() {
	// The catalog is saved before super.onBackPressed, because that call finishes the activity.
	DataManager.getInstance().writeInappobject(DataManager.getInstance().getInapppurchaselist());
	super.onBackPressed();
	
}
@Override
protected void onStart() {
	super.onStart();
	// Starts an analytics session that onStop ends.
	FlurryAgent.onStartSession(this,"YOUR_FLURRY_API_KEY");
	FlurryAgent.onPageView();
	}

 @Override
protected void onStop() {
	 super.onStop();
			// A timed event named after this screen is logged with empty parameters and then ended
			// in the same call sequence, before the session closes.
			HashMap<String, String> Params = new HashMap<String, String>();
			FlurryAgent.logEvent("StoreActivity", Params, true);
			FlurryAgent.endTimedEvent("StoreActivity");
			FlurryAgent.onEndSession(this);
	 
}
/**
 * Highlights the purchase header and builds a new MusicAdapter each time. That adapter reads the
 * DataManager catalog live, so it needs no list of its own.
 */
private void setFirsttab(){
	currenttab=1;
	relRecord.setBackgroundResource(R.drawable.btn_normal);
	relinApp.setBackgroundResource(R.drawable.btn_set);
	relMusicFolder.setBackgroundResource(R.drawable.btn_normal);
	relImageFolder.setBackgroundResource(R.drawable.btn_normal);
	lstVw.setVisibility(View.VISIBLE);
	GrdVw.setVisibility(View.GONE);
	musicAdapter=new MusicAdapter(StoreActivity.this);
	lstVw.setOnItemClickListener(this);
	lstVw.setAdapter(musicAdapter);
}

private void setSecondTab(){
	currenttab=2;
	relRecord.setBackgroundResource(R.drawable.btn_normal);
	relinApp.setBackgroundResource(R.drawable.btn_normal);
	relMusicFolder.setBackgroundResource(R.drawable.btn_set);
	relImageFolder.setBackgroundResource(R.drawable.btn_normal);
	lstVw.setVisibility(View.VISIBLE);
	GrdVw.setVisibility(View.GONE);
	
	// Only regular files are listed; subdirectories in the music folder are skipped.
	backmusicfiles = new ArrayList<String>();
	File sdCardRoot = Environment.getExternalStorageDirectory();
	File FileDir = new File(sdCardRoot,VelleVan.BackgroudMusicpath);
	if (!FileDir.exists()) {
		FileDir.mkdirs();
	}

	File[] files = FileDir.listFiles();
	for (File f : files) {
		if (f.isFile()) {
			backmusicfiles.add(f.getName());
		}
	}
	
	// Hide files whose size does not yet match the recorded download size
	for(int i=0; i<backmusicfiles.size(); i++){
		// Each name is matched against the download records ignoring case. For example, a record
		// with size 4,000,000 and a file still at 1,200,000 bytes removes the name, and i-- makes
		// the loop re-examine the element shifted into slot i. Names with no matching record stay
		// in the list.
		File FileDir1 = new File(sdCardRoot+VelleVan.BackgroudMusicpath,backmusicfiles.get(i));
		for(int j=0; j<DataManager.getInstance().getDownloadlist().size(); j++){
			if(backmusicfiles.get(i).equalsIgnoreCase(DataManager.getInstance().getDownloadlist().get(j).getFilename())){
				if(FileDir1.length()!=DataManager.getInstance().getDownloadlist().get(j).getSize()){
					backmusicfiles.remove(i);
					i--;
					break;
				}
			}
		}
	}

	// onItemClick indexes backmusicfiles by row position, so the row order shown must match this
	// list.
	musicFolderAdapter=new MusicFolderAdapter(StoreActivity.this, backmusicfiles);
	lstVw.setAdapter(musicFolderAdapter);
	
}

public void setThirdTab(){
	currenttab=3;
	relRecord.setBackgroundResource(R.drawable.btn_set);
	relinApp.setBackgroundResource(R.drawable.btn_normal);
	relMusicFolder.setBackgroundResource(R.drawable.btn_normal);
	relImageFolder.setBackgroundResource(R.drawable.btn_normal);
	lstVw.setVisibility(View.VISIBLE);
	GrdVw.setVisibility(View.GONE);
	
	recordaudiofiles = new ArrayList<String>();
	File sdCardRoot = Environment.getExternalStorageDirectory();
	File FileDir = new File(sdCardRoot,VelleVan.mixaudiopath);
	if (!FileDir.exists()) {
		FileDir.mkdirs();
	}

	File[] files = FileDir.listFiles();
	for (File f : files) {
		if (f.isFile()) {
			recordaudiofiles.add(f.getName());
		}
	}
	// Names are sorted so recordings appear alphabetically. They are stored in DataManager because
	// RecordAdapter reads them from there rather than from a field of its own.
	Collections.sort(recordaudiofiles);
	DataManager.getInstance().setRecordaudiofiles(recordaudiofiles);
	recordAdapter=new RecordAdapter(StoreActivity.this);
	lstVw.setAdapter(recordAdapter);
	
}

private void setFourthTab(){
	currenttab=4;
	relRecord.setBackgroundResource(R.drawable.btn_normal);
	relinApp.setBackgroundResource(R.drawable.btn_normal);
	relMusicFolder.setBackgroundResource(R.drawable.btn_normal);
	relImageFolder.setBackgroundResource(R.drawable.btn_set);
	lstVw.setVisibility(View.GONE);
	GrdVw.setVisibility(View.VISIBLE);
	// Every entry in the gallery folder is added as an absolute path, including any subfolders.
	imagePath=new ArrayList<String>();
	File sdRoot=Environment.getExternalStorageDirectory();
	File mkDir = new File(sdRoot, VelleVan.galleryimagepath);
	// mkdirs does nothing when the folder already exists, so the listing below always has a
	// directory to read.
	mkDir.mkdirs();	
	File[] pictures = mkDir.listFiles();
	for (int i = 0; i < pictures.length; i++) {
		imagePath.add(pictures[i].getAbsolutePath());
	}
	ImageAdapter adapter=new ImageAdapter(imagePath, StoreActivity.this);
	GrdVw.setAdapter(adapter);
	
}


@Override
public void onClick(View v) {

	// Maps each header to its tab: relRecord opens recordings (3), relMusicFolder opens the music
	// folder (2), relinApp opens purchases (1) and relImageFolder opens images (4).
	switch (v.getId()) {
	case R.id.relRecord:
		setThirdTab();
		break;
	case R.id.relMusicFolder:
		setSecondTab();
		break;
	case R.id.relinApp:
		setFirsttab();
		break;
	case R.id.relImageFolder:
		setFourthTab();
		break;

	default:
		break;
	}	
}

/**
 * Binds each catalog row to an icon, a name and a buy/download button. The single dialog field is
 * shared by the promo and the purchase-question dialogs.
 */
public class MusicAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	ConnectionDetector cd;
	public MusicAdapter(Context context) {
		this.context=context;
		cd=new ConnectionDetector(context);
		inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		 // The count is read live, so rows removed from the catalog disappear on the next
		 // notifyDataSetChanged.
		 return DataManager.getInstance().getInapppurchaselist().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row inflates its views once and caches them in a ViewHolder tag; recycled rows
		// reuse the cached views.
		if(convertView==null){
			
			holder = new ViewHolder();
			convertView =inflater.inflate(R.layout.music_item, null);
			
			holder.imgvwMusic=(ImageView)convertView.findViewById(R.id.imgvwMusic);
			holder.buybtn=(Button)convertView.findViewById(R.id.buybtn);
			holder.filename=(TextView)convertView.findViewById(R.id.filename);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		// The button text is set on every bind, because a recycled row would otherwise keep the
		// previous item's text.
		holder.buybtn.setTypeface(VelleVan.getTypeface());
			if(DataManager.getInstance().getInapppurchaselist().get(position).getIsdownload()){
			holder.buybtn.setText("Download");
		}else{
			holder.buybtn.setText(DataManager.getInstance().getInapppurchaselist().get(position).getPrice());
		}
		
		holder.imgvwMusic.setImageResource(DataManager.getInstance().getInapppurchaselist().get(position).getIcon());
		holder.filename.setText(DataManager.getInstance().getInapppurchaselist().get(position).getFilename());
		// Listeners are attached on every bind so each captured position matches the row currently
		// shown.
		holder.filename.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Tapping the name opens the promo dialog only for items not yet unlocked.
				if(! DataManager.getInstance().getInapppurchaselist().get(position).getIsdownload()){
					displaywebviewdialog();
				}
			}
		});
		
		holder.buybtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An unlocked item is downloaded when a connection is available. A locked item
				// first goes through the arithmetic question and then to purchase.
				if(DataManager.getInstance().getInapppurchaselist().get(position).getIsdownload()){
					
					    if(cd.isConnectingToInternet()){
						String filename=DataManager.getInstance().getInapppurchaselist().get(position).getFilenamepath();
						// The URL is downloadurl followed by the item's path value. For base B and
						// path "tune.mp3" the request goes to B + "tune.mp3", and "tune.mp3" is
						// also the saved file name.
						downloadaudio(filename,VelleVan.downloadurl+filename, position);}
					    else{
					    	VelleVan.popErrorMsg("Alert!", "Please connect to internet for download audio", context);
					    }
				}else{
				displaydialog(position);
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Holds whichever dialog was opened last; its button listeners dismiss that current instance.
	 */
	Dialog dialog;
	@SuppressLint("SetJavaScriptEnabled")
	private void displaywebviewdialog(){
		dialog=new Dialog(context, R.style.startdialog);
		dialog.setContentView(R.layout.dialog_webview);
		
		ImageView closebtn = (ImageView)dialog.findViewById(R.id.closebtn);
		TextView content=(TextView)dialog.findViewById(R.id.content);
		
		
		Button buybtn=(Button)dialog.findViewById(R.id.buybtn);		
		
		buybtn.setTypeface(VelleVan.getTypeface());
		content.setText(Html.fromHtml("<b>Merry Christmas!</b>"
				+ "<br />Greenie needs a friend, get your Music box now for only 1.99$"));
		buybtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				bp.purchase(VelleVan.specialInAapp);
			}
		});
		
		closebtn.setOnClickListener(new OnClickListener() {
			

			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		// The dialog ignores outside taps and the back key, so only its own buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
	@SuppressLint("NewApi")
	public void downloadaudio(String filename, String audiourl, int position){
		File file = new File(Environment.getExternalStorageDirectory()
				+ VelleVan.BackgroudMusicpath);
		if (!file.exists()) {
			file.mkdirs();
		}
		File audiofile = new File(Environment.getExternalStorageDirectory() + VelleVan.BackgroudMusicpath + filename);
		if (!audiofile.exists()) {
		DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		
		
		Uri downloadUri = Uri.parse(audiourl);
		Request request = new Request(downloadUri);
		// The download may use Wi-Fi or mobile data but not roaming. The destination is resolved
		// under the public external storage root, the same folder setSecondTab scans.
		request.setAllowedNetworkTypes(Request.NETWORK_WIFI| Request.NETWORK_MOBILE).setAllowedOverRoaming(false).setTitle(filename)
				.setDescription("downloading.....")
				.setDestinationInExternalPublicDir(VelleVan.BackgroudMusicpath, filename);
		// The wrapper gets its file name now; its size is filled in later by the poll.
		DownloadWrapper download=new DownloadWrapper();
		download.setFilename(filename);
		
		 long id = mgr.enqueue(request);
			// Ask again every half second, leaving the screen free, until the download manager reports
			// the total size; a failed or removed download never reports one
			final Handler handler = new Handler();
			// The Handler is created on the calling thread, so the poll runs on that thread's
			// looper between other work.
			handler.post(new Runnable() {
				@Override
				public void run() {
			long bytes_total=-1;
		        DownloadManager.Query q = new DownloadManager.Query();
		        q.setFilterById(id);
		        Cursor cursor = mgr.query(q);
		        if (cursor.moveToFirst()) {
		      // COLUMN_TOTAL_SIZE_BYTES stays -1 until the server's size is known; the runnable
		      // re-posts itself only in that case.
		      bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
		        	if (bytes_total == -1 && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) != DownloadManager.STATUS_FAILED)
		        		handler.postDelayed(this, 500);
		        }
		        cursor.close();
			  // Once a size is known, the record is added a single time and persisted, because the
			  // runnable stops re-posting. setSecondTab later compares each file's length to this
			  // size.
			  if (bytes_total != -1) {
			  download.setSize(bytes_total);
		       
			  DataManager.getInstance().getDownloadlist().add(download);
				DataManager.getInstance().writeDownloadedobject(DataManager.getInstance().getDownloadlist());
			  }
				}
			});
		// Status is read once, right after enqueueing, to decide how the row is treated.
		Query query = new Query().setFilterById(id);
		Cursor c = mgr.query(query);
		if (c.moveToFirst()) {
			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
			c.close();
			switch (status) {
			// A paused download leaves the row in the catalog.
			case DownloadManager.STATUS_PAUSED:
				System.out.println("status pause");
				return;
			// Pending, running and successful downloads all remove the row from the in-memory
			// catalog and refresh the list. The removal is saved later when the screen is left.
			case DownloadManager.STATUS_PENDING:
				System.out.println("status pending");
				DataManager.getInstance().getInapppurchaselist().remove(position);
				notifyDataSetChanged();
				Toast.makeText(context, "start downloading", Toast.LENGTH_LONG).show();
				return;
			case DownloadManager.STATUS_RUNNING:
				System.out.println("status running");
				DataManager.getInstance().getInapppurchaselist().remove(position);
				notifyDataSetChanged();
				Toast.makeText(context, "start downloading", Toast.LENGTH_LONG).show();
				
				return;
			case DownloadManager.STATUS_SUCCESSFUL:
				System.out.println("status success");
				DataManager.getInstance().getInapppurchaselist().remove(position);
				notifyDataSetChanged();
				Toast.makeText(context, "start downloading", Toast.LENGTH_LONG).show();
				return;
			// A failed download deletes any partial file and keeps the row, so the user can tap
			// again.
			case DownloadManager.STATUS_FAILED:
				System.out.println("status fail");
				audiofile.delete();
				Toast.makeText(context, "downloading failed", Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		}
		
	}

	/**
	 * Asks a random addition question before starting a purchase for the row at the given
	 * position.
	 */
	private void displaydialog(final int position){
		  dialog=new Dialog(context, R.style.startdialog);
		  dialog.setContentView(R.layout.dialog_inapppurchase);
		  // The dialog window is stretched to the full screen width.
		  dialog.getWindow().getAttributes().width=ViewGroup.LayoutParams.FILL_PARENT;
		  ImageView closebtn = (ImageView) dialog.findViewById(R.id.closebtn);
		  ImageButton submitbtn=(ImageButton)dialog.findViewById(R.id.submitbtn);
		  TextView question=(TextView)dialog.findViewById(R.id.question);
		  final EditText answer=(EditText)dialog.findViewById(R.id.answer);
		  // Each operand is 0 to 9, so the expected answer ranges from 0 to 18.
		  final int firstNumber = new Random().nextInt(10);
		  final int secondNumber = new Random().nextInt(10);
		  question.setText("What is "+firstNumber+" + "+secondNumber +" = ");
			closebtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();	
				}
			});
		  
		  submitbtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The answer is compared as text. For 3 + 8 only "11" passes; "011" or " 11" show
				// the mismatch error. A correct answer starts the purchase of that row's product
				// id.
				if(!answer.getText().toString().equalsIgnoreCase("") && answer.getText().toString().equalsIgnoreCase((firstNumber+secondNumber)+"")){
					bp.purchase(DataManager.getInstance().getInapppurchaselist().get(position).getInApppurchaseID());
					dialog.dismiss();
				}else{
					VelleVan.popErrorMsg("Error", "Answer not match", context);
				}
			}
		 });
		  dialog.setCanceledOnTouchOutside(false);
		  dialog.setCancelable(false);
		  dialog.show();
	  }
	
	private class ViewHolder{
		ImageView imgvwMusic;
		Button buybtn;
		TextView filename;
	}
}//musicAdapter

/**
 * Lists recording names from DataManager. A tap plays the recording, the delete button removes the
 * file, and a long press opens a rename dialog.
 */
public class RecordAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	public RecordAdapter(Context context) {
		this.context=context;
		inflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return DataManager.getInstance().getRecordaudiofiles().size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			
			holder = new ViewHolder();
			convertView =inflater.inflate(R.layout.record_item, null);
			
			holder.imgvwRec=(ImageView)convertView.findViewById(R.id.imgvwRec);
			holder.filename=(TextView)convertView.findViewById(R.id.filename);
			holder.deletebtn = (ImageButton) convertView.findViewById(R.id.deletebtn);
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		
		// Drops the last four characters to hide the extension, e.g. "mix01.wav" shows as "mix01";
		// every name must be at least four characters long.
		holder.filename.setText(DataManager.getInstance().getRecordaudiofiles().get(position).substring(0, DataManager.getInstance().getRecordaudiofiles().get(position).length()-4));
		holder.deletebtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				File sdcard = Environment.getExternalStorageDirectory();
				
				// After deleting, the folder is rescanned so the stored list matches the disk. The
				// new list keeps the directory listing order rather than being sorted.
				File deletefile = new File(sdcard+VelleVan.mixaudiopath, DataManager.getInstance().getRecordaudiofiles().get(position));
				deletefile.delete();
				ArrayList<String>	recordedaudiofile = new ArrayList<String>();
				File sdCardRoot = Environment.getExternalStorageDirectory();
				File FileDir = new File(sdCardRoot,VelleVan.mixaudiopath);
				if (!FileDir.exists()) {
					FileDir.mkdirs();
				}

				File[] files = FileDir.listFiles();
				for (File f : files) {
					if (f.isFile()) {
						recordedaudiofile.add(f.getName());
					}
				}
				DataManager.getInstance().setRecordaudiofiles(recordedaudiofile);
				notifyDataSetChanged();
			}
		});
		
		convertView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The song path is built by plain string joining, with no separator added, so
				// mixaudiopath supplies the separators; playback starts at time 0.
				startActivity(new Intent(StoreActivity.this,SingleVideoActivity.class).putExtra("time", 0)
						.putExtra("songpath", Environment.getExternalStorageDirectory()+VelleVan.mixaudiopath+DataManager.getInstance().getRecordaudiofiles().get(position)));
			}
		});
		
		
		convertView.setOnLongClickListener(new OnLongClickListener() {            
	        @Override
	        public boolean onLongClick(View v) {

	        	 
		     final String sdcardpath = Environment.getExternalStorageDirectory()+VelleVan.mixaudiopath;
	        	final File from = new File(sdcardpath, DataManager.getInstance().getRecordaudiofiles().get(position));
	        	  
	        	AlertDialog.Builder alert = new AlertDialog.Builder(StoreActivity.this);

	        	alert.setTitle("Rename");
	        	alert.setMessage("Enter Filename");
	        	// Set an EditText view to get user input 
	        	final EditText input = new EditText(StoreActivity.this);
	        	input.setHint(DataManager.getInstance().getRecordaudiofiles().get(position));
	        	alert.setView(input);

	        	// Accepts a name containing ".wav" as typed, appends ".wav" to a name with no dot,
	        	// and rejects anything else. Either accepted case rescans the folder and installs
	        	// a new adapter.
	        	alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int whichButton) {
	        	
	        	 // For example, "take2.wav" is used unchanged.
	        	 if(input.getText().toString().contains(".wav")){ 
	        	File to = new File(sdcardpath, input.getText().toString());
	        	from.renameTo(to);
	        	dialog.dismiss();
	        	
	        	  recordaudiofiles = new ArrayList<String>();
	        		File sdCardRoot = Environment.getExternalStorageDirectory();
	        		File FileDir = new File(sdCardRoot,VelleVan.mixaudiopath);
	        		if (!FileDir.exists()) {
	        			FileDir.mkdirs();
	        		}

	        		File[] files = FileDir.listFiles();
	        		for (File f : files) {
	        			if (f.isFile()) {
	        				recordaudiofiles.add(f.getName());
	        			}
	        		}
	        	DataManager.getInstance().setRecordaudiofiles(recordaudiofiles);
	        	recordAdapter=new RecordAdapter(StoreActivity.this);
	        	lstVw.setAdapter(recordAdapter);
	        	
	        	 }
	        	 else if(!input.getText().toString().contains(".")){
	        		 File to = new File(sdcardpath, input.getText().toString()+".wav");
	 	        	from.renameTo(to);
	 	        	dialog.dismiss();
	 	        	
	 	        	  recordaudiofiles = new ArrayList<String>();
	 	        		File sdCardRoot = Environment.getExternalStorageDirectory();
	 	        		File FileDir = new File(sdCardRoot,VelleVan.mixaudiopath);
	 	        		if (!FileDir.exists()) {
	 	        			FileDir.mkdirs();
	 	        		}

	 	        		File[] files = FileDir.listFiles();
	 	        		for (File f : files) {
	 	        			if (f.isFile()) {
	 	        				recordaudiofiles.add(f.getName());
	 	        			}
	 	        		}
	 	        	DataManager.getInstance().setRecordaudiofiles(recordaudiofiles);
	 	        	recordAdapter=new RecordAdapter(StoreActivity.this);
	 	        	lstVw.setAdapter(recordAdapter);
	        		 
	        	 }
	        	 else{
	        	 	Toast.makeText(getApplicationContext(), "Invalid filename", Toast.LENGTH_LONG).show();
	        		 
	        	 }
	        	}
	        	});

	        	alert.setNegativeButton("Cancel",
	        	    new DialogInterface.OnClickListener() {
	        	        public void onClick(DialogInterface dialog, int whichButton) {

	        	            // Canceled.
	        	            dialog.dismiss();
	        	        }
	        	    });

	        	    alert.show();
	            // Returning true consumes the long press, so the row's normal click does not also
	            // fire.
	            return true;
	          }
		});
		return convertView;
	}
	
	private class ViewHolder{
		ImageView imgvwRec;
		TextView filename;
		ImageButton deletebtn;
	}
}

/**
 * Shows gallery thumbnails in the grid. A tap opens a preview dialog with delete, share and close
 * actions.
 */
public class ImageAdapter extends BaseAdapter{
	ArrayList<String> imageArray;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader ;
	private DisplayImageOptions options;
	public ImageAdapter(ArrayList<String> imageArray,Context context) {
		this.context = context;
		this.imageArray = imageArray;
		inflater = (LayoutInflater) this.context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 imageLoader = ImageLoader.getInstance();
		 // The loader is a shared singleton that is initialized on each construction; the library
		 // keeps its first configuration.
		 imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		 // With both caches off, every bind decodes the image from its file again; EXIF data is
		 // used to orient the picture.
		 options = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisc(false)
					.considerExifParams(true)
					.build();
	}
	@Override
	public int getCount() {
		return imageArray.size();
	}
	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			
			holder = new ViewHolder();
			convertView =inflater.inflate(R.layout.image_item, null);
			
			holder.imgvwThumb=(ImageView)convertView.findViewById(R.id.imgvwThumb);
			
			convertView.setTag(holder);
		}else
			holder = (ViewHolder) convertView.getTag();
		System.out.println("image pathfile:///mnt"+imageArray.get(position));
		imageLoader.displayImage("file://"+imageArray.get(position), holder.imgvwThumb,
				options);
		// The position is stored on the view so the click handler reads the row the view is bound
		// to at the moment of the tap.
		holder.imgvwThumb.setTag(position);
		holder.imgvwThumb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				int pos=(Integer) v.getTag();
				displaydialog(pos,imageArray.get(pos));
			}
		});
		
		return convertView;
	}
	
	private void displaydialog(final int position, final String path){
		  final Dialog dialog=new Dialog(StoreActivity.this, R.style.startdialog);
		  dialog.setContentView(R.layout.nagscreen_imageshow);
		  ImageView imgVwThumb = (ImageView) dialog.findViewById(R.id.imgVwThumb);
		  
		  ImageView imgvwShare = (ImageView) dialog.findViewById(R.id.imgvwShare);
		  ImageView imgvwClose = (ImageView) dialog.findViewById(R.id.imgvwClose);
		  
		  ImageButton deletebtn = (ImageButton) dialog.findViewById(R.id.deletebtn);
		 
		  imageLoader.displayImage("file:///"+path, imgVwThumb, options);
		  
		  deletebtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// After deleting, the gallery folder is rescanned, a new adapter replaces the
					// grid's adapter, and the dialog closes.
					File deletefile = new File(path);				
					deletefile.delete();
					
					imagePath=new ArrayList<String>();
					File sdRoot=Environment.getExternalStorageDirectory();
					File mkDir = new File(sdRoot, VelleVan.galleryimagepath);
					mkDir.mkdirs();
					File[] pictures = mkDir.listFiles();
					for (int i = 0; i < pictures.length; i++) {
						imagePath.add(pictures[i].getAbsolutePath());
					}
					ImageAdapter adapter=new ImageAdapter(imagePath, StoreActivity.this);
					GrdVw.setAdapter(adapter);
					dialog.dismiss();
				}
			});
		  
		  imgvwShare.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The single image is wrapped in a list because the multiple-send action
					// expects a stream list; the chooser lets the user pick the target app.
					ArrayList<Uri> uris = new ArrayList<Uri>();
			        File image = new File(path);
			        uris.add(Uri.fromFile(image));
			        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE);       
			        share.setType("image/png");
			        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			        context.startActivity(Intent.createChooser(share, "Share Image"));  
				}
			});
		  imgvwClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();	
					// For example, the fifth close since the last openAd calls it, unless the
					// no-ads flag is set.
					counter++;
				        if(counter==5){
				        	if(! file.getBoolean("adfree", false))
						openAd();
				        }
				}
			});
		  dialog.setCanceledOnTouchOutside(false);
		  dialog.setCancelable(false);
		  dialog.show();
	}
	
	private class ViewHolder{
		ImageView imgvwThumb;
		
	}
}//ImageAdpater

@Override
public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	if(currenttab==2){
		System.out.println("songpath:"+Environment.getExternalStorageDirectory()+VelleVan.BackgroudMusicpath+backmusicfiles.get(position));
		startActivity(new Intent(StoreActivity.this,SingleVideoActivity.class).putExtra("time", 0)
				.putExtra("songpath", Environment.getExternalStorageDirectory()+VelleVan.BackgroudMusicpath+backmusicfiles.get(position)));
	}
	
}
}
