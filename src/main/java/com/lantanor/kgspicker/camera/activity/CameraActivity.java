/*
 * Full-screen camera screen built on CameraView. The capture button takes a picture, the switch
 * button flips the facing camera, the close button finishes the activity, and the flash button
 * steps FlashController and syncs the camera flash and its icon. A picture's bytes go to
 * ImageProcessor.process along with 3000 and 3000. The resulting bitmap is shown in a
 * CapturedImageFragment pushed on the back stack, then saved to the gallery in a background task
 * whose path is stored and passed to that fragment. Accelerometer events, when delivered, update
 * deviceOrientation.
 */
package com.lantanor.kgspicker.camera.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;

import app.picker.LayoutIds;
import app.picker.PickerDrawableIds;
import app.picker.ViewIds;
import kc.FlashController;
import mc.DeviceOrientation;
import nc.BackgroundTasks;
import nc.ImageProcessor;
import nc.ImageSaver;

public class CameraActivity extends AppCompatActivity implements Camera.PreviewCallback, View.OnClickListener,
		CapturedImageFragment.CaptureListener, SensorEventListener {

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	private CameraView cameraView;

	private Camera camera = null;
	/**
	 * Passed unchanged to each preview fragment; nothing here updates it when the facing is
	 * toggled.
	 */
	private int cameraId = 1;
	private RelativeLayout layoutRoot;

	private ImageButton captureButton;
	private ImageButton switchCameraButton;
	private ImageView closeButton;
	private ImageView flashButton;

	/**
	 * Written by the background save task once the gallery save returns.
	 */
	private String savedImagePath;

	private CapturedImageFragment previewFragment;

	/**
	 * Public and rewritten by onSensorChanged; starts as PotraitUp until an accelerometer event
	 * arrives.
	 */
	public DeviceOrientation deviceOrientation = DeviceOrientation.PotraitUp;

	private FlashController flashController = new FlashController();

	/**
	 * Must run after setContentView, because it looks views up in the inflated layout. Capture and
	 * switch are routed through onClick, while close and flash use method references.
	 */
	private void bindViews() {
		layoutRoot = (RelativeLayout) findViewById(ViewIds.camera_root);
		captureButton = (ImageButton) findViewById(ViewIds.capture_button);
		switchCameraButton = (ImageButton) findViewById(ViewIds.switch_camera_button);
		closeButton = (ImageView) findViewById(ViewIds.close_button);
		closeButton.setOnClickListener(this::onCloseClicked);
		captureButton.setOnClickListener(this);
		switchCameraButton.setOnClickListener(this);
		flashButton = (ImageView) findViewById(ViewIds.flash_button);
		flashButton.setOnClickListener(this::onFlashClicked);
	}

	private void onCloseClicked(View v) {
		finish();
	}

	private void onFlashClicked(View v) {
		flashController.next();
		updateFlashIcon();
	}

	/**
	 * Runs after each flash step and maps the controller's mode to both the camera's flash setting
	 * and the button background. A mode other than these three leaves both unchanged.
	 */
	private void updateFlashIcon() {
		FlashController.FlashMode flashMode = flashController.getMode();
		if (flashMode == FlashController.FlashMode.FLASH_OFF) {
			cameraView.setFlash(Flash.OFF);
			flashButton.setBackgroundResource(PickerDrawableIds.flash_off);
		} else if (flashMode == FlashController.FlashMode.FLASH_AUTO) {
			cameraView.set(Flash.AUTO);
			flashButton.setBackgroundResource(PickerDrawableIds.flash_auto);
		} else if (flashMode == FlashController.FlashMode.FLASH_ON) {
			cameraView.setFlash( Flash.ON);
			flashButton.setBackgroundResource(PickerDrawableIds.flash_on);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to be called before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(LayoutIds.activity_camera);
		bindViews();
		cameraView = (CameraView) findViewById(ViewIds.camera_view);
		// Binding CameraView to the activity lifecycle lets it open and close the camera along
		// with the activity, so onResume and onPause add nothing of their own.
		cameraView.setLifecycleOwner(this);
		cameraView.addCameraListener(new CameraListener() {

			@Override
			public void onPictureTaken(PictureResult result) {
				CameraActivity.this.onPictureTaken(result.getData());
			}

			@Override
			public void onVideoTaken(VideoResult result) {
				super.onVideoTaken(result);
			}

			@Override
			public void onCameraOpened(CameraOptions options) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void onPictureTaken(byte[] data) {
		processPicture(data, null);
	}

	private void showPreview(Bitmap bm) {
		// Each picture creates a new fragment and replaces the previewFragment field;
		// addToBackStack lets Back remove that preview.
		previewFragment = CapturedImageFragment.newInstance("", bm, cameraId, this);
		getSupportFragmentManager().beginTransaction().add(ViewIds.preview_container, previewFragment,
				CapturedImageFragment.class.getName())
				.addToBackStack(null)
				.commit();
	}

	private void processPicture(byte[] data, Camera camera) {
		ImageProcessor.process(data, 3000, 3000, new ImageProcessor.ProcessCallback() {
			@Override
			public void onProcessed(final Bitmap bitmap) {

				showPreview(bitmap);
				// The preview is taken from the field right after showPreview, so a later picture
				// that reassigns the field does not redirect this save.
				final CapturedImageFragment preview = previewFragment;

				// The gallery save runs off the callback's thread, and setSavedPath is called from
				// that background thread once the path is known.
				BackgroundTasks.runInBackground(new Runnable() {
					@Override
					public void run() {
						Log.d("mysavedprocess", "yes" );
						final String path = ImageSaver.saveToGallery(bitmap, CameraActivity.this);
						savedImagePath = path;
						preview.setSavedPath(path);
					}
				});


			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		throw null;
	}

	@Override
	public void onResult(boolean pickAlbum) {
	}

	@Override
	public void onAccept() {
	}

	@Override
	public void onClick(View v) {
		// Only the capture and switch buttons use this listener; other ids are ignored.
		int id = v.getId();
		if (id == ViewIds.capture_button) {
			cameraView.takePicture();
		} else if (id == ViewIds.switch_camera_button) {
			cameraView.toggleFacing();
		}
	}

	@Override
	public void onSensorChanged(SensorEvent sensorEvent) {
		// Example: x 1, y 9.5 is not flat because y is above 3; |y| beats |x| and y is positive,
		// giving PotraitUp. Example: x -8, y 2 gives LandscapeDown because |x| wins and x is
		// negative.
		if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			DeviceOrientation orientation;
			// Small readings on both axes mean the device is lying flat
			if (sensorEvent.values[0] < 3 && sensorEvent.values[0] > -3 &&
					sensorEvent.values[1] < 3 && sensorEvent.values[1] > -3) {
				orientation = DeviceOrientation.Flat;
			} else {
				// The axis with the larger magnitude decides portrait against landscape, and a tie
				// goes to landscape.
				if (Math.abs(sensorEvent.values[1]) > Math.abs(sensorEvent.values[0])) {
					if (sensorEvent.values[1] < 0) {
						orientation = DeviceOrientation.PotraitDown;
					} else {
						orientation = DeviceOrientation.PotraitUp;
					}
				} else {
					if (sensorEvent.values[0] < 0) {
						orientation = DeviceOrientation.LandscapeDown;
					} else {
						orientation = DeviceOrientation.LandscapeUp;
					}
				}
			}
			deviceOrientation = orientation;
		}
	}
}
