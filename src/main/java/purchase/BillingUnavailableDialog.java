/*
 * create picks the title, message and buttons by DialogType and returns the built but unshown
 * AlertDialog; each button forwards to the matching DialogListener method.
 */
package purchase;

import android.app.Activity;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.kitegames.slideshow.maker.R;

/**
 * Builds the app's typed alert dialogs: billing unavailable, the watermark offer and the download
 * network error. Button clicks go to the listener; the caller shows the dialog.
 */
public class BillingUnavailableDialog {

    public enum DialogType {BILLING_UNAVAILABLE, WATERMARK, NETWORK_ERROR}

    public interface DialogListener {
        void onPositiveClick(DialogInterface dialog, int which);

        void onNegativeClick(DialogInterface dialog, int which);

        void onNeutralClick(DialogInterface dialog, int which);
    }

    /**
     * The listener's methods are bound as method references while building, so a null listener
     * throws here, not on click.
     */
    public AlertDialog create(Activity activity, DialogType type, DialogListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        switch (type) {
            case WATERMARK:
                builder.setTitle(R.string.watermark_title)
                        .setMessage(R.string.watermark_message)
                        .setPositiveButton(R.string.watermark_watch, listener::onPositiveClick)
                        .setNegativeButton(R.string.no_thanks, listener::onNegativeClick);
                break;
            // Retry and exit buttons; the listener decides what each one does.
            case NETWORK_ERROR:
                builder.setTitle(R.string.network_error_title)
                        .setMessage(R.string.network_error_message)
                        .setPositiveButton(R.string.retry, listener::onPositiveClick)
                        .setNegativeButton(R.string.exit, listener::onNegativeClick);
                break;
            // BILLING_UNAVAILABLE, and any type without its own case, gets a single OK button, so
            // only onPositiveClick can fire.
            default:
                builder.setTitle(R.string.billing_unavailable_title)
                        .setMessage(R.string.billing_unavailable_message)
                        .setPositiveButton(R.string.ok, listener::onPositiveClick);
                break;
        }
        return builder.create();
    }
}
