/*
 * A CheckedTextView subclass with no behavior of its own. The shorter constructors chain down to
 * the three-argument one, passing null attributes and style 0.
 */
package com.nd.android.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class MenuCheckedTextView extends CheckedTextView {

    public MenuCheckedTextView(Context context) {
        this(context, null);
    }

    public MenuCheckedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuCheckedTextView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
}
