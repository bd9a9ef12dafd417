// Stand-in for the UMP consent SDK (not served). No consent message is configured for this app,
// so an update answers NOT_REQUIRED (as the SDK does outside regulated regions): no form is
// shown, ads may be requested, and the privacy options form is not available.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {
    private static Info info;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (info == null) {
            info = new Info();
        }
        return info;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        FormError error = information.getConsentStatus() == ConsentInformation.ConsentStatus.UNKNOWN
                ? new FormError(FormError.ErrorCode.INVALID_OPERATION, "Consent information is not updated yet.") : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(error));
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        FormError error = information.getPrivacyOptionsRequirementStatus() != ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
                ? new FormError(FormError.ErrorCode.INVALID_OPERATION, "Privacy options form is not required.") : null;
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(error));
    }

    private static final class Info implements ConsentInformation {
        private int status = ConsentStatus.UNKNOWN;
        private PrivacyOptionsRequirementStatus privacy = PrivacyOptionsRequirementStatus.UNKNOWN;

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            // The activity, the parameters (the under-age tag included) and onFailure are ignored
            // here, unlike the real SDK, which asks its server and can report a FormError.
            status = ConsentStatus.NOT_REQUIRED;
            privacy = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
        }

        @Override
        public int getConsentStatus() {
            return status;
        }

        @Override
        public boolean canRequestAds() {
            return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
        }

        @Override
        public boolean isConsentFormAvailable() {
            // Fixed false in this stub; in the real SDK it tells whether a form is on offer for
            // this device.
            return false;
        }

        @Override
        public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
            return privacy;
        }

        @Override
        public void reset() {
            status = ConsentStatus.UNKNOWN;
            privacy = PrivacyOptionsRequirementStatus.UNKNOWN;
        }
    }
}
