/*
 * Hashing, Base64 and AES helpers over strings and files. md5 and md5File feed bytes to
 * MessageDigest and turn the digest into lowercase hex through toHex and byteToHex, while sha1
 * returns the raw digest bytes. The AES pair decodes a Base64 key, runs AES/CBC/PKCS5Padding with
 * one shared fixed IV, and Base64-encodes the output or decodes the input. Failures come back as
 * null rather than exceptions, except for the Base64 decoding noted below.
 */
package com.xiaomi.market.util;

import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtils {
    public static final String md5(String letters) {
        String hash = null;

        // Null or empty input returns null without hashing; text becomes bytes through the
        // platform default charset.
        if (!TextUtils.isEmpty(letters)) {
            MessageDigest mdInst = null;
            try {
                mdInst = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return hash;
            }
            mdInst.update(letters.getBytes());
            byte[] md = mdInst.digest();
            hash = toHex(md);
        }
        return hash;
    }

    public static final String md5File(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }

        byte[] b = new byte[1024];
        MessageDigest md = null;
        int numRead = -1;
        try {
            md = MessageDigest.getInstance("MD5");
            // Reads in 1024-byte blocks until read returns no more bytes; an empty file gives the
            // digest of empty input.
            while ((numRead = in.read(b)) > 0) {
                md.update(b, 0, numRead);
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path once the stream has opened, including the error returns above.
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        byte[] digest = md.digest();
        return toHex(digest);
    }

    private static String toHex(byte[] digest) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {
            sb.append(byteToHex(digest[i]));
        }

        return sb.toString();
    }

    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String byteToHex(byte b) {
        int ret = b;
        // Example: byte -1 becomes 255, giving m 15 and n 15, so "ff"; byte 10 gives "0a". Each
        // byte always yields two characters, so an MD5 digest becomes 32 characters.
        if (ret < 0) {
            ret += 256;
        }

        int m = ret / 16;
        int n = ret % 16;

        return HEX_DIGITS[m] + HEX_DIGITS[n];
    }

    public static final byte[] sha1(String msg) {
        MessageDigest digest = null;
        byte[] messageDigest = null;
        if (!TextUtils.isEmpty(msg)) {
            try {
                // "SHA" names SHA-1 in the Java security providers, so the result is 20 bytes;
                // null or empty input returns null.
                digest = MessageDigest.getInstance("SHA");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return messageDigest;
            }
            digest.update(msg.getBytes());
            messageDigest = digest.digest();
        }
        return messageDigest;
    }

    public static final String base64EncodeString(String str) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return Base64.encodeToString(str.getBytes(), Base64.NO_WRAP);
    }

    public static final String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static final byte[] base64Decode(String str) {
        // DEFAULT also accepts input with line breaks, so it reads NO_WRAP output too; malformed
        // Base64 throws IllegalArgumentException, which the AES methods do not catch.
        return Base64.decode(str, Base64.DEFAULT);
    }

    public static final String aesEncrypt(String content, String pwd) {
        String ret = null;
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(pwd)) {
            byte[] rawKey = base64Decode(pwd);
            // The key must decode to exactly 16 bytes, that is AES-128: a 24-character Base64
            // string of 16 bytes works, and anything else returns null.
            if (rawKey == null || rawKey.length != 16) {
                return ret;
            }
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");// 加密密钥规则
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                // aesDecrypt builds the identical IV, which is what lets the two methods undo each
                // other with the same key.
                IvParameterSpec spec = new IvParameterSpec("0102030405060708".getBytes());
                cipher.init(Cipher.ENCRYPT_MODE, skeySpec, spec);
                byte[] original = cipher.doFinal(content.getBytes());
                // Output is Base64 with no line breaks, so it can go straight into aesDecrypt.
                ret = base64Encode(original);
            } catch (NoSuchAlgorithmException e) {
            } catch (NoSuchPaddingException e) {
            } catch (InvalidKeyException e) {
            } catch (InvalidAlgorithmParameterException e) {
            } catch (IllegalBlockSizeException e) {
            } catch (BadPaddingException e) {
            }
        }
        return ret;
    }

    public static final String aesDecrypt(String content, String pwd) {
        String ret = null;
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(pwd)) {
            byte[] rawKey = base64Decode(pwd);
            if (rawKey == null || rawKey.length != 16) {
                return ret;
            }
            SecretKeySpec skeySpec = new SecretKeySpec(rawKey, "AES");// 加密密钥规则
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                IvParameterSpec spec = new IvParameterSpec("0102030405060708".getBytes());
                cipher.init(Cipher.DECRYPT_MODE, skeySpec, spec);
                byte[] src = base64Decode(content);
                if (src != null) {
                    // A wrong key or altered text usually fails the padding check and returns
                    // null; decrypted bytes become a String through the platform default charset.
                    byte[] original = cipher.doFinal(src);
                    ret = new String(original);
                }
            } catch (NoSuchAlgorithmException e) {
            } catch (NoSuchPaddingException e) {
            } catch (InvalidKeyException e) {
            } catch (InvalidAlgorithmParameterException e) {
            } catch (IllegalBlockSizeException e) {
            } catch (BadPaddingException e) {
            }
        }
        return ret;
    }
}
