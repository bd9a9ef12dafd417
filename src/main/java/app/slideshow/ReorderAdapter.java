/*
 * Shows the images to be reordered as thumbnails and keeps their order in a list of ReorderItem.
 * Items move when ReorderItemTouchCallback reports a drag through onItemMove. They leave the list
 * through onItemDismiss on a swipe, or through the remove button. A long press on a thumbnail asks
 * dragListener to start a drag. The crop button passes its holder to cropListener. The list given
 * to the constructor or to setItems is kept and changed in place, so its owner sees every move and
 * removal.
 */
package app.slideshow;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.kitegames.slideshow.maker.R;

import app.util.DimensionUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReorderAdapter extends RecyclerView.Adapter<ReorderAdapter.ReorderViewHolder> implements ItemTouchAdapter {

    /**
     * The same list object the caller passed in. Positions in it match adapter positions.
     */
    private List<ReorderItem> reorderedImagesPaths = new ArrayList<>();
    private Context context;
    private final DragStartListener dragListener;
    private final CropClickListener cropListener;
    /**
     * Time of the last accepted remove-button press, on the elapsedRealtime clock.
     */
    private long lastRemoveTime = 0;

    public ReorderAdapter(Context context, DragStartListener dragListener, CropClickListener cropListener, ArrayList<ReorderItem> list) {
        this.dragListener = dragListener;
        this.reorderedImagesPaths = list;
        this.context = context;
        this.cropListener = cropListener;
    }

    /**
     * Reads the system-wide configuration, not the context's. The value 4 is
     * Configuration.SCREENLAYOUT_SIZE_XLARGE.
     */
    private boolean isTablet() {
        boolean xlarge = ((Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((Resources.getSystem().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }

    @Override
    public void onItemDismiss(int position) {
        // Unlike the remove button, a swipe removal does not enforce the two-item minimum.
        reorderedImagesPaths.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moving up: rotating the range by one brings the dragged last element to the front. For
        // example, from 4 to 1 turns [b,c,d,e] at 1..4 into [e,b,c,d].
        if (fromPosition > toPosition) {
            if (fromPosition - toPosition != 1) {
                Collections.rotate(reorderedImagesPaths.subList(toPosition, fromPosition + 1), 1);
            } else {
                Collections.swap(reorderedImagesPaths, fromPosition, toPosition);
            }
        } else {
            // Moving down: rotating a range of n+1 elements forward n times equals one step
            // backward, so the first element lands at toPosition. For example, from 1 to 4 turns
            // [b,c,d,e] into [c,d,e,b].
            if (toPosition - fromPosition != 1) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.rotate(reorderedImagesPaths.subList(fromPosition, toPosition + 1), 1);
                }
            } else {
                Collections.swap(reorderedImagesPaths, fromPosition, toPosition);
            }
        }
        // Notifying only after the list changes keeps the view animation in line with the data.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public int getItemCount() {
        return reorderedImagesPaths.size();
    }

    @Override
    public void onBindViewHolder(final ReorderViewHolder holder, int position) {
        // holder.position records the position at bind time and goes stale after a move. Click
        // handlers read getAdapterPosition instead.
        final ReorderItem item = reorderedImagesPaths.get(position);
        holder.position = position;

        try {
            Log.d("ItemUri", "item.getImagePath() : " + item.getPath());

            // Loads a bitmap decoded to a 200-pixel target, not full size. Any exception is
            // printed and the image is left unset.
            com.bumptech.glide.Glide.with(context)
                    .asBitmap()
                    .load(item.getPath())
                    .apply(new com.bumptech.glide.request.RequestOptions().override(200))
                    .into(holder.image);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false does not consume the long click.
        holder.image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View view) {
                dragListener.onStartDrag(holder);
                return false;
            }
        });
    }

    @Override
    public ReorderViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reorder_recyclerview_item, parent, false);
        final ReorderViewHolder holder = new ReorderViewHolder(v);

        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {

                // The button refuses to take the list below two items and shows a toast instead.
                if (reorderedImagesPaths.size() > 2){
                    // preventing double clicks, using a threshold of 200 ms
                    if (SystemClock.elapsedRealtime() - lastRemoveTime < 200) {
                        return;
                    }
                    lastRemoveTime = SystemClock.elapsedRealtime();
                    // The position is read at click time, because the listener is attached once
                    // when the holder is created and later moves shift it.
                    reorderedImagesPaths.remove(holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                } else {
                    Toast.makeText(context, "You need at least two images", Toast.LENGTH_SHORT).show();
                }


            }
        });

        holder.cropButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                cropListener.onCropClick(holder);
            }
        });

        // On large and xlarge screens, each cell becomes a square sized for four columns. If the
        // 20 dp margin came to 40 px on a 1200 px wide parent, each side would be (1200 − 160) / 4
        // = 260 px.
        if (isTablet()) {
            int margin = DimensionUtils2.dpToPx(20);
            int columnsSize = 4;
            int finalWidth = (parent.getWidth() - (margin * columnsSize)) / columnsSize;
            v.getLayoutParams().width = finalWidth;
            v.getLayoutParams().height = finalWidth;
        }

        return holder;
    }

    /**
     * Holds the thumbnail and both buttons. ReorderItemTouchCallback calls its selection hooks
     * when a drag or swipe starts and ends.
     */
    public class ReorderViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        ImageView image;
        ConstraintLayout removeButton;
        ConstraintLayout cropButton;
        int position;

        public ReorderViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.reorderContentImageView);
            this.removeButton = itemView.findViewById(R.id.reorderContentRemoveItemButton);
            this.cropButton = itemView.findViewById(R.id.reorderContentCropItemButton);
        }

        @Override public void onItemSelected() {
            final Animation myAnim = AnimationUtils.loadAnimation(context, R.anim.btn_anim);
            itemView.startAnimation(myAnim);
        }

        /**
         * Colour 0 is fully transparent ARGB.
         */
        @Override public void onItemClear() { itemView.setBackgroundColor(0); }
    }

    /**
     * Swaps in a new list by reference and redraws everything, because positions cannot be matched
     * to the old list.
     */
    public void setItems(ArrayList<ReorderItem> itemPaths) {
        this.reorderedImagesPaths = itemPaths;
        notifyDataSetChanged();
    }
}
