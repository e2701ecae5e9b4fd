package com.huawei.neteco.appclient.smartdc.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes, saves and recompresses photo files.
 */
public class BitmapUtils
{
    /**
     * Decodes the file with a sample size that brings it near maxWidth x maxHeight, so a large
     * photo is not loaded at full size. Returns null when the file is missing or not an image.
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = DrawableUtils.calculateInSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
    
    /**
     * Writes the bitmap as a JPEG at full quality. Returns false when the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path)
    {
        try
        {
            writeJpeg(bitmap, path, 100);
            return true;
        }
        catch (IOException e)
        {
            return false;
        }
    }
    
    /**
     * Re-encodes the image at srcPath as a JPEG of the given quality (0-100) into destPath and
     * returns destPath.
     * 
     * @throws IOException when the source is not a readable image or the target cannot be written
     */
    public static String compressBitmap(String srcPath, String destPath, int quality)
        throws IOException
    {
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath);
        if (bitmap == null)
        {
            throw new IOException("Cannot decode " + srcPath);
        }
        try
        {
            writeJpeg(bitmap, destPath, quality);
        }
        finally
        {
            bitmap.recycle();
        }
        return destPath;
    }
    
    private static void writeJpeg(Bitmap bitmap, String path, int quality)
        throws IOException
    {
        FileOutputStream out = new FileOutputStream(path);
        try
        {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
        }
        finally
        {
            FileUtils.closeQuietly(out);
        }
    }
}
