package com.huawei.neteco.appclient.smartdc.ui.view;

import android.graphics.Bitmap;

import com.huawei.neteco.appclient.smartdc.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes a GIF stream on its own thread into a linked list of full-size GifFrame images, then
 * reports the outcome once to its GifAction: success with the index of the last frame, or failure
 * with the index of the frame where decoding stopped.
 */
public class GifDecoder extends Thread {
    
    private static final int MAX_CODES = 4096;
    
    private final InputStream in;
    
    private final GifAction action;
    
    private GifFrame firstFrame;
    
    private GifFrame lastFrame;
    
    private int frameCount;
    
    /** set once the thread is done; read without locking by the view */
    private volatile boolean finished;
    
    private boolean stopped;
    
    private int width;
    
    private int height;
    
    private int[] globalColors;
    
    /** the composed picture; each frame draws over it */
    private int[] canvas;
    
    // graphic control extension of the next image
    private int delay;
    
    private int dispose;
    
    private boolean transparency;
    
    private int transIndex;
    
    // the previous image, for its disposal
    private int lastDispose;
    
    private int[] lastRect;
    
    private int[] savedCanvas;
    
    private final byte[] block = new byte[256];
    
    public GifDecoder(InputStream in, GifAction action) {
        this.in = new BufferedInputStream(in);
        this.action = action;
    }
    
    @Override
    public void run() {
        boolean ok;
        try {
            ok = readStream();
        } catch (IOException e) {
            ok = false;
        } finally {
            FileUtils.closeQuietly(in);
        }
        boolean report;
        synchronized (this) {
            finished = true;
            report = !stopped;
            if (stopped) {
                recycleFrames();
            }
        }
        if (report) {
            action.parseOk(ok, ok ? frameCount - 1 : frameCount);
        }
    }
    
    /**
     * True once decoding has ended, successfully or not.
     */
    public boolean isFinished() {
        return finished;
    }
    
    /**
     * First frame; its nextFrame links lead to the last. Read it only after isFinished.
     */
    public GifFrame getFirstFrame() {
        return firstFrame;
    }
    
    /**
     * Stops decoding and frees the frames' bitmaps; the decoder reports nothing afterwards.
     */
    public synchronized void free() {
        stopped = true;
        if (finished) {
            recycleFrames();
        }
    }
    
    private synchronized boolean isStopped() {
        return stopped;
    }
    
    private void recycleFrames() {
        for (GifFrame frame = firstFrame; frame != null; frame = frame.nextFrame) {
            frame.image.recycle();
        }
    }
    
