/*
 * Builds, without showing, a bottom-anchored, full-size, translucent dialog from
 * dialog_save_image. Each of its four option views forwards a tap to a SaveImageListener. Every
 * handler checks the listener for null, so with a null listener the options do nothing. Showing
 * and dismissing the dialog are left to the caller or the listener.
 */
package com.cyvitix.slideshow.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.kitegames.slideshow.maker.R;

@SuppressLint("InflateParams")
public class SaveImageDialog {
    public interface SaveImageListener {
        void onSevenHundredClicked();
        void onFourEightyClicked();
        void onThousandHdClicked();
        void onCancelClicked();
    }

    /**
     * Clears FLAG_DIM_BEHIND so the screen behind is not darkened. Bottom gravity and match_parent
     * width and height are set on the window attributes before the content view is attached.
     */
    public static Dialog createSaveImageDialog(Context context, SaveImageListener listener, boolean isPro) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_image, null);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;

        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.setContentView(view);

        // All four ids must exist in the layout, because the findViewById results are used without
        // checks.
        View sevenHundredLayout = view.findViewById(R.id.sevenhundredView_layout);
        sevenHundredLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSevenHundredClicked();
                }
            }
        });

        View thousandHdLayout = view.findViewById(R.id.thousandhd_layout);
        thousandHdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onThousandHdClicked();
                }
            }
        });

        View fourEightyLayout = view.findViewById(R.id.foureightyView);
        fourEightyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFourEightyClicked();
                }
            }
        });

        View cancelView = view.findViewById(R.id.cancelView);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelClicked();
                }
            }
        });

        return dialog;
    }
}
