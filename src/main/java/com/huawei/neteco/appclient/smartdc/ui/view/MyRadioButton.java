/*
 * A RadioButton that reads its four compound drawables and one icon size from custom attributes,
 * then draws each drawable as a square of that size. Bounds are applied only after the whole
 * attribute loop, so the size takes effect whatever order the attributes come in.
 */
package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.huawei.neteco.appclient.smartdc.StyleableIds;

public class MyRadioButton extends RadioButton {
    /**
     * Icon edge in pixels, used for both width and height; 50 unless the size attribute is given.
     */
    private int drawableSize = 50;

    public MyRadioButton(Context context) {
        this(context, null);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        Drawable drawableLeft = null;
        Drawable drawableTop = null;
        Drawable drawableRight = null;
        Drawable drawableBottom = null;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableIds.Styleable.MyRadioButton);
        int m = typedArray.getIndexCount();
        for(int i = 0; i<m;i++){
            int attr = typedArray.getIndex(i);
            // Attribute indices 0 to 4 stand for size, top, left, bottom and right; any other
            // index is ignored.
            switch(attr){
                case 0:
                    // 图标大小，默认为50
                    drawableSize = typedArray.getDimensionPixelSize(0, 50);
                    break;
                case 1:
                    drawableTop = typedArray.getDrawable(attr);
                    break;
                case 2:
                    drawableLeft = typedArray.getDrawable(attr);
                    break;
                case 3:
                    drawableBottom = typedArray.getDrawable(attr);
                    break;
                case 4:
                    drawableRight = typedArray.getDrawable(attr);
                    break;
                default:
                    break;
            }

        }
        typedArray.recycle();


        applyDrawables(drawableLeft, drawableTop, drawableRight, drawableBottom);

    }

    private void applyDrawables(Drawable left, Drawable top, Drawable right, final Drawable bottom) {
        if (left != null) {
            left.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (right != null) {
            right.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (top != null) {
            top.setBounds(0, 0, drawableSize, drawableSize);
        }
        if (bottom != null) {
            bottom.setBounds(0, 0, drawableSize, drawableSize);
        }
        // Sides left null stay empty; setCompoundDrawables draws with the bounds set just above,
        // so the bounds must be set before this call.
        setCompoundDrawables(left, top, right, bottom);
    }

    /**
     * Replaces all four drawables with only a left one sized by the given edge. The stored
     * drawableSize is left unchanged, and left must be non-null.
     */
    public void setDrawableLeft(Drawable left, final int drawableSize) {
        left.setBounds(0, 0, drawableSize, drawableSize);

        setCompoundDrawables(left, null, null, null);
    }
}
