package com.obdera.lib.crypto;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;

/**
 * Encrypts a downloaded video into the device-bound file form (the {@link CryptUtil} cipher
 * over the raw bytes); {@link EncryptUtil#decrypt} reads it back.
 */
public class FileCipher
{
  /**
   * Encrypts the stream into the file under the key; the stream is left open. Returns true when
   * the file is written.
   */
  public static boolean encrypt(InputStream in, File out, String key) throws GeneralSecurityException, IOException
  {
    // The cipher is made once per file and carries its state across every update call below.
    Cipher cipher = CryptUtil.cipher(Cipher.ENCRYPT_MODE, key);
    try (OutputStream os = new FileOutputStream(out))
    {
      byte[] buffer = new byte[64 * 1024];
      int count;
      while ((count = in.read(buffer)) != -1)
      {
        // update returns only the output for whole blocks, so some input stays buffered inside the
        // cipher until doFinal.
        CryptUtil.writeIfAny(os, cipher.update(buffer, 0, count));
      }
      // doFinal emits whatever the cipher still holds. Without it the file ends short and cannot
      // be read back.
      CryptUtil.writeIfAny(os, cipher.doFinal());
    }
    return true;
  }
}
