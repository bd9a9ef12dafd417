/*
 * One entry in the reorder list: an image path plus crop parameters that can be replaced after
 * cropping. The id argument is not kept.
 */
package app.slideshow;

import crop.CropState;

public class ReorderItem {

    private String path;

    private CropState cropParams;

    public ReorderItem(int id, String path, CropState cropParams) {
        this.path = path;
        this.cropParams = cropParams;
    }

    public CropState getCropParams() {
        return cropParams;
    }

    public String getPath() {
        return path;
    }

    public void setCropParams(CropState cropParams) {
        this.cropParams = cropParams;
    }
}
