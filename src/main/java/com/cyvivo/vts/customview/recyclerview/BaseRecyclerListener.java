package com.cyvivo.vts.customview.recyclerview;

import android.support.annotation.StringRes;

public interface BaseRecyclerListener<T> {

    void onRecyclerItemClick(int viewId, T object);

    /**
     * The id is a string resource, as the annotation requires, despite the parameter name.
     */
    void showEmptyDataView(@StringRes int drawableResId);
}
