package com.cytemex.repeater.utils;

import java.io.File;
import java.util.Locale;

/**
 * File and folder sizes as text.
 */
public class FileSizeUtil {

    /** The size of a file, or of everything under a folder, in B, KB, MB or GB; "0B" for a missing path. */
    public static String getAutoFileOrFilesSize(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return "0B";
        }
        double size = getSize(file);
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f%s", size, units[unit]);
    }

    private static long getSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }
}
