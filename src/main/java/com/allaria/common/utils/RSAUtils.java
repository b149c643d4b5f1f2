package com.allaria.common.utils;

/*
 * RSA 加密密码：协议要求登录密码、支付密码等一律用服务端公钥 RSA 加密后再发送。
 * The protocol never sends a password in clear: every password field is the RSA encryption
 * (RSA/ECB/PKCS1Padding, Base64 without line breaks) of the text under the server's public key,
 * which ships as res/raw/rsa_public_key.pem (X.509 SubjectPublicKeyInfo, PEM). The server holds the
 * private key.
 */

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.allaria.globalexchange.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Encrypts passwords under the bundled server public key. The parsed key is cached for the life of
 * the process.
 */
public class RSAUtils {

    private static PublicKey publicKey;

    /**
     * 用公钥加密明文，返回 Base64 (NO_WRAP) 文本；出错时返回 ""
     */
    public static String getRSA(Context context, String plain) {
        try {
            // PKCS#1 v1.5 padding caps the input at key length minus 11 bytes. For example, a
            // 2048-bit key allows 245 UTF-8 bytes; longer text fails here.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, getPublicKey(context));
            byte[] data = cipher.doFinal((plain == null ? "" : plain).getBytes("UTF-8"));
            return Base64.encodeToString(data, Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers never see an exception from this
            // method.
            Log.e("RSAUtils", "RSA encrypt failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * 读取 res/raw/rsa_public_key.pem
     */
    private static synchronized PublicKey getPublicKey(Context context) throws Exception {
        // Synchronized lazy load, so concurrent first calls read and parse the resource only once.
        if (publicKey == null) {
            InputStream in = context.getResources().openRawResource(R.raw.rsa_public_key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            String pem = new String(out.toByteArray(), "UTF-8");
            // Strips the BEGIN/END armour lines and all whitespace, leaving only the Base64 body
            // for decoding.
            String body = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
            byte[] der = Base64.decode(body, Base64.DEFAULT);
            // Accepts only a SubjectPublicKeyInfo body. A PKCS#1 "RSA PUBLIC KEY" file fails here.
            publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der));
        }
        return publicKey;
    }
}
