/*
 * Stand-in for XCL-Charts' GraphicalView: a View that hands its canvas to render() on every draw;
 * not the library.
 */
package org.xclcharts.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public abstract class GraphicalView extends View {

    public GraphicalView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        render(canvas);
    }

    /**
     * Draws the chart on the view's canvas.
     */
    public abstract void render(Canvas canvas);
}
