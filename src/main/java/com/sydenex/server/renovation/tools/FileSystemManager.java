/*
 * Builds directory paths for the app's cache areas, each one a named subfolder under a base made
 * of FileUtil.getSDPath plus "dingding". Every getter except getCacheFilePath first rebuilds that
 * base, appends its own subfolder, passes the result through FileUtil.createNewFile and returns
 * whatever that call gives back. Paths are recomputed on every call, so no call order or setup is
 * needed, and the static fields only keep the latest value.
 */
package com.sydenex.server.renovation.tools;

import android.content.Context;

import java.io.File;

/*************************************************************
 * 描	述：文件系统管理
 *************************************************************/

public class FileSystemManager {
    /**
     * Each field is overwritten by its getter and never read back, so it only mirrors the last
     * path that getter built.
     */
    private static String cacheFilePath;
    private static String cacheImgFilePath;
    private static String userHeadPath;
    private static String mallComplaintsPicPath;
    private static String crashPath;
    private static String temporaryPath;

    public static String getCacheFilePath(Context con) {
        // The base ends with a separator so subfolder names can be appended directly; the result
        // is rebuilt on each call rather than cached.
        cacheFilePath = FileUtil.getSDPath(con) + File.separator + "dingding" + File.separator;
        return cacheFilePath;
    }

    public static String getCacheImgFilePath(Context con) {
        //SD卡图片缓存路径:
        cacheImgFilePath = FileUtil.createNewFile(getCacheFilePath(con) + "img" + File.separator);
        return cacheImgFilePath;
    }

    public static String getCacheUploadImgsFilePath(Context con) {
        //SD卡上传缓存路径:
        cacheImgFilePath = FileUtil.createNewFile(getCacheFilePath(con) + "formats" + File.separator);
        return cacheImgFilePath;
    }

    public static String getCacheUploadImgsPhotoFilePath(Context con) {
        //SD卡上传照相缓存路径:
        cacheImgFilePath = FileUtil.createNewFile(getCacheFilePath(con) + "MyPicture" + File.separator);
        return cacheImgFilePath;
    }

    // 当前用户的头像路径
    public static String getUserHeadPath(Context con, String uid) {
        // The uid becomes a path segment, so for uid "42" the path is base + "head/42/", giving
        // each user a separate folder.
        userHeadPath = FileUtil.createNewFile(getCacheFilePath(con) + "head" + File.separator + uid + File.separator);
        return userHeadPath;
    }

    // 当前用户的临时头像路径
    public static String getUserHeadPathTemp(Context con, String uid) {
        // Parallel to the avatar path but under "head_temp", so a temporary avatar for uid "42"
        // lands in base + "head_temp/42/" and never in the stored avatar's folder.
        userHeadPath = FileUtil.createNewFile(getCacheFilePath(con) + "head_temp" + File.separator + uid + File.separator);
        return userHeadPath;
    }

    //获得商城投诉图片文件路径
    public static String getMallComplaintsPicPath(Context con, String uid) {
        // Nests the uid between two fixed names, so uid "42" yields base +
        // "mallcomplaints/42/pic/".
        mallComplaintsPicPath = FileUtil.createNewFile(getCacheFilePath(con) + "mallcomplaints" + File.separator + uid + File.separator + "pic" + File.separator);
        return mallComplaintsPicPath;
    }

    //获得异常文件路径
    public static String getCrashPath(Context con) {
        crashPath = FileUtil.createNewFile(getCacheFilePath(con) + "crash" + File.separator);
        return crashPath;
    }

    public static String getTemporaryPath(Context con) {
        // Same pattern with the fixed subfolder "temp", which does not depend on the user.
        temporaryPath = FileUtil.createNewFile(getCacheFilePath(con) + "temp" + File.separator);
        return temporaryPath;
    }
}
