/*
 * Base for list holders that take one model of type T through bind when a row is shown.
 */
package com.alroza.weather.ui.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T model);

}
