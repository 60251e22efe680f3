package com.prisario.ffmpegtrimlib.util;

import java.io.File;
import java.text.DecimalFormat;

/** File helpers of the trim screens. */
public final class Utils {

    private Utils() {
    }

    /**
     * The size of the file, or of all files under the folder, in the unit that fits: "512B",
     * "1.50KB", "2.25MB", "1.00GB".
     */
    public static String getAutoFileOrFilesSize(String path) {
        long size = sizeOf(new File(path));
        DecimalFormat format = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024d) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / (1024d * 1024)) + "MB";
        }
        return format.format(size / (1024d * 1024 * 1024)) + "GB";
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
