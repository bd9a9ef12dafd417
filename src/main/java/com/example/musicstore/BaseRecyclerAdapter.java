/*
 * Base RecyclerView adapter that stores the Context given at construction and exposes it to
 * subclasses.
 */
package com.example.musicstore;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder > extends RecyclerView.Adapter<T>  {

    protected Context context;
    protected BaseRecyclerAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

}
