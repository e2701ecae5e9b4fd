package com.huawei.neteco.appclient.smartdc.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plays a GIF resource in a loop. The GIF is decoded on a GifDecoder thread; playing starts when
 * the decoder reports success. Each frame stays for its own delay.
 */
public class GifView extends View implements GifAction {
    
    /** used for frames without a delay, as browsers do */
    private static final int DEFAULT_DELAY = 100;
    
    private GifDecoder decoder;
    
    private GifFrame currentFrame;
    
    /** size the frames are drawn at; 0 draws them at their own size */
    private int showWidth;
    
    private int showHeight;
    
    private final Rect drawRect = new Rect();
    
    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            // A decoder replaced or freed since it reported is ignored.
            if (decoder != null && decoder.isFinished() && currentFrame == null) {
                currentFrame = decoder.getFirstFrame();
                requestLayout();
                invalidate();
                postDelayed(nextFrameTask, delayOf(currentFrame));
            }
        }
    };
    
    private final Runnable nextFrameTask = new Runnable() {
        @Override
        public void run() {
            if (currentFrame == null) {
                return;
            }
            currentFrame = currentFrame.nextFrame != null ? currentFrame.nextFrame : decoder.getFirstFrame();
            invalidate();
            postDelayed(this, delayOf(currentFrame));
        }
    };
    
    public GifView(Context context) {
        this(context, null);
    }
    
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * Starts decoding the GIF resource; it plays once decoded, replacing any GIF shown before.
     */
    public void setGifImage(int resId) {
        free();
        decoder = new GifDecoder(getResources().openRawResource(resId), this);
        decoder.start();
    }
    
    /**
     * Size in pixels the frames are drawn at, scaled from the GIF's own size.
     */
    public void setViewShowDimension(float width, float height) {
        showWidth = (int) width;
        showHeight = (int) height;
        requestLayout();
        invalidate();
    }
    
    /**
     * Stops playing and decoding and frees the frames.
     */
    public void free() {
        removeCallbacks(startTask);
        removeCallbacks(nextFrameTask);
        currentFrame = null;
        if (decoder != null) {
            decoder.free();
            decoder = null;
        }
        invalidate();
    }
    
    /**
     * Called on the decoder's thread when decoding ends.
     */
    @Override
    public void parseOk(boolean parseStatus, int frameIndex) {
        if (parseStatus) {
            post(startTask);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = showWidth;
        int h = showHeight;
        if (w <= 0 || h <= 0) {
            Bitmap image = currentFrame != null ? currentFrame.image : null;
            w = image != null ? image.getWidth() : 0;
            h = image != null ? image.getHeight() : 0;
        }
        setMeasuredDimension(resolveSize(w + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(h + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentFrame == null) {
            return;
        }
        Bitmap image = currentFrame.image;
        int w = showWidth > 0 && showHeight > 0 ? showWidth : image.getWidth();
        int h = showWidth > 0 && showHeight > 0 ? showHeight : image.getHeight();
        drawRect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawBitmap(image, null, drawRect, null);
    }
    
    private static int delayOf(GifFrame frame) {
        return frame.delay > 0 ? frame.delay : DEFAULT_DELAY;
    }
}
