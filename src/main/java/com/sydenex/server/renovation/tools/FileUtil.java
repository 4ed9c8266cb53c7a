/*
 * Chooses a storage root directory and creates directories on request.
 */
package com.sydenex.server.renovation.tools;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {
    /** 存储根目录：有外部存储用外部存储，否则用应用私有目录 */
    public static String getSDPath(Context context) {
        // getExternalFilesDir can return null even when storage is mounted, so dir then falls back
        // to getFilesDir.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? context.getExternalFilesDir(null) : null;
        return (dir != null ? dir : context.getFilesDir()).getAbsolutePath();
    }

    /** 创建目录并返回其路径 */
    public static String createNewFile(String dir) {
        // The result of mkdirs is ignored, so the path is returned whether or not the directory
        // exists.
        new File(dir).mkdirs();
        return dir;
    }
}
