package com.obdera.lib.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.util.Base64;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's storage cipher: AES/ECB/PKCS5Padding keyed by the 16 MD5 bytes of a key string
 * (the device id for everything the app stores); strings are Base64 text.
 */
public class CryptUtil
{
  /**
   * Encrypts the text under the key and returns it as Base64 text.
   */
  public static String encrypt(String key, String text) throws GeneralSecurityException
  {
    byte[] data = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
    return Base64.getEncoder().encodeToString(data);
  }

  /**
   * Binds a courseware video to this device. The key file holds the content key as
   * {@link #encrypt} text under cwareKey; the data file is the video in the {@link FileCipher}
   * form under the content key. The data file is rewritten in the FileCipher form under key.
   * Returns false on any failure, leaving the data file as it was.
   */
  public static boolean decryptVideoKey(File keyFile, File datFile, String cwareKey, String key)
  {
    // The rewrite goes to a sibling .tmp file that replaces datFile only when complete, so a
    // failure never leaves a half-written video.
    File temp = new File(datFile.getPath() + ".tmp");
    try
    {
      String keyText = new String(Files.readAllBytes(keyFile.toPath()), StandardCharsets.UTF_8).trim();
      // The MIME decoder accepts Base64 broken into lines.
      byte[] contentKey = cipher(Cipher.DECRYPT_MODE, cwareKey).doFinal(Base64.getMimeDecoder().decode(keyText));
      // The decrypted content key bytes are read as UTF-8 text and go through MD5 again in
      // cipher().
      Cipher decrypter = cipher(Cipher.DECRYPT_MODE, new String(contentKey, StandardCharsets.UTF_8));
      Cipher encrypter = cipher(Cipher.ENCRYPT_MODE, key);
      try (InputStream in = new FileInputStream(datFile); OutputStream out = new FileOutputStream(temp))
      {
        byte[] buffer = new byte[64 * 1024];
        int count;
        while ((count = in.read(buffer)) != -1)
        {
          // update returns null or nothing while a block is incomplete, so only full blocks move
          // on.
          byte[] plain = decrypter.update(buffer, 0, count);
          if (plain != null)
          {
            writeIfAny(out, encrypter.update(plain));
          }
        }
        // Padding is checked only here, so a wrong key can pass every chunk and still fail at the
        // end.
        writeIfAny(out, encrypter.update(decrypter.doFinal()));
        writeIfAny(out, encrypter.doFinal());
      }
      // When the rename fails, datFile is kept as it was and false is returned.
      if (temp.renameTo(datFile))
      {
        return true;
      }
      temp.delete();
      return false;
    }
    catch (Exception e)
    {
      temp.delete();
      return false;
    }
  }

  /**
   * An AES/ECB/PKCS5Padding cipher keyed by the MD5 bytes of the key string.
   */
  static Cipher cipher(int mode, String key) throws GeneralSecurityException
  {
    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
    // MD5 gives 16 bytes, so the key is AES-128 whatever the length of the key string.
    cipher.init(mode, new SecretKeySpec(HashUtil.md5(key), "AES"));
    return cipher;
  }

  /**
   * Writes the bytes when there are any.
   */
  static void writeIfAny(OutputStream out, byte[] data) throws IOException
  {
    if (data != null && data.length > 0)
    {
      out.write(data);
    }
  }
}
