/*
 * Base holder that only passes the inflated row view to RecyclerView.ViewHolder.
 */
package com.example.talk99sdk.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyViewHoder extends RecyclerView.ViewHolder {

    public MyViewHoder(View itemView) {
        super(itemView);
    }
}
