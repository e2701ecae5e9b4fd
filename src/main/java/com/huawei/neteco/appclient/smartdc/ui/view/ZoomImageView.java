package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its image into the view, centred, and lets the user zoom it with two
 * fingers (up to MAX_ZOOM times the fitted size, never below it) and move it by dragging.
 */
public class ZoomImageView extends ImageView {
    
    private static final float MAX_ZOOM = 4f;
    
    private final Matrix imageMatrix = new Matrix();
    
    private final ScaleGestureDetector scaleDetector;
    
    /** current zoom relative to the fitted size */
    private float zoom = 1f;
    
    private float lastFocusX;
    
    private float lastFocusY;
    
    public ZoomImageView(Context context) {
        this(context, null);
    }
    
    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(imageMatrix);
                return true;
            }
        });
    }
    
    /**
     * Shows the bitmap fitted into the view.
     */
    public void setImage(Bitmap bitmap) {
        setImageBitmap(bitmap);
        fitImage();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }
    
    /**
     * Scales the image to fit the view and centres it, resetting any zoom.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        float fitScale = Math.min((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        zoom = 1f;
        imageMatrix.setScale(fitScale, fitScale);
        imageMatrix.postTranslate((viewWidth - imageWidth * fitScale) / 2f, (viewHeight - imageHeight * fitScale) / 2f);
        setImageMatrix(imageMatrix);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        // The drag follows the centre of all fingers; it restarts whenever a finger goes down or
        // up, so the image does not jump.
        float focusX = 0;
        float focusY = 0;
        int count = event.getPointerCount();
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        int used = 0;
        for (int i = 0; i < count; i++) {
            if (i != skip) {
                focusX += event.getX(i);
                focusY += event.getY(i);
                used++;
            }
        }
        focusX /= used;
        focusY /= used;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                imageMatrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
                setImageMatrix(imageMatrix);
                break;
            default:
                break;
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }
}
