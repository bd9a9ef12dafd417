/*
 * Counts the pixels in a bucket-keyed histogram three ways: all pixels, those in buckets above 16,
 * and those in buckets above 700. minus subtracts one set of totals from another, field by field.
 */
package app.histogram;

import android.util.SparseIntArray;

public class HistogramStats {

    /**
     * Reads only the first element of the array. A null array or a null first element leaves every
     * total at zero. For buckets {10:5, 100:3, 800:2} the result is total 10, above16 5 and
     * above700 2, because a bucket above 700 is also counted above 16.
     */
    public static BucketTotals summarize(SparseIntArray[] histograms) {
        int totalPixels = 0;
        int totalA = 0;
        int totalB = 0;

        SparseIntArray rgb = histograms != null ? histograms[0] : null;
        if (rgb != null) {
            for (int i = 0; i < rgb.size(); i++) {
                int bucket = rgb.keyAt(i);
                int count = rgb.valueAt(i);

                totalPixels += count;
                if (bucket > 700) {
                    totalA += count;
                }
                if (bucket > 16) {
                    totalB += count;
                }
            }
        }
        return new BucketTotals(totalPixels, totalB, totalA);
    }

    public static class BucketTotals {
        int total, above16, above700;

        public BucketTotals(int total, int above16, int above700) {
            this.total = total;
            this.above16 = above16;
            this.above700 = above700;
        }

        public BucketTotals minus(BucketTotals other) {
            return new BucketTotals(
                    this.total - other.getTotal(),
                    this.above16 - other.getAbove16(),
                    this.above700 - other.getAbove700());
        }

        public int getAbove700() {
            return above700;
        }

        public int getAbove16() {
            return above16;
        }

        public int getTotal() {
            return total;
        }
    }
}
