/*
 * Common holder type, so adapters can declare BaseHolder while binding their own subclasses.
 */
package com.lanridor.kboxnew.alladapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseHolder extends RecyclerView.ViewHolder {
    public BaseHolder(View itemView) {
        super(itemView);
    }
}
