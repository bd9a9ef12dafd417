package com.example.musicstore.ui;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Gives each item half the space on both sides and a full space below. With space 24 that is 12,
 * 12 and 24, and top is 0 except 24 for adapter positions 0 and 1.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public SpaceItemDecoration(int space) {

        this.space=space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        //setting margin
        ViewGroup.MarginLayoutParams params =(RelativeLayout.LayoutParams)parent.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        parent.setLayoutParams(params);

        //getting activity instance
        AppCompatActivity context = (AppCompatActivity) parent.getContext();

        outRect.left = space / 2;
        outRect.right = space / 2;
        outRect.bottom = space;
        outRect.top = 0;

        // the first two items also get spacing on top
        if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
            outRect.top = space;
        }
    }

}
