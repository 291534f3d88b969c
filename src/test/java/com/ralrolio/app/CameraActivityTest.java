/*
 * Robolectric tests of the camera screen: capture, gallery import, duck stickers with zoom and
 * delete, save and share, cancel, camera switching and back. setUp makes every media source known,
 * builds the activity and points tmp at the working copy of the picture in the app root. Helpers
 * find and click views, poll until the image loader has put a bitmap in an ImageView, and list the
 * saved pictures. Several assertions depend on the main looper's clock, which Storage.idle moves
 * forward.
 */
package com.ralrolio.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellevan.utils.VelleVan;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {
	CameraActivity a;
	File tmp;

	@Before
	public void setUp() {
		Storage.knownMedia();
		a = Robolectric.buildActivity(CameraActivity.class).setup().get();
		// A captured or picked image is written here before any save; the tests read it back to
		// check what was copied.
		tmp = new File(Environment.getExternalStorageDirectory(), VelleVan.rootfolder + "tmp.jpg");
	}

	private View view(int id) {
		return a.findViewById(id);
	}

	private void click(int id) {
		view(id).performClick();
	}

	/** Waits for the image loader's background load to reach the view. */
	private boolean loaded(int id) throws InterruptedException {
		// Polls at most 100 times, 50 ms apart, so about five seconds. Each pass sleeps the test
		// thread so the background load can progress, then idles the looper so the result posted
		// to the main thread is applied.
		for (int i = 0; i < 100 && !showsBitmap(id); i++) {
			Thread.sleep(50);
			Storage.idle(Duration.ofMillis(50));
		}
		return showsBitmap(id);
	}

	private boolean showsBitmap(int id) {
		Drawable shown = ((ImageView) view(id)).getDrawable();
		// Any other drawable, or a BitmapDrawable whose bitmap is null, counts as not loaded yet.
		return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap() != null;
	}

	private File[] saved() {
		// Returns null until something has been saved, because listFiles gives null for a folder
		// that does not exist.
		return new File(Environment.getExternalStorageDirectory(), VelleVan.galleryimagepath).listFiles();
	}

	@Test
	public void captureWritesThePictureAndShowsItWithTheBar() throws Exception {
		click(R.id.imgvwCameraCapture);
		assertTrue(tmp.isFile());
		assertEquals(View.VISIBLE, view(R.id.imgVwPrview).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.lnroption).getVisibility());
		// Capture stays disabled while the picture is on review; save and cancel enable it again,
		// as the later tests check.
		assertFalse(view(R.id.imgvwCameraCapture).isEnabled());
		assertTrue(loaded(R.id.imgVwPrview));
		// 320 px is the screen width under the default qualifiers at mdpi; the second run at 360dp
		// and xhdpi gives 360 × 2 = 720 px.
		controlsLieApartOnScreen(320);

		RuntimeEnvironment.setQualifiers("w360dp-h640dp-xhdpi");
		// setUp runs again so a new activity is built under the new qualifiers; the earlier
		// activity keeps its old configuration.
		setUp();
		click(R.id.imgvwCameraCapture);
		controlsLieApartOnScreen(720);
	}

	/** With a sticker on the picture, every control and the bar's buttons show whole and apart. */
	private void controlsLieApartOnScreen(int screenWidth) {
		click(R.id.imgvwduck1);
		// Idling for zero time runs pending layout and posted work without moving the clock.
		Storage.idle(Duration.ZERO);
		View screen = a.getWindow().getDecorView();
		assertEquals(screenWidth, screen.getWidth());
		int[] ids = { R.id.imgvwBack, R.id.switchcamerabtn, R.id.galleryopenbtn, R.id.imgvwCameraCapture, R.id.zoominbtn,
				R.id.zoomoutbtn, R.id.deletebtn, R.id.txtvwCancel, R.id.txtvwSave, R.id.txtvwshare };
		Rect[] shown = new Rect[ids.length];
		for (int i = 0; i < ids.length; i++) {
			int[] at = new int[2];
			view(ids[i]).getLocationOnScreen(at);
			shown[i] = new Rect(at[0], at[1], at[0] + view(ids[i]).getWidth(), at[1] + view(ids[i]).getHeight());
			assertTrue(view(ids[i]).isShown() && !shown[i].isEmpty());
			// Each control must lie wholly inside the window and overlap none of the controls
			// checked before it; with 10 ids that is 45 pairs.
			assertTrue(new Rect(0, 0, screen.getWidth(), screen.getHeight()).contains(shown[i]));
			for (int j = 0; j < i; j++) {
				assertFalse(Rect.intersects(shown[i], shown[j]));
			}
		}
	}

	@Test
	public void aPickedImageIsCopiedAndShownASecondLater() throws Exception {
		click(R.id.galleryopenbtn);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		assertEquals("image/*", pick.getType());

		Uri uri = Uri.parse("content://media/external/images/1");
		byte[] photo = { 1, 2, 3, 4 };
		// The content resolver returns these four bytes for the uri, so the copy in tmp must match
		// them exactly.
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(photo));
		a.onActivityResult(CameraActivity.REQUEST_CODE_GALLERY, Activity.RESULT_OK, new Intent().setData(uri));
		assertArrayEquals(photo, Files.readAllBytes(tmp.toPath()));
		assertEquals(View.GONE, view(R.id.lnroption).getVisibility());
		// The switch to the gallery preview is posted with a delay, so the option bar stays gone
		// until a second has passed on the looper's clock.
		Storage.idle(Duration.ofSeconds(1));
		assertEquals(View.VISIBLE, view(R.id.imgVwPrviewgallery).getVisibility());
		assertEquals(View.GONE, view(R.id.cameraView).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.lnroption).getVisibility());
		assertTrue(loaded(R.id.imgVwPrviewgallery));
	}

	@Test
	public void aDuckStickerZoomsWithinItsBoundsAndIsDeleted() {
		click(R.id.imgvwduck2);
		ViewGroup ducks = (ViewGroup) view(R.id.relImgDuck);
		assertEquals(1, ducks.getChildCount());
		View duck = ducks.getChildAt(0);
		assertEquals(R.drawable.duck2, shadowOf(((ImageView) duck).getDrawable()).getCreatedFromResId());
		// Each zoom step is 0.5: two zoom-ins take the sticker from 1 to 1.5 to 2, then zoom-outs
		// step it back to 1.5, 1 and 0.5, and the last zoom-out stays at 0.5, the lower bound.
		float[] scales = { 1.5f, 2f, 1.5f, 1f, 0.5f, 0.5f };
		int[] buttons = { R.id.zoominbtn, R.id.zoominbtn, R.id.zoomoutbtn, R.id.zoomoutbtn, R.id.zoomoutbtn, R.id.zoomoutbtn };
		for (int i = 0; i < scales.length; i++) {
			assertEquals(View.VISIBLE, view(buttons[i]).getVisibility());
			click(buttons[i]);
			assertEquals(scales[i], duck.getScaleX(), 0.001f);
			assertEquals(scales[i], duck.getScaleY(), 0.001f);
		}
		click(R.id.deletebtn);
		// Deleting the sticker removes its view. With no sticker selected, the zoom and delete
		// buttons become INVISIBLE rather than GONE, so they keep their space in the layout.
		assertEquals(0, ducks.getChildCount());
		for (int id : new int[] { R.id.zoominbtn, R.id.zoomoutbtn, R.id.deletebtn }) {
			assertEquals(View.INVISIBLE, view(id).getVisibility());
		}
	}

	@Test
	public void saveStoresThePictureAreaAndShareSendsIt() throws Exception {
		click(R.id.imgvwCameraCapture);
		click(R.id.txtvwSave);
		assertEquals(1, saved().length);
		// The name is IMG_, then an eight-digit and a six-digit timestamp part joined by an
		// underscore, then .png.
		assertTrue(saved()[0].getName().matches("IMG_\\d{8}_\\d{6}\\.png"));
		assertTrue(saved()[0].length() > 0);
		assertEquals("Image Saved Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.lnroption).getVisibility());
		assertTrue(view(R.id.imgvwCameraCapture).isEnabled());

		// The earlier file is deleted first, so saved()[0] can only be the new file that share
		// writes before it sends.
		saved()[0].delete();
		click(R.id.txtvwshare);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and its first stream uri must be
		// the file just written.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.fromFile(saved()[0]), uris.get(0));
	}

	@Test
	public void cancelClearsTheStickersAndPreviewsAndBringsTheCameraBack() {
		click(R.id.imgvwCameraCapture);
		click(R.id.imgvwduck1);
		click(R.id.txtvwCancel);
		assertEquals(0, ((ViewGroup) view(R.id.relImgDuck)).getChildCount());
		assertEquals(View.GONE, view(R.id.imgVwPrview).getVisibility());
		assertEquals(View.GONE, view(R.id.imgVwPrviewgallery).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.cameraView).getVisibility());
		assertEquals(View.GONE, view(R.id.lnroption).getVisibility());
		assertTrue(view(R.id.imgvwCameraCapture).isEnabled());
	}

	@Test
	public void switchOpensTheFrontCameraAndBackOnlyWhenThereAreTwo() {
		ViewGroup frame = (ViewGroup) view(R.id.cameraView);
		View shown = frame.getChildAt(0);
		click(R.id.switchcamerabtn);
		// With no camera info registered, a switch tap leaves the same preview view in place, and
		// camera 0 stays the last one opened.
		assertSame(shown, frame.getChildAt(0));
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// Once two cameras are registered, each tap alternates between ids 1 and 0 and replaces
		// the frame's single child with a new ShowCamera.
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
		click(R.id.switchcamerabtn);
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		assertTrue(frame.getChildAt(0) instanceof ShowCamera);
		click(R.id.switchcamerabtn);
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(1, frame.getChildCount());
	}

	@Test
	public void backFinishes() {
		click(R.id.imgvwBack);
		assertTrue(a.isFinishing());
	}
}
