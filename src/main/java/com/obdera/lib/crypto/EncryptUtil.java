package com.obdera.lib.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.GeneralSecurityException;
import javax.crypto.Cipher;

/**
 * Decrypts a video stored by {@link FileCipher#encrypt}.
 */
public class EncryptUtil
{
  /**
   * Decrypts src, made by FileCipher.encrypt under deviceId, into dst from position 0 and sets
   * dst's length; dst is left open. A wrong key throws javax.crypto.BadPaddingException from the
   * final block. videoKey is not part of the cipher.
   */
  public static boolean decrypt(File src, RandomAccessFile dst, String deviceId, String videoKey)
      throws GeneralSecurityException, IOException
  {
    Cipher cipher = CryptUtil.cipher(Cipher.DECRYPT_MODE, deviceId);
    // Writing starts at 0 and the length is set afterwards, so older, longer content of dst does
    // not remain past the plain text.
    dst.seek(0);
    long length = 0;
    try (InputStream in = new FileInputStream(src))
    {
      byte[] buffer = new byte[64 * 1024];
      int count;
      while ((count = in.read(buffer)) != -1)
      {
        byte[] plain = cipher.update(buffer, 0, count);
        if (plain != null)
        {
          dst.write(plain);
          length += plain.length;
        }
      }
      // A wrong key fails here, after earlier chunks were already written to dst.
      byte[] last = cipher.doFinal();
      dst.write(last);
      length += last.length;
    }
    dst.setLength(length);
    // Every failure is thrown, so the result is always true.
    return true;
  }
}
