/*
 * Keeps a single selection across the ViewGroup children of this LinearLayout. Each ViewGroup
 * child added is recorded as an item and given a click listener. A click stores that item's
 * position, marks it selected and every other item deselected, then tells the listener. Selection
 * is pushed down through nested groups: Checkable leaves are checked or unchecked, and other
 * leaves get the selected state. The starting index comes from the selectedIndex XML attribute,
 * default 0, and is applied as items arrive during inflation.
 */
package com.cyvitix.slideshow.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class CustomSelectableGroup extends LinearLayout {
    private final static String TAG = CustomSelectableGroup.class.getName();

    public interface SelectionListener {
        void onSelected(int index);
    }

    private SelectionListener selectionListener;
    /**
     * Position in selectableItems, not in the layout's full child list; read from the attributes
     * at construction and replaced on each click.
     */
    private int selectedIndex;
    /**
     * Items in the order they were added; an item's position here is the index handed to
     * SelectionListener.
     */
    private ArrayList<ViewGroup> selectableItems = new ArrayList<>();

    public CustomSelectableGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute is looked up with a null namespace, so only a bare selectedIndex attribute
        // matches; when it is absent the start is 0.
        selectedIndex = attrs.getAttributeIntValue(null, "selectedIndex", 0);
    }

    private void attachClickListener(ViewGroup item) {
        item.setOnClickListener(this::onItemClicked);
    }

    private void onItemClicked(View v) {
        Log.d(TAG, "clickable items: " + selectableItems.size());
        // For groups registered through addView the clicked view is one of the items, so indexOf
        // yields its position in the list.
        selectedIndex = selectableItems.indexOf(v);
        updateSelection(selectedIndex);
        if (selectionListener != null) {
            selectionListener.onSelected(selectedIndex);
        }
    }

    /**
     * Walks every item so that at most one ends up selected; an index outside the list deselects
     * them all.
     */
    private void updateSelection(int index) {
        for (int i = 0; i < selectableItems.size(); i++) {
            ViewGroup view = selectableItems.get(i);
            if (index == i) {
                setSelected(view);
            } else {
                setDeselected(view);
            }
        }
    }

    /**
     * Recurses into nested groups; a Checkable leaf is unchecked instead of having its selected
     * state cleared, and any other leaf is deselected.
     */
    private void setDeselected(ViewGroup view) {
        Log.d(TAG, "deselecting " );
        view.setSelected(false);
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                setDeselected((ViewGroup) child);
            } else if (child instanceof Checkable){
                Checkable check = (Checkable) child;
                check.setChecked(false);
            }
            else
                child.setSelected(false);
        }
    }

    /**
     * Same walk as setDeselected with true, so checkboxes or radio buttons inside the chosen item
     * become checked.
     */
    private void setSelected(ViewGroup view) {
        Log.d(TAG, "selecting " );
        view.setSelected(true);
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof ViewGroup) {
                setSelected((ViewGroup) child);
            } else if (child instanceof Checkable){
                Checkable check = (Checkable) child;
                check.setChecked(true);
            }
            else
            child.setSelected(true);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        Log.d(TAG, "adding viewgroup" );

        // Only ViewGroup children become items, so item positions skip plain views.
        if (child instanceof ViewGroup)
            selectableItems.add((ViewGroup) child);
        registerView(child);
        // The selected child may not have been added yet while inflating
        View selectedChild = selectedIndex >= 0 && selectedIndex < selectableItems.size()
                ? selectableItems.get(selectedIndex) : null;
        // Re-applied on every add, so the initial choice takes effect as soon as enough items
        // exist; for example, with selectedIndex 2 nothing is selected until the third group
        // arrives. Other items are not deselected here.
        if (selectedChild instanceof ViewGroup)
            setSelected((ViewGroup) selectedChild);
    }

    /**
     * Public so groups added another way can be made clickable; views that are not ViewGroups are
     * ignored.
     */
    public void registerView(View v) {
        if (v instanceof ViewGroup) {
            attachClickListener((ViewGroup) v);
        }
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }
}
