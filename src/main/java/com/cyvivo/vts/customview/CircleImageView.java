/*
 * Subclass of AppCompatImageView for the profile picture that adds no drawing or behaviour of its
 * own.
 */
package com.cyvivo.vts.customview;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * The app's image view for the profile picture, a plain AppCompatImageView.
 */
public class CircleImageView extends AppCompatImageView {

    public CircleImageView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this constructor, so attributes set in XML reach AppCompatImageView
     * unchanged.
     */
    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
