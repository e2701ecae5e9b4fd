package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * TextView that justifies its text: every wrapped line except the last of a paragraph is spread
 * by widening the gaps between characters so that it fills the width. An ellipsized last line is
 * drawn with its ellipsis.
 */
public class JustifyTextView extends TextView {
    
    public JustifyTextView(Context context) {
        this(context, null);
    }
    
    public JustifyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        Layout layout = getLayout();
        if (layout == null) {
            super.onDraw(canvas);
            return;
        }
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();
        
        CharSequence text = layout.getText();
        int left = getCompoundPaddingLeft();
        int width = getWidth() - left - getCompoundPaddingRight();
        int top = getExtendedPaddingTop() + getVerticalOffset(layout);
        int lineCount = layout.getLineCount();
        for (int i = 0; i < lineCount; i++) {
            int start = layout.getLineStart(i);
            int end = layout.getLineEnd(i);
            float y = top + layout.getLineBaseline(i);
            int ellipsisCount = layout.getEllipsisCount(i);
            if (ellipsisCount > 0) {
                String line = text.subSequence(start, start + layout.getEllipsisStart(i)) + "\u2026";
                canvas.drawText(line, left, y, paint);
            } else if (i == lineCount - 1 || text.charAt(end - 1) == '\n') {
                // The last line of a paragraph keeps its natural spacing.
                String line = text.subSequence(start, end).toString();
                canvas.drawText(line.endsWith("\n") ? line.substring(0, line.length() - 1) : line, left, y, paint);
            } else {
                drawJustifiedLine(canvas, text.subSequence(start, end).toString().trim(), left, y, width, paint);
            }
        }
    }
    
    /**
     * Draws the line character by character, sharing the free width equally among the gaps.
     */
    private void drawJustifiedLine(Canvas canvas, String line, float x, float y, int width, TextPaint paint) {
        int chars = line.codePointCount(0, line.length());
        if (chars < 2) {
            canvas.drawText(line, x, y, paint);
            return;
        }
        float gap = (width - paint.measureText(line)) / (chars - 1);
        int i = 0;
        while (i < line.length()) {
            int next = line.offsetByCodePoints(i, 1);
            canvas.drawText(line, i, next, x, y, paint);
            x += paint.measureText(line, i, next) + gap;
            i = next;
        }
    }
    
    /**
     * Offset of the text block inside the padded box for the vertical gravity, as TextView places
     * it.
     */
    private int getVerticalOffset(Layout layout) {
        int gravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
        int boxHeight = getMeasuredHeight() - getExtendedPaddingTop() - getExtendedPaddingBottom();
        int textHeight = layout.getHeight();
        if (gravity == Gravity.TOP || textHeight >= boxHeight) {
            return 0;
        }
        return gravity == Gravity.BOTTOM ? boxHeight - textHeight : (boxHeight - textHeight) / 2;
    }
}
