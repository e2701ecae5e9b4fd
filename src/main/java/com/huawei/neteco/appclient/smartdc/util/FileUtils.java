/*
 * File helpers: reading a file into a lowercase hex string, closing streams without throwing,
 * checking external storage state, recursively collecting certificate file paths, and copying a
 * certificate into a directory as server.cer. The certificate can be copied from the app's assets
 * or from a file path resolved through PathValidator. Both copy methods close their streams
 * through closeStreams. loadRawBitmap decodes a raw resource as RGB_565.
 */
package com.huawei.neteco.appclient.smartdc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * <文件操作相关功能>
 * 
 */
public class FileUtils
{
    /**
     * <把文件转化成16进制字符串>
     */
    public static String fileToHexString(String imgFile)
    {
        // The whole file is buffered in memory in 2048-byte reads before conversion; the hex
        // result has two characters for every byte.
        File file = new File(imgFile);
        FileInputStream fis = null;
        byte[] bcache = new byte[2048];
        int beginIndex = 0;
        byte[] res;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try
        {
            fis = new FileInputStream(file);
            while (true)
            {
                beginIndex = fis.read(bcache);
                // read returns -1 at end of stream; the <= 0 test also ends the loop on a
                // zero-length read.
                if (beginIndex <= 0)
                {
                    break;
                }
                bos.write(bcache, 0, beginIndex);
            }
            res = bos.toByteArray();
        }
        catch (IOException e)
        {
            // Any open or read failure, including a missing file, returns null; the finally block
            // still closes an opened stream.
            return null;
        }
        finally
        {
            if (fis != null)
            {
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                }
            }
        }
        return bytesToHex(res);
    }
    
    /**
     * <把二进制转化为小写的十六进制>
     */
    public static String bytesToHex(byte[] b)
    {
        StringBuffer sb = new StringBuffer();
        for (int n = 0; n < b.length; n++)
        {
            // Masking with 0xFF maps the signed byte to 0..255, so byte -1 becomes "ff" rather
            // than "ffffffff"; a one-digit value such as 0xa is padded to "0a".
            String stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
        }
        return sb.toString();
    }
    
    // 关闭流
    public static void closeQuietly(Closeable stream)
    {
        try
        {
            // A null stream is ignored, and a failing close is swallowed.
            if (stream != null)
            {
                stream.close();
            }
        }
        catch (IOException e)
        {
        }
    }
    
    /**
     * 判断SD卡是否存在，并且可以访问
     * @return
     */
    public static boolean isSdCardMounted()
    {
        boolean exist = false;
        // Only MEDIA_MOUNTED counts; a read-only mount reports a different state and gives false.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
        {
            exist = true;
        }
        return exist;
    }
    
    /**
     * @fn listCerFiles
     * @brief 获取对应路径下的证书文件
     * @param[In] filePath    : 文件夹路径
     * @return:  获取的文件名列表
     * @attention 无
     */
    public static List<String> listCerFiles(String filePath)
    {
        List<String> lstFileNames = new ArrayList<String>();
        File f = new File(filePath);
        // Starts from a fresh list; if filePath names a plain file, only that file is checked.
        return collectCerFiles(lstFileNames, f);
    }
    
    public static List<String> collectCerFiles(List<String> lstFileNames, File f)
    {
        // Directories are walked depth first. listFiles returns null for a directory it cannot
        // read, and that directory is skipped. A file is collected when ".cer" appears anywhere in
        // its name, so "a.cer.bak" also matches.
        if (f.isDirectory())
        {
            File[] t = f.listFiles();
            if (t != null && t.length > 0)
            {
                for (int i = 0; i < t.length; i++)
                {
                    collectCerFiles(lstFileNames, t[i]);
                }
            }
        }
        else
        {
            String filePath = f.getAbsolutePath();
            if (!f.getName().contains(".cer"))
            {
                return lstFileNames;
            }
            lstFileNames.add(filePath);
        }
        return lstFileNames;
    }
    
    /**
     * <从assets复制证书文件到目标目录>
     * @param context
     * @param fromPath 源文件
     * @param toPath 目标路径
     */
    public static void copyAssetCert(Context context, String fromPath, String toPath)
    {
        InputStream inStream = null;
        FileOutputStream fs = null;
        BufferedOutputStream fbs = null;
        try
        {
            // 如果是assets文件夹的数据，则使用getAssets()
            inStream = context.getResources().getAssets().open(fromPath);
            // The target directory is created along with its parents; if mkdirs fails the method
            // returns without copying, and finally still closes the asset stream.
            File newPath = new File(toPath);
            if (!newPath.exists())
            {
                if (!newPath.mkdirs())
                {
                    return;
                }
            }
            // The output name is fixed, so an existing server.cer in toPath is overwritten.
            fs = new FileOutputStream(toPath + File.separator + "server.cer");
            fbs = new BufferedOutputStream(fs);
            byte[] buffer = new byte[1024];
            int byteread =0;
            while ((byteread = inStream.read(buffer)) != -1)
            {
                fbs.write(buffer, 0, byteread);
            }
            fbs.flush();
        }
        catch (IOException e)
        {
            
        }
        finally
        {
            // Runs on every path, including the early return when the directory can't be created.
            closeStreams(inStream, fs, fbs);
        }
    }

    /**
     * 关闭流
     * @param inStream
     * @param fs
     * @param fbs
     */
    private static void closeStreams(InputStream inStream, FileOutputStream fs, BufferedOutputStream fbs)
    {
        // Each close has its own try, so one failing close doesn't skip the others; the copy
        // methods flush fbs before reaching here, which matters because fs is closed first.
        if (fs != null)
        {
            try
            {
                fs.close();
            }
            catch (IOException e)
            {
            }
        }
        if (fbs != null)
        {
            try
            {
                fbs.close();
            }
            catch (IOException e)
            {
            }
        }
        if (inStream != null)
        {
            try
            {
                inStream.close();
            }
            catch (IOException e)
            {
            }
        }
    }
    
    /**
     * @param context
     * @param fromPath 源文件
     * @param toPath 目标路径
     * @return 目标目录无法创建或拷贝失败时返回false
     */
    public static boolean copyCertFile(Context context, String fromPath, String toPath)
    {
        InputStream inStream = null;
        FileOutputStream fs = null;
        BufferedOutputStream fbs = null;
        try
        {
            // The source is opened as a plain file path, while the target directory comes from
            // PathValidator.getSafeFile.
            File zipFile = new File(fromPath);
            inStream = new FileInputStream(zipFile);
            File serverFile = PathValidator.getSafeFile(toPath);
            if (!serverFile.exists())
            {
                if (!serverFile.mkdirs())
                {
                    return false;
                }
            }
            fs = new FileOutputStream(serverFile.getAbsolutePath() + File.separator + "server.cer");
            fbs = new BufferedOutputStream(fs);
            byte[] buffer = new byte[1024];
            int byteread =0;
            while ((byteread = inStream.read(buffer)) != -1)
            {
                fbs.write(buffer, 0, byteread);
            }
            fbs.flush();
        }
        catch (IOException e)
        {
            return false;
        }
        finally
        {
            closeStreams(inStream, fs, fbs);
        }
        // Returns true only after every byte was written and flushed; a directory that can't be
        // created or any IO failure returns false.
        return true;
        
    }
    
    /**
     * 加载原始图片
     * @param context
     * @param resId
     * @return
     */
    public static Bitmap loadRawBitmap(Context context, int resId)
    {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 keeps no alpha, unlike DrawableUtils.getDrawable, which decodes with ARGB_8888.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try
        {
            return BitmapFactory.decodeStream(is, null, opt);
        }
        finally
        {
            // Closes the stream after decoding whether or not decodeStream throws.
            closeQuietly(is);
        }
    }
    
}
