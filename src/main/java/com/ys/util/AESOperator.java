package com.ys.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密：AES/CBC/PKCS5Padding，结果 Base64（不换行）
 * <br>
 * key 与 iv 都是 16 个字符（按 ASCII 取字节）
 */
public class AESOperator {

    private static AESOperator instance = null;

    private AESOperator() {
    }

    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    /**
     * 加密
     *
     * @param sSrc        明文(UTF-8)
     * @param sKey        密钥，16 位
     * @param ivParameter 向量，16 位
     * @return Base64 密文
     * @throws Exception
     */
    public String encrypt(String sSrc, String sKey, String ivParameter) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        SecretKeySpec skeySpec = new SecretKeySpec(sKey.getBytes("ASCII"), "AES");
        IvParameterSpec iv = new IvParameterSpec(ivParameter.getBytes("ASCII"));
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
        byte[] encrypted = cipher.doFinal(sSrc.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }
}
