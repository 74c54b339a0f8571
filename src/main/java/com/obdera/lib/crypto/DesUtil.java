package com.obdera.lib.crypto;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the DES-encrypted XML files of a courseware package.
 */
public class DesUtil
{
  /**
   * Decrypts Base64 text made with DES/CBC/PKCS5Padding, the key's bytes serving as key and IV,
   * and returns the UTF-8 plain text.
   */
  public static String decrypt(String cipherText, String key) throws GeneralSecurityException
  {
    byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
    // The key must be exactly 8 UTF-8 bytes, because it also serves as the IV and DES/CBC rejects
    // an IV of any other length.
    cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "DES"), new IvParameterSpec(keyBytes));
    byte[] plain = cipher.doFinal(Base64.getMimeDecoder().decode(cipherText));
    return new String(plain, StandardCharsets.UTF_8);
  }
}
