/*
 * Turns UTF-8 text into unwrapped Base64 of its DES/ECB/PKCS5 ciphertext and back, building a new
 * Cipher through cipher for each call so no state is shared between calls.
 */
package com.elnotro.englishabc;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class EncryptUtils {
    //DES加密，密文转为Base64
    public static String encryptDES(String text, String key) throws Exception {
        byte[] bytes = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8"));
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    //DES解密
    public static String decryptDES(String text, String key) throws Exception {
        byte[] bytes = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP));
        return new String(bytes, "UTF-8");
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // DESKeySpec uses only the first 8 bytes of the UTF-8 key and throws InvalidKeyException
        // when there are fewer than 8.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
        return cipher;
    }
}
