/*
 * Encrypts strings with AES in CBC mode with PKCS5 padding and returns Base64 text, and reverses
 * that for decryption. The constructor derives both the IV and a 16-byte key from one key string,
 * and each encode or decode call builds a fresh Cipher from that shared state.
 */
package com.velravio.www.utils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

public class AES256Util {
    private String iv;
    private Key keySpec;

    public AES256Util(String key) throws UnsupportedEncodingException {
        // Requires a key of at least 16 chars, or substring throws
        // StringIndexOutOfBoundsException; a 20-char key "abcdefghijklmnopqrst" gives the IV
        // "abcdefghijklmnop".
        this.iv = key.substring(0, 16); //16byte
        byte[] keyBytes = new byte[16]; //16byte
        byte[] b = key.getBytes("UTF-8");

        int len = b.length;
        // Once substring has passed, the key holds 16 or more chars and so at least 16 UTF-8
        // bytes, so this caps the copy at the first 16 bytes and ignores any bytes past them.
        if(len > keyBytes.length){
            len = keyBytes.length;
        }

        System.arraycopy(b,0,keyBytes,0,len);
        this.keySpec = new SecretKeySpec(keyBytes, "AES");
    }

    //암호화
    public String aesEncode(String str) throws UnsupportedEncodingException,NoSuchAlgorithmException,NoSuchPaddingException,InvalidKeyException,InvalidAlgorithmParameterException,IllegalBlockSizeException,BadPaddingException {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding"); //지정한 변환은 이 객체를 생성하는데 사용
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes()));

        byte[] encrypted = cipher.doFinal(str.getBytes("UTF-8")); //문자열 암호화
        return new String(Base64.encodeBase64(encrypted));//base64
    }

    //복호화
    public String aesDecode(String str) throws UnsupportedEncodingException,NoSuchAlgorithmException,NoSuchPaddingException,InvalidKeyException,InvalidAlgorithmParameterException,IllegalBlockSizeException,BadPaddingException {

        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(iv.getBytes("UTF-8")));

        byte[] byteStr = Base64.decodeBase64(str.getBytes());//문자열 Base64디코딩

        return new String(cipher.doFinal(byteStr),"UTF-8");
    }
}
