package app.slideshow;

import crop.CropParams;

/**
 * Pairs an image path with its crop params. Only the crop params can change after construction.
 */
public class ReorderItem {

    private String path;

    private CropParams cropParams;

    public ReorderItem(int id, String path, CropParams cropParams) {
        this.path = path;
        this.cropParams = cropParams;
    }

    public CropParams getCropParams() {
        return cropParams;
    }

    public String getPath() {
        return path;
    }

    public void setCropParams(CropParams cropParams) {
        this.cropParams = cropParams;
    }
}
