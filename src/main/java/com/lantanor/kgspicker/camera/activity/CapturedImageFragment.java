/*
 * Shows a captured bitmap and turns the retake, use and cancel taps into CaptureListener
 * callbacks. newInstance stores the bitmap, listener and orientation directly in fields.
 * onCreateView inflates the layout, wires the taps in bindViews, then loads the image. A use tap
 * reaches the listener only after setSavedPath has stored a non-empty path. Retake only pops back,
 * while cancel pops back and then reports onResult(false).
 */
package com.lantanor.kgspicker.camera.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import com.bumptech.glide.request.RequestOptions;

import app.picker.LayoutIds;
import app.picker.ViewIds;

import media.DebouncedClickListener;

public class CapturedImageFragment extends Fragment {
    private ImageView imageView;
    private TextView retakeLabel;
    private TextView useLabel;
    private Button cancelButton;
    private Bitmap bitmap;
    private CaptureListener listener;

    private int orientation;

    private String savedPath;

    private boolean ready = false;

    public interface CaptureListener {
        void onResult(boolean resultOk);

        void onAccept();
    }

    public CapturedImageFragment() {

    }

    public static CapturedImageFragment newInstance(String bitmapPath, Bitmap bitmapData, int orientation, CaptureListener captureListener) {
        CapturedImageFragment fragment = new CapturedImageFragment();
        fragment.bitmap = bitmapData;
        fragment.listener = captureListener;
        fragment.orientation = orientation;
        return fragment;
    }

    private void bindViews(View rootView) {
        this.imageView = rootView.findViewById(ViewIds.capturedImageView);
        this.retakeLabel = rootView.findViewById(ViewIds.retakeTextView);
        this.useLabel = rootView.findViewById(ViewIds.useTextView);
        this.cancelButton = rootView.findViewById(ViewIds.cancelButton);

        retakeLabel.setOnClickListener(this::onBackClicked);
        useLabel.setOnClickListener(this::onUseClicked);


        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    // Pops the activity back before notifying the listener, and does neither when
                    // no listener is set.
                    getActivity().onBackPressed();
                    listener.onResult(false);
                }
            }
        });
    }

    private void onConfirm() {
        Log.d("ImageCaptureTest", "  okkkkkk");
        // Until setSavedPath has given a non-empty value, a use tap does nothing here; null and
        // empty are both treated as missing.
        if (savedPath == null || savedPath.isEmpty()) {
            return;
        }
        if (listener != null) {
            // Like cancel, this pops back first and then calls onAccept rather than onResult.
            getActivity().onBackPressed();
            listener.onAccept();
        }
    }

    private void onBackClicked(View v) {
        getActivity().onBackPressed();
    }

    private void onUseClicked(View v) {
        if (listener != null) {
            Log.i("alex-->", "  useTextView clicked ");
            onConfirm();
        }

    }

    private void loadImage() {
        // The bitmap is shown at once by setImageBitmap below; after the first layout pass, Glide
        // loads it again sized to the view's measured width and height, which are not known before
        // layout.
        final ViewTreeObserver vto = imageView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The view has been measured now, so the bitmap can be loaded at the view's size.
                RequestOptions options = new RequestOptions().override(imageView.getWidth(), imageView.getHeight());
                Glide.with(CapturedImageFragment.this).applyDefaultRequestOptions(options).load(bitmap).into(imageView);
                // Removing the listener makes the Glide load run once; left attached, every later
                // layout pass would start another load.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        imageView.setImageBitmap(bitmap);
    }



    /**
     * Must be called before the user taps use, or onConfirm returns early and the listener never
     * hears of the accept.
     */
    public void setSavedPath(String savedPath) {
        this.savedPath = savedPath;
        Log.d("ImageCaptureTest  ", "savedPath " + savedPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds.fragmentCapturedImage, container, false);
        bindViews(rootView);
        loadImage();
        return rootView;
    }
}
