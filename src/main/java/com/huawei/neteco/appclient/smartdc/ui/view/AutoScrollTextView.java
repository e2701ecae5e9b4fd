package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Single-line TextView whose text scrolls sideways (marquee) when it is too long, without needing
 * focus.
 */
public class AutoScrollTextView extends TextView {
    
    public AutoScrollTextView(Context context) {
        this(context, null);
    }
    
    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without end.
        setMarqueeRepeatLimit(-1);
    }
    
    /**
     * A marquee only runs in a focused or selected view; reporting focus keeps it running in
     * every row.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
