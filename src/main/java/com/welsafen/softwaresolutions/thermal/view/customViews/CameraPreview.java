/*
 * Shows a camera preview on this SurfaceView and makes picture taking wait for autofocus. Surface
 * callbacks start, restart and stop the preview. When the camera supports FOCUS_MODE_AUTO,
 * takePicture runs autoFocus, and the result is reported through FocusCallback.onFocused whether
 * or not focusing succeeded. Cameras without that mode are reported as focused at once. isFocusing
 * is shared across these paths and blocks overlapping focus requests.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import java.util.List;

@SuppressWarnings("deprecation")
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback, Camera.AutoFocusCallback {
	
	public interface FocusCallback {
		void onFocused(Camera camera);
		void startFocusing();
	}
	
	// Private
	private Camera camera;
	private FocusCallback focusCallback;
	private ImageView imageView;
	private boolean autoFocusSupported;
	private boolean isFocusing;
	private Canvas overlayCanvas;
	
	public CameraPreview(Context context, Camera camera, ImageView imageView, FocusCallback focusCallback) {
		super(context);
		this.camera = camera;
		this.imageView = imageView;
		this.focusCallback = focusCallback;
		
		if (this.camera != null) {
			List<String> focusModes = this.camera.getParameters().getSupportedFocusModes();
			// Autofocus support is read once from the camera passed in here; setCamera does not
			// recompute it, and a null camera leaves it false.
			this.autoFocusSupported = focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO);
		}
		setupHolder();
	}
	
	private void clearCameraFocus() {
		Log.e("Camera Preview", "Clear camera focus");
		if (this.autoFocusSupported) {
			this.camera.cancelAutoFocus();
			// Focus and metering areas are reset only when overlayCanvas is non-null; any error
			// here is printed and ignored.
			if (this.overlayCanvas != null) {
				try {
					Camera.Parameters parameters = this.camera.getParameters();
					parameters.setFocusAreas(null);
					parameters.setMeteringAreas(null);
					this.camera.setParameters(parameters);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	private void startPreview(SurfaceHolder surfaceHolder) {
		try {
			this.camera.setPreviewDisplay(surfaceHolder);
			// Fixed 90 degree rotation for a portrait display. An exception anywhere in this block
			// only prints its trace, leaving the camera as far as it got.
			this.camera.setDisplayOrientation(90);
			Camera.Parameters parameters = this.camera.getParameters();
			
			if (this.autoFocusSupported) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
			}
			
			this.camera.setParameters(parameters);
			this.camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void notifyFocused() {
		this.isFocusing = false;
		if (this.focusCallback != null) {
			this.focusCallback.onFocused(this.camera);
		}
	}
	
	private void setupHolder() {
		SurfaceHolder holder = getHolder();
		if (holder != null) {
			holder.addCallback(this);
			holder.setKeepScreenOn(true);
		}
	}
	
	private void startAutoFocus() {
		// Repeated takePicture calls are ignored until onAutoFocus or setFocusing(false) clears the
		// flag.
		if (!this.isFocusing) {
			if (this.focusCallback != null) {
				this.focusCallback.startFocusing();
			}
			this.isFocusing = true;
			try {
				// If autoFocus throws, the callback fires immediately and isFocusing is cleared.
				this.camera.autoFocus(this);
			} catch (RuntimeException re) {
				re.printStackTrace();
				notifyFocused();
			}
		}
	}
	
	private void stopPreview() {
		try {
			this.camera.stopPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onAutoFocus(boolean success, Camera camera2) {
		this.isFocusing = false;
		// The success flag is ignored, so callers are notified the same way after a failed focus.
		notifyFocused();
	}
	
	public void onPictureTaken() {
		clearCameraFocus();
	}
	
	public void setCamera(Camera camera) {
		// Only swaps the reference; it neither restarts the preview nor rechecks autofocus
		// support.
		this.camera = camera;
	}
	
	/**
	 * Sets isFocusing; passing false re-enables autofocus.
	 */
	public void setFocusing(boolean focusing) {
		this.isFocusing = focusing;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		// With no surface there is nothing to draw on, so the preview is left untouched.
		if (surfaceHolder.getSurface() == null) {
			return;
		}
		// The preview is stopped first because startPreview sets the display, orientation and
		// parameters again before restarting it.
		stopPreview();
		startPreview(surfaceHolder);
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		startPreview(surfaceHolder);
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		stopPreview();
	}
	
	public void takePicture() {
		if (this.autoFocusSupported) {
			startAutoFocus();
		} else {
			notifyFocused();
		}
	}
	
}
