/*
 * Callback contract for item clicks, passing position and item, and for empty-list messages given
 * as string resources.
 */
package com.cyvivo.vts.customview.recyclerview;

import android.support.annotation.StringRes;

public interface BaseRecyclerListener<T> {

    void onRecyclerItemClick(int position, T object);

    void showEmptyDataView(@StringRes int messageResId);
}
