/*
 * Builds unique file names and makes sure directories exist.
 */
package com.zentenor.student_portrait.utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * 文件工具
 */
public class FileUtil {

    /**
     * 以时间和随机串生成不重复的文件名（不带扩展名）
     */
    public static String getFileNameWithPath() {
        // Millisecond time followed by the first eight characters of a random UUID, so names sort
        // by creation time.
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date()) + UUID.randomUUID().toString().substring(0, 8);
    }

    /**
     * 目录不存在时创建
     */
    public static boolean makeDirs(String fileName, String dir) {
        File folder = new File(dir);
        // Returns true when the directory already existed or was just created.
        return folder.exists() || folder.mkdirs();
    }
}