    private boolean readStream() throws IOException {
        StringBuilder signature = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            signature.append((char) read());
        }
        if (!signature.toString().startsWith("GIF")) {
            return false;
        }
        width = readShort();
        height = readShort();
        int packed = read();
        read(); // background colour index
        read(); // pixel aspect ratio
        if ((packed & 0x80) != 0) {
            globalColors = readColorTable(2 << (packed & 7));
        }
        canvas = new int[width * height];
        while (!isStopped()) {
            int code = in.read();
            if (code == 0x2C) {
                if (!readImage()) {
                    return false;
                }
            } else if (code == 0x21) {
                readExtension();
            } else {
                // 0x3B ends the stream; the end of the data or anything else is damage after the
                // last good image.
                return frameCount > 0;
            }
        }
        return false;
    }
    
    private void readExtension() throws IOException {
        int label = read();
        if (label == 0xF9) {
            read(); // block size, always 4
            int packed = read();
            dispose = (packed & 0x1C) >> 2;
            transparency = (packed & 1) != 0;
            delay = readShort() * 10;
            transIndex = read();
            read(); // block terminator
        } else {
            skipBlocks();
        }
    }
    
    private boolean readImage() throws IOException {
        int ix = readShort();
        int iy = readShort();
        int iw = readShort();
        int ih = readShort();
        int packed = read();
        boolean interlace = (packed & 0x40) != 0;
        int[] colors = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalColors;
        if (colors == null) {
            return false;
        }
        if (transparency && transIndex < colors.length) {
            colors = colors.clone();
            colors[transIndex] = 0;
        }
        byte[] pixels = decodeImageData(iw * ih);
        
        disposeLastImage();
        if (dispose == 3) {
            savedCanvas = canvas.clone();
        }
        drawImage(pixels, colors, ix, iy, iw, ih, interlace);
        
        GifFrame frame = new GifFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), delay);
        if (firstFrame == null) {
            firstFrame = frame;
        } else {
            lastFrame.nextFrame = frame;
        }
        lastFrame = frame;
        frameCount++;
        
        lastDispose = dispose;
        lastRect = new int[] {ix, iy, iw, ih};
        dispose = 0;
        transparency = false;
        delay = 0;
        return true;
    }
    
    /**
     * Applies the previous image's disposal: 2 clears its area, 3 restores what was there before.
     */
    private void disposeLastImage() {
        if (lastDispose == 2) {
            for (int y = lastRect[1]; y < Math.min(height, lastRect[1] + lastRect[3]); y++) {
                for (int x = lastRect[0]; x < Math.min(width, lastRect[0] + lastRect[2]); x++) {
                    canvas[y * width + x] = 0;
                }
            }
        } else if (lastDispose == 3 && savedCanvas != null) {
            canvas = savedCanvas;
            savedCanvas = null;
        }
    }
    
    private void drawImage(byte[] pixels, int[] colors, int ix, int iy, int iw, int ih, boolean interlace) {
        // Interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th
        // from 2, every 2nd from 1.
        int pass = 1;
        int step = 8;
        int nextLine = 0;
        for (int row = 0; row < ih; row++) {
            int line = row;
            if (interlace) {
                if (nextLine >= ih) {
                    pass++;
                    nextLine = pass == 2 ? 4 : pass == 3 ? 2 : 1;
                    step = pass == 2 ? 8 : pass == 3 ? 4 : 2;
                }
                line = nextLine;
                nextLine += step;
            }
            int y = iy + line;
            if (y >= height) {
                continue;
            }
            for (int col = 0; col < iw && ix + col < width; col++) {
                int index = pixels[row * iw + col] & 0xFF;
                int color = index < colors.length ? colors[index] : 0;
                if (color != 0) {
                    canvas[y * width + ix + col] = color;
                }
            }
        }
    }
    
    /**
     * LZW-decodes the image data sub-blocks into colour indexes. Missing data leaves index 0.
     */
    private byte[] decodeImageData(int pixelCount) throws IOException {
        byte[] pixels = new byte[pixelCount];
        short[] prefix = new short[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        
        int dataSize = read();
        int clear = 1 << dataSize;
        int end = clear + 1;
        int available = clear + 2;
        int codeSize = dataSize + 1;
        int codeMask = (1 << codeSize) - 1;
        for (int code = 0; code < clear; code++) {
            suffix[code] = (byte) code;
        }
        
        int oldCode = -1;
        int first = 0;
        int datum = 0;
        int bits = 0;
        int count = 0;
        int blockIndex = 0;
        int pi = 0;
        boolean terminated = false;
        decode:
        while (pi < pixelCount) {
            while (bits < codeSize) {
                if (count == 0) {
                    count = readBlock();
                    if (count <= 0) {
                        terminated = true;
                        break decode;
                    }
                    blockIndex = 0;
                }
                datum |= (block[blockIndex++] & 0xFF) << bits;
                bits += 8;
                count--;
            }
            int code = datum & codeMask;
            datum >>= codeSize;
            bits -= codeSize;
            
            if (code == clear) {
                codeSize = dataSize + 1;
                codeMask = (1 << codeSize) - 1;
                available = clear + 2;
                oldCode = -1;
                continue;
            }
            if (code == end || code > available) {
                break;
            }
            if (oldCode == -1) {
                pixels[pi++] = suffix[code];
                oldCode = code;
                first = code;
                continue;
            }
            int inCode = code;
            int top = 0;
            if (code == available) {
                // The code being defined right now: the previous string plus its own first
                // character.
                stack[top++] = (byte) first;
                code = oldCode;
            }
            while (code >= clear) {
                stack[top++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code] & 0xFF;
            stack[top++] = (byte) first;
            if (available < MAX_CODES) {
                prefix[available] = (short) oldCode;
                suffix[available] = (byte) first;
                available++;
                if ((available & codeMask) == 0 && available < MAX_CODES) {
                    codeSize++;
                    codeMask += available;
                }
            }
            oldCode = inCode;
            while (top > 0 && pi < pixelCount) {
                pixels[pi++] = stack[--top];
            }
        }
        if (!terminated) {
            skipBlocks();
        }
        return pixels;
    }
    
    private int[] readColorTable(int size) throws IOException {
        int[] colors = new int[size];
        for (int i = 0; i < size; i++) {
            colors[i] = 0xFF000000 | (read() << 16) | (read() << 8) | read();
        }
        return colors;
    }
    
    /**
     * Reads one data sub-block into block; returns its length, 0 for the terminator, -1 at the
     * end of the stream.
     */
    private int readBlock() throws IOException {
        int size = in.read();
        if (size <= 0) {
            return size;
        }
        int n = 0;
        while (n < size) {
            int r = in.read(block, n, size - n);
            if (r < 0) {
                return -1;
            }
            n += r;
        }
        return size;
    }
    
    private void skipBlocks() throws IOException {
        while (readBlock() > 0) {
            // skip
        }
    }
    
    private int readShort() throws IOException {
        return read() | (read() << 8);
    }
    
    /**
     * Next byte; the end of the stream is an error.
     */
    private int read() throws IOException {
        int b = in.read();
        if (b < 0) {
            throw new IOException("Unexpected end of GIF data");
        }
        return b;
    }
}
