package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.huawei.neteco.appclient.smartdc.util.DensityUtils;

/**
 * TextView at most 300dp wide whose text may wrap after any character, so long values without
 * spaces (names, addresses, ids) fill each line instead of wrapping at the last word boundary.
 */
public class AutoSplitTextViewWidth300 extends TextView {
    
    /** zero-width space: a line break opportunity that takes no room */
    private static final char BREAK = '\u200B';
    
    public AutoSplitTextViewWidth300(Context context) {
        this(context, null);
    }
    
    public AutoSplitTextViewWidth300(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMaxWidth(DensityUtils.dpToPx(300, context));
    }
    
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(splitText(text), type);
    }
    
    /**
     * Puts a break opportunity between every two characters, keeping surrogate pairs together.
     * Breaks already in the text are dropped first, so setting the view's own text again gives the
     * same result.
     */
    private static CharSequence splitText(CharSequence text) {
        if (text == null) {
            return null;
        }
        String plain = text.toString().replace(String.valueOf(BREAK), "");
        StringBuilder sb = new StringBuilder(plain.length() * 2);
        for (int i = 0; i < plain.length(); i++) {
            char c = plain.charAt(i);
            sb.append(c);
            if (i + 1 < plain.length() && !Character.isHighSurrogate(c)) {
                sb.append(BREAK);
            }
        }
        return sb.toString();
    }
}
