/*
 * A RecyclerView that releases its adapter when it leaves the window, so the adapter and the item
 * views it bound are not kept by a detached list.
 */
package com.mivorio.dev626560.app609539;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing true recycles the item views still attached before the adapter is set to null.
        swapAdapter(null, true);
    }
}
