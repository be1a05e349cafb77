/*
 * Reports free and total byte counts for the filesystem holding Android's root system directory,
 * read through StatFs.
 */
package com.fenvozo.stovelog.utils;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {
    public static long getFreeStorageSize() {
        StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());

        long blockSize;
        long availableBlocks;

        // Below API 18 only the int getters exist; their values are widened into the long
        // variables, so the product below is still done in long.
        if (Build.VERSION.SDK_INT < 18) {
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
        } else {
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
        }

        // Example: 1,000,000 available blocks of 4096 bytes give 4,096,000,000, which would
        // overflow int.
        return availableBlocks * blockSize;
    }

    public static long getTotalStorageSize() {
        StatFs statFs = new StatFs(Environment.getRootDirectory().getAbsolutePath());

        long blockSize;
        long totalBlocks;

        if (Build.VERSION.SDK_INT < 18) {
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
        } else {
            blockSize = statFs.getBlockSizeLong();
            totalBlocks = statFs.getBlockCountLong();
        }

        return totalBlocks * blockSize;
    }
}
