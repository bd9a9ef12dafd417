package com.yalantis.ucrop.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;

import crop.CropParameters;
import crop.ExifInfo;
import crop.ImageState;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
// Real pixels need native graphics, a sandbox of its own, where the Application's native library
// could not load a second time: a plain Application runs here.
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapCropTaskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A 40x20 picture stored sideways: red left half, blue right half. */
    private String sidewaysPicture() throws Exception {
        Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 20; y++) {
                b.setPixel(x, y, x < 20 ? Color.RED : Color.BLUE);
            }
        }
        File f = tmp.newFile("in.png");
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return f.getPath();
    }

    private Bitmap crop(String in, RectF box, int max) {
        String out = new File(tmp.getRoot(), "out" + box.top + ".png").getPath();
        // EXIF "rotate 90": upright the picture is 20x40, red on top, blue below.
        CropParameters params = new CropParameters(max, max, Bitmap.CompressFormat.PNG, 100, in, out, new ExifInfo(6, 90, 1));
        ImageState state = new ImageState(box, new RectF(0, 0, 20, 40), 1f, 0f);
        return BitmapFactory.decodeFile(new BitmapCropTask(20, 40, state, params).crop());
    }

    @Test
    public void cropsTheUprightPictureAndFitsTheMaximumSize() throws Exception {
        String in = sidewaysPicture();

        Bitmap top = crop(in, new RectF(0, 0, 20, 20), 10);
        assertEquals(10, top.getWidth());
        assertEquals(10, top.getHeight());
        assertEquals(Color.RED, top.getPixel(5, 5));

        Bitmap bottom = crop(in, new RectF(0, 24, 20, 40), 0);
        assertEquals(20, bottom.getWidth());
        assertEquals(16, bottom.getHeight());
        assertEquals(Color.BLUE, bottom.getPixel(10, 8));
    }
}
