/*
 * Callback that receives the ViewHolder whose crop button was tapped.
 */
package app.slideshow;

import androidx.recyclerview.widget.RecyclerView;

public interface CropClickListener {
    void onCropClick(RecyclerView.ViewHolder recyclerViewHolder);
}
