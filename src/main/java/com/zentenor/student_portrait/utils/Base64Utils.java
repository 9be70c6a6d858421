/*
 * Writes base64 image data to a file.
 */
package com.zentenor.student_portrait.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;

/**
 * base64 图片工具
 */
public class Base64Utils {

    /**
     * base64（可带 data:image/...;base64, 前缀）写成图片文件
     */
    public static boolean GenerateImage(String base64, String imgPath) {
        // Text after the first comma is taken as the data, which removes a data URI prefix.
        String data = base64.contains(",") ? base64.substring(base64.indexOf(',') + 1) : base64;
        try (FileOutputStream out = new FileOutputStream(imgPath)) {
            // The MIME decoder ignores line breaks inside the data.
            out.write(Base64.getMimeDecoder().decode(data));
            return true;
        } catch (IOException | IllegalArgumentException e) {
            LogUtils.logError(e);
            return false;
        }
    }
}
