/*
 * Binds grid cells for one folder and turns taps on them into changes to the selection. Three
 * structures are kept in step: a map from each path to its 1-based number, a list of paths in tap
 * order, and a map from each path to the Points recorded for it. Each ThumbnailViewHolder reaches
 * its adapter only through a WeakReference and copies the adapter's listener on every bind. A tap
 * rejects failed or unsupported images, then either deselects and renumbers, or checks the limits
 * and appends. Both end with a full notifyDataSetChanged, the deselect only when the path has
 * recorded points.
 */
package gallery.picker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.picker.LayoutIds;
import app.picker.ViewIds;

import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import media.DeviceUtils;
import media.ImageLoader;

import selection.PickerSelection;
import data.ImageValidator;

/**
 * Grid adapter for one folder. Selection lives in the shared PickerSelection.Companion state, so
 * every page and holder sees the same selected paths and numbers.
 */
public final class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final Companion COMPANION = new Companion((DefaultConstructorMarker)null);
    /**
     * Holds the class's full name, set in the static block and used as the log tag by the holders.
     */
    private static final String TAG;
    private final int spacing;
    private RecyclerView recyclerView;
    private ArrayList<ImageItem> items;
    private FragmentActivity activity;
    private FragmentActivity hostActivity;
    private Boolean hideNumbers;
    /**
     * Becomes the x of every Point a holder records, with the adapter position as y; PagerFragment
     * passes its folder position.
     */
    private int pointSlot;
    private ItemSelectionListener listener;

    public ThumbnailAdapter(RecyclerView recyclerview, FragmentActivity activity, ArrayList<ImageItem> items, int spacing, boolean hideNumbers, int pointSlot) {
        super();
        Intrinsics.checkNotNullParameter(recyclerview, "recyclerview");
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(items, "items");
        this.recyclerView = recyclerview;
        this.activity = activity;
        this.items = items;
        this.spacing = spacing;
        this.hostActivity = activity;
        this.hideNumbers = hideNumbers;
        this.pointSlot = pointSlot;

    }

    public static final String getTag() {
        return ThumbnailAdapter.TAG;
    }

    /**
     * Must match the span count PagerFragment gives its GridLayoutManager, so the cells fill
     * exactly one row.
     */
    private int getColumnCount() {
        return DeviceUtils.isTablet() ? 4 : 3;
    }

    /**
     * Reads the whole display's width in pixels, not the RecyclerView's, so any padding around the
     * grid is not subtracted.
     */
    public final int getScreenWidth(Activity fragmentActivity) {
        Intrinsics.checkNotNullParameter(fragmentActivity, "fragmentActivity");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        fragmentActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        return width;
    }

    public final ItemSelectionListener getListener() {
        return this.listener;
    }

    public final void setListener(ItemSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Only replaces the list; the caller must still call notifyDataSetChanged, as
     * PagerFragment.submitImages does.
     */
    public final void setItems(ArrayList<ImageItem> items) {
        Intrinsics.checkNotNullParameter(items, "<set-?>");
        this.items = items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        if (holder instanceof ThumbnailAdapter.ThumbnailViewHolder) {
            Log.e("position", Intrinsics.stringPlus("->->", position));
            ((ThumbnailAdapter.ThumbnailViewHolder)holder).bind(this.items.get(position), holder, position, true);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflating against parent with attachToRoot false gives itemView layout params from the
        // parent, so getLayoutParams below is not null.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.pickerItem, parent, false);
        int columnCount = this.getColumnCount();
        int screenWidth = this.getScreenWidth(this.activity);
        // Integer division: 1080 px over 3 columns gives 360 px cells, and 1600 px over 4 gives
        // 400; any remainder is dropped.
        int itemSize = screenWidth / columnCount;
        String message = "item view" + itemView.getWidth() + "parent" + parent;
        Log.d("recycler_size : before", message);
        // Square cells sized to an equal share of the screen width
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        layoutParams.width = itemSize;
        layoutParams = itemView.getLayoutParams();
        layoutParams.height = itemSize;
        message = new StringBuilder("parent width: ").append(itemView.getWidth()).append("interitem spacing").append(this.spacing).append("itemsize").append(itemView.getLayoutParams().height).toString();
        Log.d("recycler_size: ", message);
        Intrinsics.checkNotNullExpressionValue(itemView, "itemView");
        Boolean hideNumbersValue = this.hideNumbers;
        // Never null, since the constructor stores a primitive boolean into the boxed field.
        Intrinsics.checkNotNull(hideNumbersValue);
        boolean hide = hideNumbersValue;
        int slot = this.pointSlot;
        return new ThumbnailAdapter.ThumbnailViewHolder(this, itemView, hide, slot);
    }

    static {
        String name = ThumbnailAdapter.class.getName();
        Intrinsics.checkNotNullExpressionValue(name, "RecyclerViewAdapter::class.java.name");
        TAG = name;
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }

    public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        /**
         * Held weakly so a holder does not keep its adapter alive; once the adapter is collected,
         * bind leaves listener null and the notify helpers skip their calls.
         */
        private WeakReference<ThumbnailAdapter> adapterRef;
        private final int clickDelayMillis;
        private boolean selectable;
        /**
         * Refreshed from the adapter on every bind, so a listener set after the holder was made
         * still arrives at the next bind.
         */
        private ItemSelectionListener listener;
        private boolean hideNumbers;
        private int pointSlot;

        public ThumbnailViewHolder(ThumbnailAdapter recyclerViewAdapter, final View itemView, boolean hideNumbers, int pointSlot) {
            super(itemView);
            Intrinsics.checkNotNullParameter(recyclerViewAdapter, "recyclerViewAdapter");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            this.adapterRef = new WeakReference<>(recyclerViewAdapter);
            this.clickDelayMillis = 1500;
            this.hideNumbers = hideNumbers;
            this.pointSlot = pointSlot;

        }

        /**
         * Called only on a deselect, before restoreSelectionOrder renumbers the remaining paths.
         */
        private final void removeSelection(String selectedPath) {
            PickerSelection.SelectionState selectionState = PickerSelection.Companion;
            selectionState.getSelectedImagesMap().remove(selectedPath);
            // Every occurrence of the path is dropped, compared with case-sensitive String.equals;
            // for example, [a, b, a, c] minus a leaves [b, c].
            ArrayList<String> remainingPaths = new ArrayList<>();
            for (String path : selectionState.getSelectedPaths()) {
                if (!path.equals(selectedPath)) {
                    remainingPaths.add(path);
                }
            }

            selectionState = PickerSelection.Companion;
            selectionState.getSelectedPaths().clear();
            selectionState.getSelectedPaths().addAll(remainingPaths);
        }

        private final void notifySelectionChanged() {
            ItemSelectionListener currentListener = this.listener;
            if (currentListener != null) {
                // Reports true with the holder's current adapter position, which is -1 when it has
                // none, then redraws all cells so every number shown comes from the updated map.
                currentListener.onItemClicked(this.getAdapterPosition(), true);
            }

            WeakReference<ThumbnailAdapter> reference = this.adapterRef;
            if (reference != null) {
                RecyclerView.Adapter adapter = reference.get();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

        }

        private final void notifyPoints(ArrayList<Point> pointsList) {
            // A path with no recorded points gives null, and then neither the listener call nor
            // the redraw happens.
            if (pointsList != null) {
                ItemSelectionListener currentListener = this.listener;
                if (currentListener != null) {
                    currentListener.onPointsChanged(pointsList);
                }

                WeakReference<ThumbnailAdapter> reference = this.adapterRef;
                if (reference != null) {
                    RecyclerView.Adapter adapter = reference.get();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }

        }

        // Renumbers the selection in the order of the selected paths
        private final void restoreSelectionOrder(HashMap<String, Integer> selectedImagesMap) {
            // The argument is only logged. Numbers restart at 1, and a repeated path keeps its
            // first number: paths [b, c, b] give b=1 and c=2.
            PickerSelection.Companion.getSelectedImagesMap().clear();
            int order = 0;
            for (String path : PickerSelection.Companion.getSelectedPaths()) {
                PickerSelection.SelectionState selectionState = PickerSelection.Companion;
                if (!selectionState.getSelectedImagesMap().containsKey(path)) {
                    order++;
                    selectionState.getSelectedImagesMap().put(path, order);
                }

                Log.d(ThumbnailAdapter.getTag(), Intrinsics.stringPlus("  resetMapSize: ", selectedImagesMap.size()));
            }

        }

        public final void bind(ImageItem item, RecyclerView.ViewHolder holder, int position, boolean listCount) {
            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(holder, "holder");
            View itemView = this.itemView;
            WeakReference<ThumbnailAdapter> reference = this.getWeakReference();
            ThumbnailAdapter adapter = reference != null ? reference.get() : null;
            this.listener = adapter != null ? adapter.getListener() : null;

            PickerSelection.SelectionState selectionState = PickerSelection.Companion;
            Log.d(ThumbnailAdapter.TAG, "  selectedImageListSize: " + selectionState.getSelectedImagesMap().size());
            Log.i(ThumbnailAdapter.TAG, "  fun bind images : from Item: " + item.getPath());
            Log.i("picker-->", "  DataManager.selectedImagesMap size " + selectionState.getSelectedImagesMap().size());
            // Selected paths show the overlay, with the 1-based number from the order map. The
            // INVISIBLE keeps the layout space.
            if (selectionState.getSelectedImagesMap().containsKey(item.getPath())) {
                itemView.findViewById(ViewIds.selectionOverlay).setVisibility(View.VISIBLE);

                Integer index = (Integer)selectionState.getSelectedImagesMap().get(item.getPath());
                // The text is blanked in the hidden case too, because a recycled holder would
                // otherwise keep a number from an earlier item.
                if(!hideNumbers){
                    ((TextView)itemView.findViewById(ViewIds.selectionNumber)).setText(index+"");
                }else {
                    ((TextView)itemView.findViewById(ViewIds.selectionNumber)).setText("");

                }


                // Keeps at most two (pointSlot, position) points per selected path
                ArrayList selectedPosition;
                if (selectionState.getSelectedImagesPositionMap().containsKey(item.getPath())) {
                    selectedPosition = (ArrayList)selectionState.getSelectedImagesPositionMap().get(item.getPath());
                    Intrinsics.checkNotNull(selectedPosition);
                    // Each bind of a selected cell adds a point until there are two. A cell in
                    // folder 2 at position 5 that is bound twice holds [(2,5), (2,5)], and a path
                    // shown on two pages can get one point from each.
                    if (selectedPosition.size() < 2) {
                        selectedPosition.add(new Point(pointSlot,position));
                        selectionState.getSelectedImagesPositionMap().put(item.getPath(), selectedPosition);
                    }
                } else {
                    selectedPosition = new ArrayList();
                    selectedPosition.add(new Point(pointSlot,position));
                    selectionState.getSelectedImagesPositionMap().put(item.getPath(), selectedPosition);
                }

                Object points = selectionState.getSelectedImagesPositionMap().get(item.getPath());
                Intrinsics.checkNotNull(points);
                String pointsMessage = " selectedImagesPositionMap   point: " + ((ArrayList)points).size();
                Log.i("picker-->", pointsMessage);
            } else {
                Log.i("picker-->", " containsKey no   path: " + item.getPath());
                Log.d(ThumbnailAdapter.TAG, " not selectedPath: " + item.getPath() + "  position: " + position);
                itemView.findViewById(ViewIds.selectionOverlay).setVisibility(View.INVISIBLE);
            }


            ImageLoader.helper.loadImage(item.getPath(),(RoundedImageView)itemView.findViewById(ViewIds.pickerImageView),null);
            ((RoundedImageView)itemView.findViewById(ViewIds.pickerImageView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ThumbnailViewHolder.onItemClicked(item,itemView,ThumbnailViewHolder.this,v);
                }
            });


        }

        private static final void onItemClicked(ImageItem item, View itemView, ThumbnailViewHolder viewHolder, View clickedView) {

            Intrinsics.checkNotNullParameter(item, "item");
            Intrinsics.checkNotNullParameter(itemView, "itemView");
            Intrinsics.checkNotNullParameter(viewHolder, "viewHolder");
            ImageLoader.ImageLoaderHelper imageHelper = ImageLoader.helper;
            // Rejects a path whose load was recorded as failed with TRUE, or one ImageValidator
            // does not support; a toast is shown and the selection is left untouched.
            if (imageHelper.getFailedUrls().get(item.getPath()) != null && Intrinsics.areEqual(imageHelper.getFailedUrls().get(item.getPath()), Boolean.TRUE) || !ImageValidator.INSTANCE.isSupported(item.getPath())) {
                Toast.makeText(itemView.getContext(), "Unsupported image !", Toast.LENGTH_SHORT).show();
                viewHolder.selectable = false;
                Log.i("handle_selection", " ImageUtils.corruptedImages.get(selectedItem.path) == true");
                return;
            }

            // With numbers hidden this is single selection: unless the tapped path is already
            // selected, the order map and the path list are emptied first, so a path that gets
            // added becomes their only entry.
            if (viewHolder.hideNumbers && !PickerSelection.Companion.getSelectedImagesMap().containsKey(item.getPath())) {
                PickerSelection.Companion.getSelectedImagesMap().clear();
                PickerSelection.Companion.getSelectedPaths().clear();
            }

            PickerSelection.SelectionState selectionState = PickerSelection.Companion;
            // Counted after the single-selection clearing, so in that mode an add gets number 1.
            int selectedCount = selectionState.getSelectedImagesMap().size();


            // The order matters here: paths and numbers are rebuilt first, and the points are
            // reported before their entry is removed, since notifyPoints reads them from the map.
            // Example: with a=1, b=2, c=3, tapping b leaves [a, c] with a=1 and c=2.
            if (selectionState.getSelectedImagesMap().containsKey(item.getPath())) {
                viewHolder.removeSelection(item.getPath());
                viewHolder.restoreSelectionOrder(selectionState.getSelectedImagesMap());

                viewHolder.notifyPoints((ArrayList) selectionState.getSelectedImagesPositionMap().get(item.getPath()));
                selectionState.getSelectedImagesPositionMap().remove(item.getPath());
            } else {
                // The hard cap is checked first, and neither limit branch changes the selection or
                // redraws. If defaultSize is above 10 and reservedCount is 2, eight selections
                // make the next new tap send the notice instead of adding.
                if (selectedCount >= DeviceUtils.defaultSize-selectionState.getReservedCount()) {
                    Toast.makeText(itemView.getContext(), "Reached maximum selection limit", Toast.LENGTH_SHORT).show();
                } else if (!selectionState.isLimitUnlocked() && selectedCount >= 10-selectionState.getReservedCount()) {
                    // Past the basic limit of 10 while it is still locked
                    viewHolder.sendCustomIntent();
                } else {
                    if (!selectionState.getSelectedImagesMap().containsKey(item.getPath())) {
                        HashMap<String, Integer> selectedImagesMap = selectionState.getSelectedImagesMap();
                        // The new number is the count plus one, so three selected gives 4; this
                        // relies on restoreSelectionOrder keeping the numbers 1..n without gaps.
                        selectedCount++;
                        selectedImagesMap.put(item.getPath(), selectedCount);
                    }

                    // Appended in tap order, which is the order restoreSelectionOrder later
                    // numbers by.
                    selectionState.getSelectedPaths().add(item.getPath());
                    Log.d(ThumbnailAdapter.TAG, "  selectedImageListSize: " + selectionState.getSelectedImagesMap().size());
                    viewHolder.notifySelectionChanged();
                }
            }

        }

        public final WeakReference<ThumbnailAdapter> getWeakReference() {
            return this.adapterRef;
        }

        // Broadcasts the limit notice only once
        public final void sendCustomIntent() {
            PickerSelection.SelectionState selectionState = PickerSelection.Companion;
            if (!selectionState.isLimitNoticeSent()) {
                // The flag is set before broadcasting and this class never clears it, so later
                // taps past the locked limit change nothing.
                selectionState.setLimitNoticeSent(true);
                Intent customIntent = new Intent();
                customIntent.setAction("com.SlideshowApplication.CUSTOM_INTENT");
                // Only an action is set, with no package or component, so the broadcast reaches
                // any receiver registered for that action.
                this.itemView.getContext().sendBroadcast(customIntent);

            }
        }
    }
}
