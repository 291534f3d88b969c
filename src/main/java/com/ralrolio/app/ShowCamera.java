/*
 * SurfaceView that shows the given camera's live preview. The constructor registers the view as
 * its holder's callback, and once the surface exists surfaceCreated binds the camera to it and
 * starts the preview; size changes and surface destruction do nothing here.
 */
package com.ralrolio.app;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows a camera's preview on its surface. CameraActivity opens, switches and releases the camera.
 */
public class ShowCamera extends SurfaceView implements SurfaceHolder.Callback {
	private Camera theCamera;

	public ShowCamera(Context context, Camera camera) {
		super(context);
		theCamera = camera;
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// setPreviewDisplay must come before startPreview so frames have a surface; an
			// IOException is only printed, and the preview stays off.
			theCamera.setPreviewDisplay(holder);
			theCamera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
