package com.mikepenz.iconics.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

/**
 * Stand-in for the IconicsImageView of iconics-views 2.x, which no registry here serves: an
 * ImageView showing the served IconicsDrawable of an icon, in a color.
 */
public class IconicsImageView extends ImageView {

    private IconicsDrawable icon;

    public IconicsImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcon(IIcon icon) {
        this.icon = new IconicsDrawable(getContext(), icon);
        setImageDrawable(this.icon);
    }

    public void setColor(int color) {
        if (icon != null)
            icon.color(color);
    }
}
