/*
 * Encrypts and decrypts text for the push exchange, converting between UTF-8 text and hex
 * ciphertext. Both directions build their Cipher through one helper, so key and IV handling stay
 * identical.
 */
package com.zentenor.student_portrait.utils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;

/**
 * 微校推送数据的加解密：AES/CBC/PKCS5Padding，密钥为 app_secret，向量为 app_key 的前16位，密文为十六进制
 */
public class AES {

    public static String Encrypt(String text, String appKey, String appSecret) throws Exception {
        return Hex.encodeHexString(cipher(Cipher.ENCRYPT_MODE, appKey, appSecret).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String Decrypt(String text, String appKey, String appSecret) throws Exception {
        // Throws on invalid hex, a wrong key or bad padding.
        return new String(cipher(Cipher.DECRYPT_MODE, appKey, appSecret).doFinal(Hex.decodeHex(text)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String appKey, String appSecret) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The UTF-8 bytes of appSecret form the key, so they must be 16, 24 or 32 bytes long.
        // appKey needs at least 16 characters, or substring throws, and those characters must
        // encode to 16 bytes for the IV.
        cipher.init(mode, new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(appKey.substring(0, 16).getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
