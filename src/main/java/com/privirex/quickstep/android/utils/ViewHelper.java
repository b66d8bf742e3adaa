/*
 * Builds pressed-state backgrounds from a single color.
 */
package com.privirex.quickstep.android.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;

public class ViewHelper {

    /**
     * A background of the given color that turns a darker shade while pressed.
     */
    public static StateListDrawable makeSelector(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Index 2 of the HSV array is brightness. Scaling it by 0.8 turns 0.5 into 0.4, while hue
        // and saturation stay the same.
        hsv[2] *= 0.8f;

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.HSVToColor(hsv)));
        // The empty state set matches every state, and StateListDrawable takes the first match. It
        // must therefore be added after the pressed state.
        selector.addState(new int[]{}, new ColorDrawable(color));
        return selector;
    }
}
