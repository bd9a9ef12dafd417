/*
 * Camera screen as a fragment, shown in a container chosen through newInstance and reporting to a
 * CameraCallback. Capture is debounced, checks storage first and counts shots. Each picture is
 * processed, previewed in a CapturedImageFragment added to the same container, saved to the
 * gallery off the main thread and then media-scanned, and the scan's completion calls onSaved.
 * When the preview reports back, onResult hands over the shot count and resets it, onAccept logs
 * the saved path and calls onCancel, and both pop the back stack. Full-screen is set when the view
 * is created and cleared when it is destroyed.
 */
package com.lantanor.kgspicker.camera.activity;

import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraOptions;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.PictureResult;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Flash;

import java.util.Collection;

import app.picker.LayoutIds;
import app.picker.PickerDrawableIds;
import app.picker.ViewIds;
import kc.FlashController;
import mc.DeviceOrientation;
import nc.BackgroundTasks;
import nc.ImageProcessor;
import nc.ImageSaver;
import selection.PickerSelection;
import media.DebouncedClickListener;

public class CameraFragment extends Fragment
		implements CapturedImageFragment.CaptureListener, View.OnClickListener, Camera.PreviewCallback {
	private CameraView cameraView;

	private Camera camera = null;
	private int cameraId = 1;
	private RelativeLayout layoutRoot;

	private ImageButton captureButton;
	private ImageButton switchCameraButton;
	private ImageView closeButton;
	private ImageView flashButton;

	/**
	 * volatile because it is written on the background save thread and read later in onAccept.
	 */
	private volatile String savedPath;

	private CapturedImageFragment previewFragment;

	public DeviceOrientation deviceOrientation = DeviceOrientation.PotraitUp;

	private FlashController flashController = new FlashController();

	/**
	 * Set by newInstance; previews are added to this container through the activity's fragment
	 * manager.
	 */
	private int containerId;
	private CameraCallback callback;
	private View rootView;
	/**
	 * Capture requests since the last onResult; it counts when takePicture is called, before any
	 * picture arrives.
	 */
	private int shotCount = 0;
	private String logTag = "CameraFragment";

	/**
	 * onResult receives the album flag plus the shot count, onSaved follows each completed media
	 * scan, and onCancel is sent when the preview is accepted.
	 */
	public interface CameraCallback {
		void onResult(boolean pickAlbum, int n);

		void onSaved();

		void onCancel();
	}

	public void setCallback(CameraCallback callback) {
		this.callback = callback;
	}

	/**
	 * Needs rootView, so it runs after inflation. cameraView is assigned just afterwards, but it
	 * is only used inside the click handlers.
	 */
	private void bindViews() {
		layoutRoot = rootView.findViewById(ViewIds.camera_root);
		captureButton = rootView.findViewById(ViewIds.capture_button);
		switchCameraButton = rootView.findViewById(ViewIds.switch_camera_button);
		closeButton = rootView.findViewById(ViewIds.close_button);
		closeButton.setOnClickListener(this::onCloseClicked);
		flashButton = rootView.findViewById(ViewIds.flash_button);
		flashButton.setOnClickListener(this::onFlashClicked);

		captureButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				// When storage is short, a toast is shown instead of a capture and shotCount stays
				// the same.
				if (ImageProcessor.hasEnoughStorage(getContext())) {
					cameraView.takePicture();
					shotCount += 1;
				} else
					Toast.makeText(getContext(), "Insufficient storage to save image", Toast.LENGTH_SHORT).show();
			}
		});
		switchCameraButton.setOnClickListener(new DebouncedClickListener() {
			@Override
			public void onDebouncedClick(View v) {
				cameraView.toggleFacing();
			}
		});
	}

	private void onCloseClicked(View v) {
		// Closing goes through the activity's back handling, which pops this fragment if it is on
		// the back stack.
		getActivity().onBackPressed();
	}

	private void onFlashClicked(View v) {
		flashController.next();
		updateFlashIcon();
	}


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

		Log.d(logTag, " cameraFlipButton  state: " + cameraView.getFlash().toString());


	}

	public static CameraFragment newInstance(int containerId) {
		CameraFragment fragment = new CameraFragment();
		// containerId is set on the instance itself, so it holds only for fragments created
		// through this factory.
		fragment.containerId = containerId;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Full-screen is applied to the host activity's window and cleared again in onDestroyView.
		getActivity().getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		rootView = inflater.inflate(LayoutIds.fragment_camera, container, false);
		bindViews();
		cameraView = rootView.findViewById(ViewIds.camera_view);
		cameraView.setLifecycleOwner(this);
		cameraView.addCameraListener(new CameraListener() {

			@Override
			public void onPictureTaken(PictureResult result) {
				Log.d(logTag, "onPictureTaken");
				CameraFragment.this.onPictureTaken(result.getData());
			}

			@Override
			public void onVideoTaken(VideoResult result) {
				super.onVideoTaken(result);
			}

			@Override
			public void onCameraOpened(CameraOptions options) {
				// Hide the flash button when the camera offers no flash modes
				Collection<Flash> flashList = options.getSupportedFlash();
				Log.d(logTag, "opencamera  flash "+ flashList.toString());
				if (flashList.size() > 0) flashButton.setVisibility(View.VISIBLE);
				else flashButton.setVisibility(View.GONE);
			}
		});
		Log.d(logTag, cameraView.getFlash().toString());
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	private void onPictureTaken(byte[] data) {
		processPicture(data, null);
	}

	private void showPreview(Bitmap bm) {
		previewFragment = CapturedImageFragment.newInstance("", bm, cameraId, this);
		// commitAllowingStateLoss lets the preview be added even if the picture arrives after the
		// activity saved its state; the transaction may then be lost on restore.
		getActivity().getSupportFragmentManager().beginTransaction().add(containerId, previewFragment,
				CapturedImageFragment.class.getName())
				.addToBackStack(null)
				.commitAllowingStateLoss();
	}

	private void processPicture(byte[] data, Camera camera) {
		ImageProcessor.process(data, 3000, 3000, new ImageProcessor.ProcessCallback() {
			@Override
			public void onProcessed(final Bitmap bitmap) {

				showPreview(bitmap);
				final CapturedImageFragment preview = previewFragment;
				// The activity is captured on the callback before the background work starts,
				// because getActivity returns null once the fragment is detached.
				final FragmentActivity activity = getActivity();

				BackgroundTasks.runInBackground(new Runnable() {
					@Override
					public void run() {
						final String path = ImageSaver.saveToGallery(bitmap, activity);
						savedPath = path;
						// The saved file is scanned so the media store lists it, and onSaved fires
						// only when the scan completes. setSavedPath below runs straight away
						// without waiting for the scan.
						MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[] {path},
								null, new MediaScannerConnection.OnScanCompletedListener() {
									@Override
									public void onScanCompleted(String path, Uri uri) {

										Log.d("ImageCaptureTest  ", "onScanCompleted " +
												"  savedPath " + path);
										Log.i("ExternalStorage", "Scanned " + path + ":");
										Log.i("ExternalStorage", "-> uri=" + uri);
										Log.i("alex-->", "  onScanCompleted ");
										if (callback != null) {
											callback.onSaved();
										}
									}
								});

						preview.setSavedPath(path);
					}
				});


			}
		});

	}


	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
	}

	@Override
	public void onResult(boolean pickAlbum) {
		// callback must have been set. The count covers every capture request since the previous
		// result and is reset to zero here.
		callback.onResult(pickAlbum, shotCount);
		shotCount = 0;
		getActivity().onBackPressed();
	}

	@Override
	public void onAccept() {
		// savedPath holds the last picture's path, or null if no save has finished yet.
		PickerSelection.INSTANCE.logSavedPath(savedPath);
		callback.onCancel();

		getActivity().onBackPressed();
	}

	@Override
	public void onClick(View view) {
		view.getId();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clears the full-screen flag that onCreateView set on the activity window.
		getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
