/*
 * Keeps one RSA public key in a static field, which loadPublicKey must set before encrypt or
 * decrypt is called. Both directions split the data into blocks sized from the key's modulus, pass
 * each block through its own PKCS#1 cipher call and join the outputs. Base64 is used for the text
 * form.
 */
package com.melsarel.yuanduan.bilifapp.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA exchange with the server: values go out encrypted with the server's public key, responses
 * come back encrypted with its private key and are read with the same public key.
 */
public class RSAUtils {

    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static RSAPublicKey publicKey;

    /**
     * 加载Base64编码的公钥，行之间可有"\r"或"\n"
     */
    public static void loadPublicKey(String publicKeyStr) {
        try {
            // Line breaks are stripped first so that a key split over several lines still decodes;
            // any decoding or key error is rethrown as IllegalArgumentException.
            byte[] buffer = Base64.decode(publicKeyStr.replaceAll("[\\r\\n]", ""), Base64.DEFAULT);
            publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
        } catch (Exception e) {
            throw new IllegalArgumentException("公钥无效", e);
        }
    }

    /**
     * 公钥分段加密，结果为Base64文本
     */
    public static String encryptWithRSA(String data) {
        try {
            // PKCS#1 v1.5 padding takes 11 bytes, so a 2048-bit key of 256 bytes encrypts at most
            // 245 plaintext bytes per block, and each block yields 256 bytes.
            byte[] out = doBlocks(Cipher.ENCRYPT_MODE, data.getBytes(StandardCharsets.UTF_8), keyBytes() - 11);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("加密失败", e);
        }
    }

    /**
     * 公钥分段解密服务器私钥加密的数据，无法解密时返回""
     */
    public static String decryptWithRSA(String data) {
        try {
            // Each ciphertext block is exactly one key length, so a 2048-bit key reads the input
            // 256 bytes at a time; any failure, including text that is not Base64, gives an empty
            // string.
            byte[] out = doBlocks(Cipher.DECRYPT_MODE, Base64.decode(data.trim(), Base64.DEFAULT), keyBytes());
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }

    private static int keyBytes() {
        // Rounds the modulus bit length up to whole bytes: 2048 bits give 256, and 2047 bits would
        // also give 256.
        return (publicKey.getModulus().bitLength() + 7) / 8;
    }

    private static byte[] doBlocks(int mode, byte[] input, int blockSize) throws Exception {
        // A new Cipher is made on every call, and doFinal resets it for the next block.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, publicKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < input.length; offset += blockSize) {
            out.write(cipher.doFinal(input, offset, Math.min(blockSize, input.length - offset)));
        }
        return out.toByteArray();
    }
}
