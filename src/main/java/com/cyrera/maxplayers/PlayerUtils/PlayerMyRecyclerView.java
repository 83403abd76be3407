/*
 * A RecyclerView that scales the vertical fling velocity down to 90% before running the normal
 * fling.
 */
package com.cyrera.maxplayers.PlayerUtils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class PlayerMyRecyclerView extends RecyclerView {
    /**
     * Only the one-argument constructor sets this field; the XML constructors leave it null.
     */
    Context context;

    public PlayerMyRecyclerView(Context context) {
        super(context);
        this.context = context;
    }

    public PlayerMyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerMyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Dampen vertical fling speed slightly
        velocityY *= 0.9;
        // The compound assignment truncates back to int: 1000 becomes 900, and 15 becomes 13 (from
        // 13.5).
        return super.fling(velocityX, velocityY);
    }


}
