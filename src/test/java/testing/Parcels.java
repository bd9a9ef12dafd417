package testing;

import android.content.Intent;
import android.os.Parcel;

/** Hands an intent on as the system does between screens: written to a Parcel and read back. */
public final class Parcels {

    private Parcels() {
    }

    public static Intent copy(Intent intent) {
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }
}
