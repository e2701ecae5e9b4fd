package com.huawei.neteco.appclient.smartdc.util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Normalizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * path verifier <br>
 * <p>
 * Insecure file path will be detected in this class
 *
 */
public class PathValidator {
    /**
     * Matches a whole path that has a separator next to one or two dots, any "..", or a lone ".".
     * Dots after a slash count, so "/data/.cache" is rejected too.
     */
    private static final Pattern traversalPattern = Pattern.compile("(.*([/\\\\]{1}[\\.\\.]{1,2}|[\\.\\.]{1,2}[/\\\\]{1}|\\.\\.).*|\\.)");

    /**
     * Get the file based on the file path
     *
     * @throws FileNotFoundException if the path is not safe or not canonical
     */
    public static File getSafeFile(String filePath) throws FileNotFoundException {
        try {
            // hasTraversal returns true for a clean path, so false is the rejection case.
            if (!hasTraversal(filePath)) {
                throw new FileNotFoundException("FileNotFoundException: File path has problem!");
            }
            String replacedPath = sanitizePath(filePath);
            if (replacedPath == null) {
                throw new FileNotFoundException("FileNotFoundException: File path has problem!");
            }
            File file = new File(replacedPath);
            // The canonical form must equal the input exactly, so relative paths and trailing
            // separators fail: "/sdcard/a/" becomes "/sdcard/a".
            if (file == null || !file.getCanonicalPath().equals(filePath)) {
                throw new FileNotFoundException("FileNotFoundException: File path has problem!");
            }
            return file;
        } catch (IOException e) {
            throw new FileNotFoundException("FileNotFoundException: File path has problem!");
        }
    }

    /**
     * Cross-directory access prohibition
     *
     * @return true if the path contains no directory traversal
     */
    public static boolean hasTraversal(String filePath) {
        // NFKC first, so compatibility forms such as a fullwidth full stop become plain dots
        // before matching.
        String filePathNew = Normalizer.normalize(filePath, Normalizer.Form.NFKC);
        Matcher matcher = traversalPattern.matcher(filePathNew);
        return !matcher.matches();
    }

    /**
     * Returns the normalized path if it consists only of digits, letters,
     * Chinese characters and common punctuation, otherwise null
     */
    public static String sanitizePath(String filePath) {
        // NFKC normalization
        String filePathNew = Normalizer.normalize(filePath, Normalizer.Form.NFKC);
        Pattern pattern = Pattern.compile("^[-=\\[\\];\\',./ ~!@#$%^&*()_+\"{}|:<>?0-9A-Za-z\\u4e00-\\u9fa5]+$");
        Matcher matcher = pattern.matcher(filePathNew);
        if (!matcher.matches()) {
            filePathNew = null;
        }
        return filePathNew;
    }
}
