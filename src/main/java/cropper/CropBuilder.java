package cropper;

import android.app.Activity;
import android.net.Uri;

import com.yalantis.ucrop.UCrop;

import crop.CropState;

/**
 * Opens the crop screen for one picture with its current crop box; the screen answers request 69
 * with the edited box under "applicationId.cropState".
 */
public final class CropBuilder {

    private final UCrop uCrop;
    private final CropState cropState;
    private float ratioX, ratioY;
    private boolean locked;

    private CropBuilder(Uri source, Uri destination, CropState cropState) {
        this.uCrop = UCrop.of(source, destination);
        this.cropState = cropState;
    }

    public static CropBuilder of(Uri source, Uri destination, CropState cropState) {
        return new CropBuilder(source, destination, cropState);
    }

    public CropBuilder withAspectRatio(float x, float y) {
        ratioX = x;
        ratioY = y;
        return this;
    }

    /** The box keeps the ratio given to withAspectRatio. */
    public CropBuilder lockAspectRatio() {
        locked = true;
        return this;
    }

    public void start(Activity activity) {
        if (locked && ratioX > 0 && ratioY > 0) {
            uCrop.withAspectRatio(ratioX, ratioY);
        }
        activity.startActivityForResult(uCrop.getIntent(activity).putExtra(UCrop.EXTRA_CROP_STATE, cropState), UCrop.REQUEST_CROP);
    }
}
