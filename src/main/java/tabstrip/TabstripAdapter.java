/*
 * Shows a row of folder tab names in a RecyclerView and colours the tab at the selected index
 * differently from the rest. selectTab and highlightTab move that index and rebind only the old
 * and new rows. setTabs swaps the whole list and redraws everything. A tap on a row reports the
 * row's current adapter position through OnTabClickListener, if one is set.
 */
package tabstrip;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.kitegames.slideshow.maker.R;

import java.util.ArrayList;

/**
 * The horizontal strip of folder names above the picker pages; one tab is highlighted and a tap
 * reports the tab's index.
 */
public class TabstripAdapter extends RecyclerView.Adapter<TabstripAdapter.TabViewHolder> {

    /**
     * Implemented by the owner to learn which index was tapped.
     */
    public interface OnTabClickListener {
        void onTabClicked(int position);
    }

    private ArrayList<TabItem> tabs;
    private OnTabClickListener listener;
    /**
     * Index of the highlighted tab, 0 at start. getSelectedTab checks it against the list size
     * before using it.
     */
    private int selected = 0;

    public TabstripAdapter(ArrayList<TabItem> tabs) {
        this.tabs = tabs;
    }

    public void setListener(OnTabClickListener listener) {
        this.listener = listener;
    }

    /**
     * Redraws every row. selected keeps its value, so the same index stays highlighted in the new
     * list.
     */
    public void setTabs(ArrayList<TabItem> tabs) {
        this.tabs = tabs;
        notifyDataSetChanged();
    }

    /** Highlights the tab at this index. */
    public void selectTab(int position) {
        highlightTab(position);
    }

    /**
     * Only the previously and newly selected rows are rebound. Moving from 2 to 5 redraws rows 2
     * and 5 and leaves the rest untouched.
     */
    public void highlightTab(int position) {
        int old = selected;
        selected = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
    }

    /** The highlighted tab, or null when there are no tabs. */
    public TabItem getSelectedTab() {
        // Returns null both for an empty list and whenever selected lies outside 0 to size-1.
        return selected >= 0 && selected < tabs.size() ? tabs.get(selected) : null;
    }

    @Override
    public TabViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.picker_tab_item, parent, false);
        return new TabViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TabViewHolder holder, int position) {
        TextView name = (TextView) holder.itemView;
        name.setText(tabs.get(position).getName());
        name.setTextColor(ContextCompat.getColor(name.getContext(),
                position == selected ? R.color.picker_tab_selected : R.color.picker_tab_normal));
        // The position is read when the tap happens, not captured at bind time, so a tap after
        // rows move reports the row's current index. NO_POSITION, seen while a row is being
        // removed or rebound, is dropped.
        name.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION && listener != null) {
                listener.onTabClicked(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return tabs.size();
    }

    static class TabViewHolder extends RecyclerView.ViewHolder {
        TabViewHolder(View itemView) {
            super(itemView);
        }
    }
}
