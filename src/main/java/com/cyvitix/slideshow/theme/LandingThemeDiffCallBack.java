/*
 * Tells DiffUtil how two lists of landing theme items differ, so a RecyclerView adapter can apply
 * minimal updates. Items are the same entry when their ids have equal characters, and unchanged
 * when the whole objects are equal through Objects.equals.
 */
package com.cyvitix.slideshow.theme;

import androidx.recyclerview.widget.DiffUtil;

import com.cyvitix.slideshow.theme.ui.LandingThemeItemWithNativeAd;

import java.util.ArrayList;
import java.util.Objects;

public final class LandingThemeDiffCallBack extends DiffUtil.Callback {
    private final ArrayList<LandingThemeItemWithNativeAd> oldList;
    private final ArrayList<LandingThemeItemWithNativeAd> newList;

    public LandingThemeDiffCallBack(ArrayList<LandingThemeItemWithNativeAd> oldList, ArrayList<LandingThemeItemWithNativeAd> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }



    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }


    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return Objects.equals(oldList.get(oldItemPosition), newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // getId() must not be null on old-list items.
        return oldList.get(oldItemPosition).getId().contentEquals(newList.get(newItemPosition).getId());
    }
}
