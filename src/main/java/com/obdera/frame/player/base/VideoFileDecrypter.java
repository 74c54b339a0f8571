/*
 * Decrypts a fixed-name encrypted video in a folder into a fixed-name MP4 next to it, using the
 * device id and the given key, and shows a toast when the source file is missing or decryption
 * reports failure. Exceptions from opening the output file or from EncryptUtil are passed on to
 * the caller.
 */
package com.obdera.frame.player.base;

import android.content.Context;

import com.obdera.Resources;
import com.obdera.lib.crypto.EncryptUtil;
import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.ToastUtil;

import java.io.File;
import java.io.RandomAccessFile;

import javax.crypto.BadPaddingException;

/**
 * 视频文件解密类
 */
public class VideoFileDecrypter {
    /**
     * 解密音视频文件
     *
     * @param ctx
     *            Context上下文
     * @param dirPath
     *            目标文件夹路径
     * @param videoKey
     *            密钥
     * @return true:文件存在并已进行解密，false:参数为空或文件不存在
     */
    public static boolean decryptVideo(Context ctx, String dirPath,
                                       String videoKey) throws BadPaddingException, Exception {
        boolean isDecrypt = false;
        // A null or empty key or folder skips everything, with no toast, and returns false.
        if (StringUtil.isNotNull(videoKey) && StringUtil.isNotNull(dirPath)) {
            File videoFile = new File(dirPath, "videofile.dat");
            File saveFile = new File(dirPath, "videofile.mp4");
            if (videoFile.exists()) {
                // "rwd" creates the mp4 and writes content synchronously to storage; the file is
                // not closed here.
                RandomAccessFile destination = new RandomAccessFile(saveFile,
                        "rwd");
                String deviceId = PhoneUtil.getDeviceId(ctx);
                // The device id and videoKey both go to EncryptUtil.decrypt, which writes into
                // destination and reports success as a boolean.
                boolean sucess = EncryptUtil.decrypt(videoFile, destination,
                        deviceId, videoKey);
                if (!sucess) {
                    ToastUtil.show(ctx,
                            ctx.getString(Resources.StringResources.player_error_decrypt));
                }
                // True whenever the source file existed, including when decrypt returned false and
                // the error toast was shown.
                isDecrypt = true;
            } else {
                ToastUtil.show(ctx,
                        ctx.getString(Resources.StringResources.player_error_not_found_file));
            }
        }
        return isDecrypt;
    }
}
