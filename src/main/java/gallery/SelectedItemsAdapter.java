/*
 * Shows the picked ImageItems as thumbnails and passes a tap to the ItemListener. Removal happens
 * only when removeItem is called, and it edits both this adapter's list and the PickerSelection
 * path list and maps that the picker pages also read.
 */
package gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.kitegames.slideshow.maker.R;

import java.util.ArrayList;
import java.util.Collections;

import gallery.picker.ImageItem;
import gallery.picker.ItemListener;
import media.ImageLoader;
import selection.PickerSelection;

/**
 * The strip of picked photos under the picker pages; tapping one reports it so it can be removed.
 */
public class SelectedItemsAdapter extends RecyclerView.Adapter<SelectedItemsAdapter.SelectedViewHolder> {

    /**
     * The list is held, not copied, so changes made elsewhere reach this adapter but show only
     * after setItems or a notify call.
     */
    private ArrayList<ImageItem> items;
    private ItemListener listener;

    public SelectedItemsAdapter(ArrayList<ImageItem> items) {
        this.items = items;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<ImageItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Drops the photo from the shared selection too, numbering the rest from 1 in pick order.
     */
    public void removeItem(ImageItem item) {
        // removeAll with a singleton drops every copy of the path, not just the first.
        PickerSelection.getSelectedPaths().removeAll(Collections.singleton(item.getPath()));
        // The number map is rebuilt from the remaining paths: each gets the map size plus 1 when
        // inserted. For paths a, b, c with b removed, this gives a=1 and c=2. putIfAbsent keeps
        // the first number if a path repeats.
        PickerSelection.getSelectedImagesMap().clear();
        for (String path : PickerSelection.getSelectedPaths()) {
            PickerSelection.getSelectedImagesMap().putIfAbsent(path, PickerSelection.getSelectedImagesMap().size() + 1);
        }
        // Only the removed path leaves the position map; other entries keep their stored values.
        PickerSelection.getSelectedImagesPositionMap().remove(item.getPath());
        // indexOf compares ImageItems with equals. An item missing from this list (index -1) is
        // skipped here, but the shared selection above has already changed.
        int index = items.indexOf(item);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public SelectedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_selected_item, parent, false);
        return new SelectedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SelectedViewHolder holder, int position) {
        ImageItem item = items.get(position);
        // The cast requires the root of picker_selected_item to be an ImageView.
        ImageLoader.helper.loadImage(item.getPath(), (ImageView) holder.itemView, null);
        // The lambda captures the item bound here, so each rebind of a recycled holder replaces
        // the click target with that position's item.
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class SelectedViewHolder extends RecyclerView.ViewHolder {
        SelectedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
