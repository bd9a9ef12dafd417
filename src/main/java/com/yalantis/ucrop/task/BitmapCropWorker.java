/*
 * Runs an image crop as a WorkManager job and reports where the result went. buildInputData packs
 * the ImageState, the CropParameters and the view bitmap size into one Data object, and the
 * constructor reads the same keys back, taking the source and destination paths from the
 * CropParameters. doWork runs BitmapCropTask only when both paths are set and the current image
 * rect is non-empty. It returns the crop offsets, cropped size and output path as output Data, or
 * failure when those inputs are missing or cropping throws.
 */
package com.yalantis.ucrop.task;

import crop.CropParameters;
import crop.ImageState;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import kotlin.Pair;
import kotlin.TuplesKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BitmapCropWorker extends Worker {
    private final Context context;
    private final String TAG;
    private final ImageState imageState;
    private int viewBitmapWidth;
    private int viewBitmapHeight;
    private final RectF cropRect;
    private final CropParameters cropParameters;
    private final String sourceUri;
    private final String destinationUri;
    public static final InputDataFactory FACTORY;

    public static final Data buildInputData(int viewBitmapWidth, int viewBitmapHeight, ImageState imageState, CropParameters cropParameters) {
        return FACTORY.buildWorkData(viewBitmapWidth, viewBitmapHeight, imageState, cropParameters);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d(this.TAG, "doWork: " + this.cropParameters + " " + this.imageState);

        // All three checks must pass before any cropping starts; a null path or an empty rect goes
        // straight to failure without creating a task.
        if (this.sourceUri != null && this.destinationUri != null && !this.cropRect.isEmpty()) {
            BitmapCropTask task = new BitmapCropTask(this.viewBitmapWidth, this.viewBitmapHeight, this.imageState, this.cropParameters);

            String path;
            try {
                path = task.crop();
            } catch (Throwable e) {
                Log.d(this.TAG, "doWork: " + e);
                ListenableWorker.Result failure = ListenableWorker.Result.failure();
                Intrinsics.checkNotNullExpressionValue(failure, "failure()");
                return failure;
            }

            // These key names are what consumers of the output Data must read: cropOffsetX,
            // cropOffsetY, croppedImageHeight, croppedImageWidth and output_path.
            Pair[] pairs = new Pair[]{TuplesKt.to("cropOffsetX", task.getCropOffsetX()), TuplesKt.to("cropOffsetY", task.getCropOffsetY()), TuplesKt.to("croppedImageHeight", task.getCroppedImageHeight()), TuplesKt.to("croppedImageWidth", task.getCroppedImageWidth()), TuplesKt.to("output_path", path)};
            Data.Builder dataBuilder = new Data.Builder();
            int index = 0;

            // Copies each pair into the builder in turn; once the index passes the last pair, the
            // collected Data is returned as success.
            while (true) {
                if (index >= pairs.length) {
                    Data outputData = dataBuilder.build();
                    Intrinsics.checkNotNullExpressionValue(outputData, "dataBuilder.build()");
                    return ListenableWorker.Result.success(outputData);
                }

                Pair pair = pairs[index];
                ++index;
                String key = (String)pair.getFirst();
                Object value = pair.getSecond();
                dataBuilder.put(key, value);
            }
        } else {
            ListenableWorker.Result failure = ListenableWorker.Result.failure();
            Intrinsics.checkNotNullExpressionValue(failure, "failure()");
            return failure;
        }
    }

    public BitmapCropWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        this.context = context;
        this.TAG = "BitmapCropTask";
        // All inputs are read in the constructor, so the fields can be final; a missing width or
        // height key defaults to 0.
        this.imageState = new ImageState(this.getInputData());
        this.viewBitmapWidth = this.getInputData().getInt("view_bitmap_width", 0);
        this.viewBitmapHeight = this.getInputData().getInt("view_bitmap_height", 0);
        // This rect is used only for the non-empty check in doWork.
        this.cropRect = this.imageState.getCurrentImageRect();
        this.cropParameters = new CropParameters(this.getInputData());
        this.sourceUri = this.cropParameters.getInputPath();
        this.destinationUri = this.cropParameters.getOutputPath();
    }

    static {
        FACTORY = new InputDataFactory((DefaultConstructorMarker)null);
    }

    public static final class InputDataFactory {
        public final Data buildWorkData(int viewBitmapWidth, int viewBitmapHeight,
                                        ImageState imageState,
                                        CropParameters cropParameters) {
            Intrinsics.checkNotNullParameter(imageState, "imageState");
            Intrinsics.checkNotNullParameter(cropParameters, "cropParameters");
            Data.Builder builder = new Data.Builder();
            // These keys must match what the constructor reads back, such as view_bitmap_width and
            // view_bitmap_height here and whatever ImageState and CropParameters read from Data.
            imageState.saveTo(builder);
            cropParameters.saveTo(builder);
            builder.putInt("view_bitmap_width", viewBitmapWidth);
            builder.putInt("view_bitmap_height", viewBitmapHeight);
            Data data = builder.build();
            Intrinsics.checkNotNullExpressionValue(data, "builder.build()");
            return data;
        }

        private InputDataFactory() {
        }

        public InputDataFactory(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
