/*
 * Static display helpers: dp-to-pixel conversion, the name of the top fragment back-stack entry,
 * and a tablet check based on the physical screen diagonal.
 */
package app.util2;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;


public class DisplayUtils {


    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Truncates toward zero, e.g. 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) (dp * displayMetrics.density);
    }
    public static String getCurrentFragmentName(AppCompatActivity activity){
        FragmentManager fm = activity.getSupportFragmentManager();
        int backStackCount = fm.getBackStackEntryCount();
        if (backStackCount==0){
            return "music_store";
        }
        int index = backStackCount - 1;

        String tag = activity.getSupportFragmentManager().getBackStackEntryAt(index).getName();

        // An entry added without a name yields the string "null", never a null reference.
        return tag != null ? tag : "null";

    }


    public static boolean isTablet(Activity activity){

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);

        float x = dm.heightPixels/dm.ydpi;
        float y = dm.widthPixels/dm.xdpi;

        // Example: 1080x1920 pixels at 480 dpi gives 2.25 and 4.0 inches, a diagonal near 4.59, so
        // not a tablet.
        double screenInches = Math.sqrt(y*y+x*x);
        Log.d("myvalnew",screenInches+" "+screenInches);

        return screenInches >= 7.0;
    }
}
