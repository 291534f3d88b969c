/*
 * Runs a camera screen where the user takes a photo or picks one from the gallery, lays draggable,
 * resizable stickers over it, and saves or shares the composed result as a PNG. onResume opens
 * camera 0 and attaches a ShowCamera preview, and onPause releases both, so the click handlers
 * that use the camera expect the activity to be resumed. A capture or a gallery pick writes
 * tmp.jpg under VelleVan.rootfolder, shows it and stops the preview. Save, Share and Cancel remove
 * the stickers and restart the preview. Stickers chosen on the pager page go through addDuck, and
 * the shared zoom and delete buttons act on the selectedDuck field.
 */
package com.ralrolio.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.vellevan.utils.VelleVan;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CameraActivity extends Activity implements View.OnClickListener {

	/**
	 * Set in setUpAction and in the switch-camera branch, and set to null in onPause, so each
	 * click that uses it needs the activity to be resumed.
	 */
	private Camera cameraObject;
	private ShowCamera showCamera;
	FrameLayout preview;
	ImageView zoominbtn, zoomoutbtn, deletebtn;
	/**
	 * The sticker that the zoom and delete buttons act on: the newest one added or the last one
	 * dragged.
	 */
	ImageView selectedDuck;
	ImageButton galleryopenbtn;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	ViewPager imageviewpager;
	ImageView img;
	ViewGroup relImgDuck;
	RelativeLayout imgHolder, relImg;
	/**
	 * Passed by openGallery and matched in onActivityResult to recognise the picker's answer.
	 */
	public static final int REQUEST_CODE_GALLERY = 0x1;
	ImageButton switchcamerabtn;

	ImageButton txtvwCancel;
	ImageView imgvwArrowClose;
	ImageButton txtvwSave;
	ImageView imgvwCameraCapture, imgVwPrview, imgVwPrviewgallery,
			tmpimgvw;
	LinearLayout lnroption;
	ImageButton txtvwshare;
	ImageView imgvwslide;
	/**
	 * False while camera 0 is open and true once the switch button has moved to camera 1;
	 * setUpAction resets it to false because it always reopens camera 0.
	 */
	Boolean camerastatus=false;
	/**
	 * Shutter sound played from the picture callback; created in onCreate and released in
	 * onDestroy.
	 */
	private MediaPlayer cameraclick;

	/*** GUI Component Initialized */
	private void setGuiComponent() {
		imgVwPrview = (ImageView) findViewById(R.id.imgVwPrview);
		preview = (FrameLayout) findViewById(R.id.cameraView);
		switchcamerabtn = (ImageButton) findViewById(R.id.switchcamerabtn);
		galleryopenbtn = (ImageButton) findViewById(R.id.galleryopenbtn);
		lnroption = (LinearLayout) findViewById(R.id.lnroption);
		zoominbtn = (ImageView) findViewById(R.id.zoominbtn);
		zoomoutbtn = (ImageView) findViewById(R.id.zoomoutbtn);
		deletebtn = (ImageView) findViewById(R.id.deletebtn);

		imgvwCameraCapture = (ImageView) findViewById(R.id.imgvwCameraCapture);
		imageviewpager = (ViewPager) findViewById(R.id.imagepager);
		relImg = (RelativeLayout) findViewById(R.id.relImg);
		imgVwPrviewgallery = (ImageView) findViewById(R.id.imgVwPrviewgallery);
		relImgDuck = (ViewGroup) findViewById(R.id.relImgDuck);
		txtvwCancel = (ImageButton) findViewById(R.id.txtvwCancel);
		imgvwArrowClose = (ImageView) findViewById(R.id.imgvwBack);
		txtvwSave = (ImageButton) findViewById(R.id.txtvwSave);
		imgvwslide = (ImageView) findViewById(R.id.imgvwslide);
		txtvwshare = (ImageButton) findViewById(R.id.txtvwshare);
	}

	
	@Override
	protected void onStart() {
	    super.onStart();
	    // Starts the analytics session for this screen and counts one page view; onStop closes the
	    // session.
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	    FlurryAgent.onPageView();
	}
	
	
	@Override
	protected void onStop() {	
	    super.onStop();
	    
	    HashMap<String,String> Params = new HashMap<String,String>();
	    // Logs the screen as a timed event with no parameters and ends that event at once, before
	    // the session is closed.
	    FlurryAgent.logEvent("CameraActivity",Params, true);
	    FlurryAgent.endTimedEvent("CameraActivity");
	    
	    FlurryAgent.onEndSession(this);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		imageLoader = ImageLoader.getInstance();
		cameraclick = MediaPlayer.create(this, R.raw.camera_shutter_click);
		// The loader is initialised here, before the capture and gallery paths call displayImage.
		// Caching is off, so each display of the reused tmp.jpg path reads the file again instead
		// of a stored copy.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(false)
				.cacheOnDisc(false).considerExifParams(true).build();

		// Views are looked up first because setClickListener uses the fields set here.
		setGuiComponent();
		setClickListener();
		
		// The pager holds one page of three sticker choices.
		ImageAdapter imageadapter = new ImageAdapter(this);
		imageviewpager.setAdapter(imageadapter);
		imageviewpager.setCurrentItem(0, true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpAction();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// when on Pause, release camera in order to be used from other
		// applications
		cameraObject.release();
		// Nulling the field and removing the preview view lets setUpAction in onResume open a
		// fresh camera and attach a new preview.
		cameraObject = null;
		preview.removeAllViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cameraclick.release();
	}

	@SuppressLint("NewApi")
	private void setUpAction() {
		// Always reopens camera 0, so a front camera chosen earlier is not restored after pause
		// and resume.
		cameraObject = Camera.open(0);
		camerastatus = false;
		// Some devices don't support continuous-picture focus, and setParameters can throw there.
		// The failure is only printed and the camera keeps its default focus.
		try {
			Camera.Parameters params = cameraObject.getParameters();
			params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			cameraObject.setParameters(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The preview surface is rebuilt on each resume because onPause removed the old one from
		// preview.
		showCamera = new ShowCamera(this, cameraObject);
		preview.addView(showCamera);
	}

	/*** Click listeners */
	private void setClickListener() {
		imgvwCameraCapture.setOnClickListener(this);
		txtvwCancel.setOnClickListener(this);
		imgvwArrowClose.setOnClickListener(this);
		txtvwSave.setOnClickListener(this);
		txtvwshare.setOnClickListener(this);
		switchcamerabtn.setOnClickListener(this);
		galleryopenbtn.setOnClickListener(this);
		
	}

	
	@SuppressLint("NewApi")
	private void addDuck(final int imgResource) {
		 final ImageView duck = new ImageView(this);
		 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		 duck.setImageResource(imgResource);
		 // the tag holds the current scale multiplied by 10
		 duck.setTag(10.0f);
		 duck.setBackground(null);
		 relImgDuck.addView(duck, lp);
		 
		 selectedDuck = duck;
		 deletebtn.setVisibility(View.VISIBLE);
		 zoomoutbtn.setVisibility(View.VISIBLE);
		 zoominbtn.setVisibility(View.VISIBLE);
		 
		 // These listeners act on the field selectedDuck, the last added or last dragged sticker,
		 // not on this particular view.
		 zoominbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each tap adds 5 to the tag: a new sticker at 10 goes to 15 and is drawn at
					// 1.5 times its size.
					float scale = (Float) selectedDuck.getTag();
					scale = scale + 5.0f;
					selectedDuck.setTag(scale);
					selectedDuck.setScaleX(scale / 10.0f);
					selectedDuck.setScaleY(scale / 10.0f);		
				}
			});
		 
		 zoomoutbtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					float scale = (Float) selectedDuck.getTag();
					// Shrinks only while the tag is above 5, so 15 becomes 10, 10 becomes 5, and 5
					// stays 5; the smallest size is half the original.
					if (scale > 5.0f) {
						scale = scale - 5.0f;
					}
					selectedDuck.setTag(scale);
					selectedDuck.setScaleX(scale / 10.0f);
					selectedDuck.setScaleY(scale / 10.0f);
				}
			});
		 deletebtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Removes only the selected sticker; the others stay. The buttons stay
						// hidden until a sticker is touched or added.
						relImgDuck.removeView(selectedDuck);
					} catch (ActivityNotFoundException e) {
						Log.e("", "Call failed", e);
					}
					deletebtn.setVisibility(View.INVISIBLE);
					zoomoutbtn.setVisibility(View.INVISIBLE);
					zoominbtn.setVisibility(View.INVISIBLE);
				}
			});
		 duck.setOnTouchListener(new View.OnTouchListener() {

				@SuppressLint("NewApi") @Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					// A touch only shows the buttons again. selectedDuck changes only once the
					// finger moves.
					case MotionEvent.ACTION_DOWN:
						deletebtn.setVisibility(View.VISIBLE);	
						zoomoutbtn.setVisibility(View.VISIBLE);
						zoominbtn.setVisibility(View.VISIBLE);
						break;
					case MotionEvent.ACTION_UP:

						break;
					case MotionEvent.ACTION_MOVE:
						selectedDuck = duck;
						// Centres the sticker under the finger in screen coordinates, shifted left
						// by the width of imgvwslide. With rawX 400, a slide width of 100 and a
						// sticker width of 80, x becomes 260.
						v.setX(event.getRawX() - imgvwslide.getWidth() - v.getWidth()/2);
						v.setY(event.getRawY() - v.getHeight()/2);
						break;
					}
					// Returning true consumes the gesture, so the MOVE events keep reaching this
					// listener.
					return true;
				}

			});
		 
	}

	/**
	 * Animates only the vertical scale from startScale to endScale. The Y pivot at 1 keeps the
	 * view's bottom edge fixed while it grows or shrinks.
	 */
	public void scaleView(View v, float startScale, float endScale) {

		Animation anim = new ScaleAnimation(
		1f, 1f, // Start and end values for the X axis scaling
		startScale, endScale, // Start and end values for the Y axis scaling
		Animation.RELATIVE_TO_SELF, 0f, // Pivot point of X scaling
		Animation.RELATIVE_TO_SELF, 1f); // Pivot point of Y scaling
		anim.setFillAfter(true); // Needed to keep the result of the animation
		v.startAnimation(anim);
		
	}

	/**
	 * Save image
	 * 
	 * @param _bitmap image to store as PNG
	 * @return path of the saved file
	 */
	@SuppressLint("SimpleDateFormat")
	private String saveEditedImage(Bitmap _bitmap) {
		// Names the file IMG_ followed by the current date and time to the second, so two saves
		// within the same second write the same file.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyyMMdd_HHmmss");
		String formattedDate = dateFormat.format(new Date());
		String imagetitle = "IMG_" + formattedDate + ".png";
		byte[] data = null;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// PNG is lossless, so compress ignores the quality value 80.
			_bitmap.compress(Bitmap.CompressFormat.PNG, 80, stream);
			data = stream.toByteArray();
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		File sdCard = Environment.getExternalStorageDirectory();
		String rootfolder = VelleVan.galleryimagepath;
		File folder = new File(sdCard, rootfolder);
		// Creates the folder and any missing parents; if it already exists, mkdirs just returns
		// false.
		folder.mkdirs();
		File picture = new File(sdCard, rootfolder + imagetitle);
		FileOutputStream fileOutputStream = null;

		try {
			fileOutputStream = new FileOutputStream(picture);
			fileOutputStream.write(data);
			fileOutputStream.close();
		} catch (FileNotFoundException e) {
			Log.d("DG_DEBUG", "File not found: " + e.getMessage());
		} catch (IOException e) {
			Log.d("DG_DEBUG", "Error accessing file: " + e.getMessage());
		}

		// After writing, the screen returns to live camera mode: previews are hidden, stickers are
		// removed and the camera preview restarts. Save and Share rely on this.
		imgVwPrview.setVisibility(View.GONE);
		preview.setVisibility(View.VISIBLE);
		imgVwPrviewgallery.setVisibility(View.GONE);
		relImgDuck.removeAllViews();
		imgVwPrview.setVisibility(View.GONE);
		preview.setVisibility(View.VISIBLE);
		cameraObject.startPreview();
		// Returns the storage directory's path joined directly with the folder and file name;
		// Share turns it into a file URI.
		return sdCard + rootfolder + imagetitle;

	}

	/**
	 * Create screen Shot
	 * 
	 * @param view view to draw
	 * @return bitmap of the view, or null on failure
	 */
	public Bitmap screenShot(View view) {
		// Draws the view into a new ARGB_8888 bitmap of its current size. A view that has not been
		// laid out has width or height 0; createBitmap then throws, and null is returned.
		Bitmap bitmap = null;
		try {
			bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			view.draw(canvas);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Button Click operation
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the old preview image and asks the camera for a JPEG, which capturedIt receives.
		// Capture stays disabled until Save, Cancel or a camera switch enables it again.
		case R.id.imgvwCameraCapture:
			imgVwPrview.setVisibility(View.GONE);
			preview.setVisibility(View.VISIBLE);
			imgVwPrview.setImageResource(0);
			imgVwPrview.setBackgroundResource(0);
			imgVwPrview.setImageBitmap(null);
			cameraObject.takePicture(null, null, capturedIt);
			imgvwCameraCapture.setEnabled(false);
			break;
		// Share first saves the composed relImg screenshot, then offers that one file through a
		// multiple-send chooser.
		case R.id.txtvwshare:
			ArrayList<Uri> uris = new ArrayList<Uri>();
			/** Call Screen Shot */
			String imagpath = saveEditedImage(screenShot(relImg));
			uris.add(Uri.fromFile(new File(imagpath)));
			/** Call Intent */
			Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
			shareIntent.setType("image/png");
			shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
			startActivity(Intent.createChooser(shareIntent, "Share Image"));
			break;
		// Save enables capture again, writes the composed image and hides the option bar;
		// saveEditedImage itself restarts the preview.
		case R.id.txtvwSave:
			imgvwCameraCapture.setEnabled(true);
			/** Call Screen Shot */
			saveEditedImage(screenShot(relImg));
			Toast.makeText(this, "Image Saved Successfully", Toast.LENGTH_SHORT)
					.show();
			lnroption.setVisibility(View.GONE);
			break;
		// Cancel throws away the picture and all stickers without saving and returns to the live
		// preview.
		case R.id.txtvwCancel:
			imgVwPrview.setVisibility(View.GONE);
			preview.setVisibility(View.VISIBLE);
			imgvwCameraCapture.setEnabled(true);
			imgVwPrview.setVisibility(View.GONE);
			preview.setVisibility(View.VISIBLE);
			imgVwPrviewgallery.setVisibility(View.GONE);
			relImgDuck.removeAllViews();
			cameraObject.startPreview();
			lnroption.setVisibility(View.GONE);
			break;
		case R.id.switchcamerabtn:
			// Moves to camera 1 only on devices with at least two cameras; otherwise nothing
			// changes. The old camera is released first because a camera can be open for only one
			// client at a time.
			if (!camerastatus) {
				imgvwCameraCapture.setEnabled(true);
				if (Camera.getNumberOfCameras() >= 2) {
					preview.removeAllViews();
					cameraObject.release();
					cameraObject = null;
					cameraObject = Camera.open(1);
					showCamera = new ShowCamera(this, cameraObject);
					preview.addView(showCamera);
					cameraObject.startPreview();
					camerastatus=true;
				}
			}
			else
			{
				// Back to camera 0, with continuous focus set again on the newly opened camera.
				preview.removeAllViews();
					cameraObject.release();
					cameraObject = null;
					cameraObject = Camera.open(0);
					try {
						Camera.Parameters params = cameraObject.getParameters();
						params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
						cameraObject.setParameters(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
					showCamera = new ShowCamera(this, cameraObject);
					preview.addView(showCamera);
					cameraObject.startPreview();
					camerastatus=false;
			
			}
			break;

		case R.id.galleryopenbtn:
			openGallery();
			break;

		case R.id.imgvwBack:
			finish();
			break;
		}
	}

	/**
	 * Stores the captured picture and shows it as a preview
	 */
	private Camera.PictureCallback capturedIt = new Camera.PictureCallback() {
		// Writes the JPEG bytes to tmp.jpg, replacing the previous capture. It then shows the file
		// through the image loader, opens the option bar and stops the preview.
		@SuppressLint("SdCardPath")
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			String imagetitle = "tmp.jpg";
			// The shutter sound plays when this callback runs, after the picture has been taken.
			cameraclick.start();
			File sdCard = Environment.getExternalStorageDirectory();
			String rootfolder = VelleVan.rootfolder;
			File folder = new File(sdCard, rootfolder);
			folder.mkdirs();
			File picture = new File(sdCard, rootfolder + imagetitle);
			FileOutputStream fileOutputStream = null;
			try {
				fileOutputStream = new FileOutputStream(picture);
				fileOutputStream.write(data);
				fileOutputStream.close();
			} catch (FileNotFoundException e) {
				Log.d("DG_DEBUG", "File not found: " + e.getMessage());
			} catch (IOException e) {
				Log.d("DG_DEBUG", "Error accessing file: " + e.getMessage());
			}

			String imagepath = picture.getAbsolutePath();
			imgVwPrview.setVisibility(View.VISIBLE);

			// The file URI scheme lets the image loader read the saved file from storage.
			imageLoader.displayImage("file://" + imagepath, imgVwPrview,
					options);

			imgVwPrviewgallery.setVisibility(View.GONE);
			lnroption.setVisibility(View.VISIBLE);
			cameraObject.stopPreview();
		}
	};

	
	/*** Pager Adapter for scroll duck */
	public class ImageAdapter extends PagerAdapter {

		Context activity;

		public ImageAdapter(Context act) {
			activity = act;
		}

		/**
		 * The pager has a single page.
		 */
		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page view is its own key object, so identity comparison matches it.
			return (view == object);
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		/**
		 * Removes the page view that instantiateItem added to the pager.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(View collection, final int position) {
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.custom_gallery_viewpager,
					null);
			ImageView imgvwduck1;
			ImageView imgvwduck2;
			ImageView imgvwduck3;
			imgvwduck1 = (ImageView) view.findViewById(R.id.imgvwduck1);
			imgvwduck2 = (ImageView) view.findViewById(R.id.imgvwduck2);
			imgvwduck3 = (ImageView) view.findViewById(R.id.imgvwduck3);
			// Position 0 uses the full-size sticker drawables and any other position uses the
			// small ones. The click listeners below add the matching sticker through addDuck.
			if (position == 0) {
				imgvwduck1.setImageResource(R.drawable.duck1);
				imgvwduck2.setImageResource(R.drawable.duck2);
				imgvwduck3.setImageResource(R.drawable.duck3);
			} else {
				imgvwduck1.setImageResource(R.drawable.duck1_small);
				imgvwduck2.setImageResource(R.drawable.duck2_small);
				imgvwduck3.setImageResource(R.drawable.duck3_small);
			}

			imgvwduck1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						addDuck(R.drawable.duck1);
					} else {
						addDuck(R.drawable.duck1_small);
					}
				}
			});

			imgvwduck2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						addDuck(R.drawable.duck2);
					} else {
						addDuck(R.drawable.duck2_small);
					}
				}
			});

			imgvwduck3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (position == 0) {
						addDuck(R.drawable.duck3);
					} else {
						addDuck(R.drawable.duck3_small);
					}
				}
			});
			((ViewPager) collection).addView(view, 0);
			return view;
		}
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results are handled; a cancelled pick leaves the screen unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GALLERY:
				try {
					File sdCard = Environment.getExternalStorageDirectory();
					final String rootfolder = VelleVan.rootfolder;
					File folder = new File(sdCard, rootfolder);
					folder.mkdirs();
					// Any earlier tmp.jpg, from a capture or a previous pick, is deleted before
					// the picked image is copied to that name.
					if (new File(sdCard, rootfolder + "tmp.jpg").isFile()) {
						new File(sdCard, rootfolder + "tmp.jpg").delete();
					}
					File picture = new File(sdCard, rootfolder + "tmp.jpg");
					System.out.println("on activity result gallery");
					// Reads the picked item through the content resolver, since the picker returns
					// a URI.
					InputStream inputStream = getContentResolver()
							.openInputStream(data.getData());
					FileOutputStream fileOutputStream = new FileOutputStream(
							picture);
					copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();

					Handler h = new Handler();
					// Shows the copy one second later in the gallery view, with the camera view
					// hidden. The camera preview is stopped right away.
					h.postDelayed(
							new Runnable() {
								@Override
								public void run() {
									String imagepath = picture.getAbsolutePath();
									imgVwPrview.setVisibility(View.GONE);
									preview.setVisibility(View.GONE);
									imgVwPrviewgallery.setVisibility(View.VISIBLE);
									imageLoader.displayImage("file://"
											+ imagepath, imgVwPrviewgallery,
											options);
									lnroption.setVisibility(View.VISIBLE);
								}
							}, 1000);
					cameraObject.stopPreview();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Open Gallery Intent
	 */

	private void openGallery() {
		// Lets the user choose any image; the answer arrives in onActivityResult under
		// REQUEST_CODE_GALLERY.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
		photoPickerIntent.setType("image/*");
		startActivityForResult(photoPickerIntent, REQUEST_CODE_GALLERY);

	}

	
	/**
	 * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read each
	 * time. Neither stream is closed here, so the caller closes both.
	 */
	public static void copyStream(InputStream input, OutputStream output)
			throws IOException {
		byte[] buffer = new byte[1024]; // Adjust if you want
		int bytesRead;
		while ((bytesRead = input.read(buffer)) != -1) {
			output.write(buffer, 0, bytesRead);
		}
	}

}
