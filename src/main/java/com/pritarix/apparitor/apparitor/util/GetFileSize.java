/*
 * Measures how many bytes a file or folder takes, walking folders recursively, and formats a byte
 * count as text with a B, K, M or G unit.
 */
package com.pritarix.apparitor.apparitor.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件(夹)大小
 */
public class GetFileSize {

    /**
     * 文件或文件夹的总大小(字节), 不存在时为0
     */
    public long getFileSize(File f) {
        long size = 0;
        if (!f.exists()) {
            return 0;
        }
        if (f.isFile()) {
            return f.length();
        }
        // listFiles can return null, for example for an unreadable folder, and then that folder
        // counts as 0 bytes.
        File[] flist = f.listFiles();
        if (flist != null) {
            for (File file : flist) {
                size = size + getFileSize(file);
            }
        }
        return size;
    }

    /**
     * 字节数转为B/K/M/G
     */
    public String FormentFileSize(long fileS) {
        // Above 1024 bytes two decimals are always printed: 1536 bytes gives 1.5 and prints
        // "1.50K". Below 1024 the raw count is printed, as in "512B".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        if (fileS < 1024) {
            fileSizeString = fileS + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }
}
