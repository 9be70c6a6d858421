/*
 * Shrinks a base64 image to a JPEG of at most 40KB and returns it as base64.
 */
package com.zentenor.student_portrait.utils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * 图片压缩：base64 图片缩小为约 40KB 的 JPEG，仍以 base64 返回
 */
public class Imageys {
    /**
     * Limit in bytes: 40960.
     */
    private static final int MAX_SIZE = 40 * 1024;

    public String resizeImageTo40K(String base64) throws IOException {
        // ImageIO returns null for data it cannot read, and that case is turned into an
        // IOException.
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        if (image == null) {
            throw new IOException("不是图片");
        }
        // The first pass re-encodes at full size onto an RGB buffer, which drops any alpha
        // channel.
        byte[] jpeg = toJpeg(image, image.getWidth(), image.getHeight());
        while (jpeg.length > MAX_SIZE) {
            // Both sides are scaled by the square root of the size ratio, so the pixel area
            // shrinks by that ratio, but by no more than half per side per round. An 80KB result
            // gives about 0.71, while a 400KB result gives 0.32, which is raised to 0.5.
            double scale = Math.max(0.5, Math.sqrt((double) MAX_SIZE / jpeg.length));
            int width = Math.max(1, (int) (image.getWidth() * scale));
            int height = Math.max(1, (int) (image.getHeight() * scale));
            jpeg = toJpeg(image, width, height);
            // The next round scales this already shrunk image, so the scaling compounds.
            image = ImageIO.read(new ByteArrayInputStream(jpeg));
        }
        return Base64.getEncoder().encodeToString(jpeg);
    }

    /**
     * Draws the image onto a new RGB buffer at the target size and encodes it with ImageIO's JPEG
     * writer.
     */
    private static byte[] toJpeg(BufferedImage image, int width, int height) throws IOException {
        BufferedImage rgb = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = rgb.createGraphics();
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(rgb, "jpg", out);
        return out.toByteArray();
    }
}
