package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import com.cyvitix.slideshow.Online;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import testing.Parcels;

/**
 * The start command (README): boots the Application and the manifest's launcher activity under
 * Robolectric, follows each activity the app starts until one starts no other for 15 s (the home
 * screen), and writes a screenshot of each screen it reached into target/screens/.
 * The host's part only: the device is on Wi-Fi, its storage is this machine's disk (its free
 * space), and a local server answers the connectivity ping (slideshow.pingUrl).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        launch();
    }

    public static List<Activity> launch() throws Exception {
        MockWebServer ping = new MockWebServer();
        ping.setDispatcher(new okhttp3.mockwebserver.Dispatcher() {
            @Override
            public MockResponse dispatch(okhttp3.mockwebserver.RecordedRequest request) {
                return new MockResponse().setResponseCode(204);
            }
        });
        ping.start();
        System.setProperty("slideshow.pingUrl", ping.url("/").toString());
        File disk = new File(".").getAbsoluteFile();
        ShadowStatFs.registerStats(Environment.getDataDirectory(), (int) (disk.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (disk.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (disk.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        Online.wifi();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        List<Activity> reached = new ArrayList<>();
        while (intent != null) {
            Activity activity = start(intent);
            reached.add(activity);
            intent = runUntilNextScreen(15_000);
            screenshot(activity, reached.size() + "-" + activity.getClass().getSimpleName());
        }
        return reached;
    }

    /** Creates, starts and resumes the activity the intent names, with a parcelled copy of it, as the system would. */
    public static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(screen, Parcels.copy(intent)).setup().get();
    }

    /** Runs the main looper (clock and tasks) until the app starts another activity, or for at most quietMs. */
    public static Intent runUntilNextScreen(long quietMs) throws InterruptedException {
        for (long t = 0; t < quietMs; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
        }
        return null;
    }

    public static void screenshot(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(SCREENS, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
