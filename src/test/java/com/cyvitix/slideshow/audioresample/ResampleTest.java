package com.cyvitix.slideshow.audioresample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// in Robolectric's sandbox like the other users of the library: a JVM loads it in one class loader only
@RunWith(RobolectricTestRunner.class)
public class ResampleTest {

    private static short[] tone(double hz, int rate, int from, int count) {
        short[] s = new short[count];
        for (int i = 0; i < count; i++) {
            s[i] = (short) Math.round(10000 * Math.sin(2 * Math.PI * hz * (from + i) / rate));
        }
        return s;
    }

    /** Worst difference from the ideal tone at 48 kHz, away from both ends. */
    private static double maxError(short[] out, int n, double hz) {
        double worst = 0;
        for (int i = 64; i < n - 64; i++) {
            worst = Math.max(worst, Math.abs(out[i] - 10000 * Math.sin(2 * Math.PI * hz * i / 48000)));
        }
        return worst;
    }

    @Test
    public void turnsOneSecondOfToneAt44100IntoOneSecondAt48000ChannelByChannel() {
        Resample resample = new Resample();
        // the order AudioItemAsync passes: channels, input rate, output rate, quality
        resample.setup(2, 44100, 48000, 5000);
        short[] left = new short[49000], right = new short[49000];
        int nLeft = 0, nRight = 0;
        // decoder-sized chunks; the last one ends the input
        for (int from = 0; from < 44100; from += 1152) {
            int count = Math.min(1152, 44100 - from);
            boolean end = from + count == 44100;
            // room for the window's lag, which the last call lets out
            short[] outL = new short[(int) (count * 48000.0 / 44100) + 64];
            short[] outR = new short[outL.length];
            int l = resample.processChannelSamples(tone(1000, 44100, from, count), outL, 0, end);
            int r = resample.processChannelSamples(tone(3000, 44100, from, count), outR, 1, end);
            System.arraycopy(outL, 0, left, nLeft, l);
            System.arraycopy(outR, 0, right, nRight, r);
            nLeft += l;
            nRight += r;
        }
        resample.release();

        assertEquals(48000, nLeft);
        assertEquals(48000, nRight);
        // each channel keeps its own tone: no state leaks from one channel into the other
        assertTrue("left error " + maxError(left, nLeft, 1000), maxError(left, nLeft, 1000) < 20);
        assertTrue("right error " + maxError(right, nRight, 3000), maxError(right, nRight, 3000) < 20);
    }
}
