/*
 * Process-wide holder of the chosen crop aspect ratio and the list of images being cropped. It
 * defaults to a 3:4 ratio. Changing the ratio pushes the new value into every image's crop
 * parameters.
 */
package app.slideshow;

import com.yalantis.ucrop.model.AspectRatio;

import java.io.Serializable;
import java.util.ArrayList;

public class CropState implements Serializable {

    /**
     * reset swaps this for a fresh object, so a reference fetched before reset keeps pointing at
     * the old state.
     */
    private static CropState instance = new CropState();
    private AspectRatio aspectRatio = new AspectRatio("default", 3, 4);
    private ArrayList<ImageItem> images = new ArrayList<>();

    private void applyAspectRatio() {
        for (ImageItem i : images) {
            i.getCropParams().changeRatio(aspectRatio);
        }
    }

    public static void reset() {
        instance = new CropState();
    }

    public static CropState getInstance() {
        return instance;
    }

    public void addImage(ImageItem imagePath) {
        images.add(imagePath);
    }

    public AspectRatio getAspectRatio() {
        return aspectRatio;
    }

    public ArrayList<ImageItem> getImages() {
        // Returns the live list, so additions made through it are seen here too.
        return images;
    }

    /**
     * Only images already in the list get the new ratio; an image added later keeps the crop
     * parameters it was built with.
     */
    public void setAspectRatio(AspectRatio ar) {
        aspectRatio = ar;
        applyAspectRatio();
    }

    public void setImages(ArrayList<ImageItem> images) {
        this.images = images;
    }
}
