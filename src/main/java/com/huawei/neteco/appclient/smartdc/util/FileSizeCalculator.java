package com.huawei.neteco.appclient.smartdc.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * algorithms for calculating file size under a defined directory
 *
 */
public class FileSizeCalculator {

    /**
     * calculate the file size under the directory
     */
    public static double getFileSize(String filePath, int sizeType) {
        File file = null;
        long blockSize = 0;
        double fileSize = 0;

        try {
            // The path must equal its own canonical form; otherwise the exception is swallowed and
            // 0 is returned.
            file = PathValidator.getSafeFile(filePath);
            if (file.isDirectory()) {
                blockSize = getDirectorySize(file);
            } else {
                blockSize = getFileBytes(file);
            }
            fileSize = toMegabytes(blockSize, sizeType);
        } catch (FileNotFoundException e) {

        }

        return fileSize;
    }

    /**
     * return file size
     *
     * @param file : file used to ask for its size
     */
    private static long getFileBytes(File file) {
        long size = 0;

        FileInputStream fis = null;
        try {
            if (file.exists()) {
                fis = new FileInputStream(file);
                size = file.length();
                fis.close();
            } else {
                // A missing file reads 0 and is not created.
                size = 0;
            }
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {

                }
            }
        }

        return size;
    }

    /**
     * return directory size
     */
    private static long getDirectorySize(File dir) {
        long size = 0;
        File[] flist = dir.listFiles();
        // listFiles gives null for an unreadable directory or an I/O error, which counts as 0.
        if (flist == null) {
            return size;
        } else {
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getDirectorySize(flist[i]);
                } else {
                    size = size + getFileBytes(flist[i]);
                }
            }
            return size;
        }
    }

    /**
     * return the size in megabytes, rounded to two decimals; sizeType is not used
     */
    private static double toMegabytes(long fileSize, int sizeType) {
        // Locale.US keeps the decimal point a dot so Double.valueOf can parse the result. Example:
        // 1572864 / 1048576 = 1.5, formatted "1.50".
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.valueOf(df.format(fileSize / 1048576.0));
    }
}
