/*
 * Adds a DeviceInfoView to the parent and waits for it to be laid out. It then draws the view into
 * a bitmap on the main thread and removes it. Finally it writes the JPEG on a new background
 * thread and posts onDone back to the main thread.
 */
package promo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cyvitix.slideshow.deviceinfo.DeviceInfoView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Makes the device-info sheet of a support request: shows DeviceInfoView with the purchase lines
 * in the given parent, draws it into a JPEG at imagePath, takes it away again and calls back.
 */
public class PromoManager {
    private final Activity activity;
    private final String infoText;
    private final String imagePath;

    public PromoManager(Activity activity, String infoText, String imagePath) {
        this.activity = activity;
        this.infoText = infoText;
        this.imagePath = imagePath;
    }

    public void show(ConstraintLayout parent, Runnable onDone) {
        DeviceInfoView view = new DeviceInfoView(activity, infoText, false);
        parent.addView(view);
        // Drawn once laid out; the file is written off the main thread.
        view.post(() -> {
            Bitmap bitmap = render(view);
            // The view is removed as soon as it has been drawn, before the file is written.
            parent.removeView(view);
            Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                save(bitmap);
                // onDone runs even when saving failed, since save only logs its errors.
                main.post(onDone);
            }, "device-info").start();
        });
    }

    private static Bitmap render(View view) {
        // If the view has no size yet, its layout params are used instead; MATCH_PARENT (-1) or
        // WRAP_CONTENT (-2) there clamp to 1, giving a 1-pixel bitmap.
        int width = Math.max(1, view.getWidth() > 0 ? view.getWidth() : view.getLayoutParams().width);
        int height = Math.max(1, view.getHeight() > 0 ? view.getHeight() : view.getLayoutParams().height);
        // Only a view that has not been laid out is measured and laid out by hand, at exactly that
        // size.
        if (view.getWidth() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, width, height);
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void save(Bitmap bitmap) {
        File file = new File(imagePath);
        File dir = file.getParentFile();
        // A folder that cannot be made is only logged; the write below then fails and logs too.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Log.e("PromoManager", "cannot create " + dir);
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Log.e("PromoManager", "cannot write " + imagePath, e);
        }
    }
}
