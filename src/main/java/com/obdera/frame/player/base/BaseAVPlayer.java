/*
 * Abstract base for an audio/video player screen, holding the shared state, the loading dialog,
 * the progress timer and the steps for finding what to play, while subclasses supply the actual
 * playback through the abstract hooks. startPlayback plays an existing local file directly;
 * otherwise requestPlayUrl sends a single-IP request whose listeners build playUrl and call
 * playStream. playFromIpList reuses a stored backup address once, then fetches an IP list that
 * tryNextIp walks one '#'-separated entry at a time, stopping and calling errorCallback when it
 * runs out. A one-second timer posts progress messages to handler, and release cancels the
 * requests tagged "BaseAVPlayUI" before dropping activity, handler and callbacks.
 */
package com.obdera.frame.player.base;

import android.app.Activity;
import android.app.Dialog;
import android.media.AudioManager;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obdera.Resources;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.config.BaseConfig;
import com.obdera.frame.logger.Logger;
import com.obdera.frame.player.PlayerEventCallback;
import com.obdera.frame.player.request.IpListRequest;
import com.obdera.frame.player.request.ServerIpRequest;
import com.obdera.lib.util.PhoneUtil;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.DialogUtil;

import java.io.File;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 音视频播放界面基类
 */
public abstract class BaseAVPlayer {

    /**
     * Backup address saved by IpSuccessListener; playFromIpList uses it once, then sets it to ""
     * so the next call fetches the IP list.
     */
    String ipAddress; // 获取到的单个IP地址
    /**
     * Sent as the time query value when the IP listeners build playUrl.
     */
    String timestamp = "";

    protected Activity activity;
    protected Handler handler;
    protected Dialog loadingDialog;// 加载进度对话框

    protected String url;
    protected String mediaName; // 媒体名称
    protected String sourceUrl = ""; // 服务器地址
    protected String sessionId = ""; // 会话ID
    protected String playUrl = ""; // 播放地址
    protected String localPath;

    protected View contentView;
    protected AudioManager audioManager; // 改变音量用到
    protected int maxVolume;// 最大音量
    /**
     * -1 means not yet captured; adjustVolume reads the stream volume into it on first use, and
     * every later gesture is measured from that captured value.
     */
    protected int savedVolume = -1; // 保存用户设置的音量
    protected View.OnTouchListener touchListener = new TouchListener(this); // 触摸界面的监听事件

    /**
     * Position in the '#'-separated IP list for tryNextIp; it goes up by one on each attempt.
     */
    protected int segmentIndex = 0; // 当前尝试的IP段下标
    protected Timer timer;
    protected TimerTask progressTask;
    protected PlayerEventCallback playerListener;

    protected SurfaceView surfaceView;
    protected SurfaceHolder surfaceHolder;

    protected float touchStartX = 0; // 触屏开始位置X坐标
    protected float touchStartY = 0; // 触屏开始位置Y坐标

    protected Properties properties = BaseConfig.getInstance().getProperties();

    // 音视频状态
    protected boolean loading = false; // 是否正在加载音视频
    protected boolean playing = false; // 是否正在播放音视频
    protected boolean touching = false; // 是否正在触摸界面
    protected boolean adjustingVolume = false; // 是否正在调节音量
    protected boolean seeking = false; // 是否正在快进退音视频
    protected boolean ready = false; // 音视频是否准备就绪
    protected boolean fromNetwork = false; // 音频是否来自网络
    protected boolean enabled = true;

    protected int duration = 0; // 总时长
    protected int currentPosition = 0; // 播放进度

    // 设置音视频播放完成监听事件
    protected CompletionCallback completionCallback;

    public static interface CompletionCallback {
        void onComplete();
    }

    // 设置音视频准备就绪回调事件
    protected PreparedCallback preparedCallback;

    public static interface PreparedCallback {
        void onPrepared();
    }

    // 设置播放失败回调事件
    protected ErrorCallback errorCallback;

    public static interface ErrorCallback {
        boolean onPlayError();
    }

    // 左右拖动改变音视频进度
    protected GestureListener gestureListener;

    public boolean isTouching() {
        return touching;
    }

    public void setTouching(boolean touching) {
        this.touching = touching;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isReady() {
        return ready;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public boolean isFromNetwork() {
        return fromNetwork;
    }

    /**
     * Only replays the stored playUrl, and only when the media is ready but not playing; a local
     * file started with playFile is not replayed here.
     */
    public void resume() {
        if (ready && !playing) {
            playStream(playUrl);
        }
    }

    public void setCompletionCallback(CompletionCallback completionCallback) {
        this.completionCallback = completionCallback;
    }

    public void setPreparedCallback(PreparedCallback preparedCallback) {
        this.preparedCallback = preparedCallback;
    }

    public void setErrorCallback(ErrorCallback errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setPlayerListener(PlayerEventCallback listener) {
        this.playerListener = listener;
    }

    /**
     * 播放音视频
     *
     * @param url
     *            MP4文件存放的路径
     * @param mediaName
     *            MP4文件名称
     * @param sourceUrl
     *            服务器地址
     * @param sessionId
     *            会话ID
     */
    public void startPlayback(String url, String mediaName, String sourceUrl,
                              String sessionId) {
        this.url = url;
        this.mediaName = mediaName;
        this.sourceUrl = sourceUrl;
        this.sessionId = sessionId;
        // beforeLoad runs before the ready check, so a subclass can mark the media ready there;
        // when ready is true, the rest of this method is skipped.
        beforeLoad();
        if (!ready) {
            loading = false;
            // Safe to call again, since startProgressTimer schedules nothing while a task already
            // exists.
            startProgressTimer();
            onLoad();
            if (StringUtil.isNotNull(url)) {
                // url is treated as a local path: an existing file is played without network
                // access, and a missing file or empty url falls back to requesting a play address.
                File file = new File(url);
                if (file.exists()) {
                    Logger.info("BaseAVPlayUI", "从本地加载音视频");
                    fromNetwork = false;
                    playFile(url, mediaName);
                } else {
                    requestPlayUrl();
                }
            } else {
                requestPlayUrl();
            }
        }
    }

    /**
     * 播放网络音视频
     *
     * @param sourceUrl
     *            服务器地址
     * @param sessionId
     *            会话ID
     */
    public void playRemote(String sourceUrl, String sessionId) {
        this.sourceUrl = sourceUrl;
        this.sessionId = sessionId;
        beforeLoad();
        if (!ready) {
            loading = false;
            startProgressTimer();
            onLoad();
            requestPlayUrl();
        }
    }

    /**
     * 停止播放音视频
     */
    public void stopPlayback() {
        // The subclass stops playback first, then the timer and the loading dialog are cleared;
        // the network failure paths all end here before calling errorCallback.
        onStop();
        stopProgressTimer();
        hideLoading();
    }

    /**
     * 调节手机音量
     *
     * @param rate
     *            调节比率
     */
    void adjustVolume(float rate) {
        // Example: maxVolume 15 and a captured volume of 5, a rate of 0.4 gives (int) 6.0 + 5 =
        // 11; a rate of -0.5 gives (int) -7.5 = -7, and -7 + 5 = -2 is clamped to 0.
        if (savedVolume == -1) {
            savedVolume = audioManager
                    .getStreamVolume(AudioManager.STREAM_MUSIC);
            if (savedVolume < 0) {
                savedVolume = 0;
            }
        }
        // rate is a fraction of screen height from TouchListener, so a full-height drag moves the
        // volume by the whole range; the cast truncates toward zero.
        int tempVolume = (int) (maxVolume * rate) + savedVolume;
        if (tempVolume > maxVolume) {
            tempVolume = maxVolume;
        } else if (tempVolume < 0) {
            tempVolume = 0;
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, tempVolume,
                AudioManager.FLAG_SHOW_UI);
    }

    /**
     * 显示加载进度对话框
     */
    protected void showLoading() {
        // The dialog is created once and reused; it cannot be cancelled by touch, so the back key,
        // handled by BackKeyListener, is the user's only way out, and it finishes the activity.
        if (loadingDialog == null) {
            loadingDialog = DialogUtil
                    .createProgressDialog(activity, activity.getString(Resources.StringResources.player_load_rtsp));
            loadingDialog.setCancelable(false);
            loadingDialog.setOnKeyListener(new BackKeyListener(this));
        }
        if (activity != null && !activity.isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * 隐藏加载进度对话框
     */
    protected void hideLoading() {
        // Cancelling an already hidden dialog does nothing, so stopPlayback and release can both
        // call this.
        if (activity != null && loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    /**
     * Runs on the Timer's own thread, so it only posts a message and leaves the UI update to
     * handler; ticks are skipped while the user touches the screen, so the progress being dragged
     * is not overwritten.
     */
    private class ProgressTask extends TimerTask {
        @Override
        public void run() {
            if (ready && playing && !touching) {
                // 发送进度更新消息
                handler.sendEmptyMessage(4096);
            }
        }
    }

    /**
     * 启动定时器
     */
    protected void startProgressTimer() {
        // The null check stops a second schedule on the same timer; the first tick comes after one
        // second and then every second.
        if (progressTask == null) {
            progressTask = new ProgressTask();
            if (timer == null) {
                timer = new Timer();
            }
            timer.schedule(progressTask, 1000L, 1000L);
        }
    }

    /**
     * 停止定时器
     */
    protected void stopProgressTimer() {
        // A cancelled Timer cannot schedule again, so it is set to null and startProgressTimer
        // builds a new one next time.
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
        if (timer != null) {
            timer.purge();
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 请求播放地址
     */
    protected void requestPlayUrl() {
        // With no network, the request is never sent: playback is stopped and the failure goes
        // straight to errorCallback if one is set.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            stopPlayback();
            if (errorCallback != null) {
                errorCallback.onPlayError();
            }
            return;
        }
        showLoading();
        // On success IpSuccessListener builds playUrl from the returned addresses; on failure
        // IpErrorListener builds it with an empty ip; both then call playStream.
        ServerIpRequest mGetIPRequest = new ServerIpRequest(new IpSuccessListener(this), new IpErrorListener(this));
        // The "BaseAVPlayUI" tag is what release cancels, so replies to this request arriving
        // after release are dropped.
        BaseApplication.getInstance().addToRequestQueue(mGetIPRequest, "BaseAVPlayUI");
    }

    /**
     * 从服务器IP列表获取并进行连接
     */
    public void playFromIpList() {
        if (StringUtil.isNotNull(ipAddress)) {
            // The backup address replaces the host of the current playUrl, so playUrl must already
            // have been built by an earlier request.
            String url = StringUtil.replaceIp(playUrl, ipAddress);
            Logger.info("BaseAVPlayUI", "ip地址=" + url);
            playStream(url);
            ipAddress = "";
        } else {
            requestIpList();
        }
    }

    /**
     * 获取服务器IP列表
     */
    private void requestIpList() {
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            stopPlayback();
            if (errorCallback != null) {
                errorCallback.onPlayError();
            }
            return;
        }
        // The device id is sent with the IP list request; its reply goes to IpListSuccessListener
        // and then tryNextIp.
        String id = PhoneUtil.getDeviceId(activity);
        IpListRequest mGetIpListRequest = new IpListRequest(id,
                new IpListSuccessListener(this),
                new IpListErrorListener(this));
        BaseApplication.getInstance().addToRequestQueue(mGetIpListRequest, "BaseAVPlayUI");
    }

    /**
     * 尝试重新连接IP地址
     */
    protected void tryNextIp(String result) {
        // Example: result "a#b" with segmentIndex 0 plays playUrl with host a and sets the index
        // to 1; the next call plays host b (index 2); a third call stops playback and reports the
        // error.
        if (StringUtil.isNotNull(result)) {
            Logger.info("BaseAVPlayUI", result);
            String[] segment = result.split("#");
            // segmentIndex is not reset here, so each call moves on to the next address instead of
            // retrying the first one.
            if (segmentIndex < segment.length) {
                String ip = segment[segmentIndex];
                String url = StringUtil.replaceIp(playUrl, ip);
                segmentIndex = segmentIndex + 1;
                Logger.info("BaseAVPlayUI", "第" + segmentIndex + "次ip,url="
                        + url);
                playStream(url);
            } else {
                stopPlayback();
                if (errorCallback != null) {
                    errorCallback.onPlayError();
                }
            }
        } else {
            // A null or empty list ends playback at once, with the same error report as running
            // out of addresses.
            stopPlayback();
            if (errorCallback != null) {
                errorCallback.onPlayError();
            }
        }
    }

    /**
     * 释放音视频资源
     */
    public void release() {
        // Pending requests are cancelled first so their listeners cannot call playStream on a
        // player that is being released.
        BaseApplication.getInstance().cancelPendingRequests("BaseAVPlayUI");
        // Dialog and timer go first, while activity and handler are still set.
        hideLoading();
        stopProgressTimer();
        activity = null;
        handler = null;
        completionCallback = null;
        errorCallback = null;
        preparedCallback = null;
        touchListener = null;
    }

    /**
     * 改变进度条的进度
     */
    public abstract void onProgress(int progress);

    /**
     * 播放指定地址的音视频
     */
    public abstract void playStream(String url);

    /**
     * 播放MP4文件
     */
    public abstract void playFile(String filePath, String hexKey);

    /**
     * 播放暂停监听事件
     */
    public abstract void onPause();

    /**
     * 播放停止监听事件
     */
    public abstract void onStop();

    /**
     * 播放开始监听事件
     */
    public abstract void onStart();

    /**
     * 开始加载音视频
     */
    public abstract void onLoad();

    /**
     * 播放过程中，屏幕大小发生变化监听事件
     */
    public abstract void onSizeChanged(int width, int height);

    public abstract void setPlaybackSpeed(float speed);

    /**
     * 快进或快退音视频
     */
    public abstract void onSeekTo(int msec);

    public abstract int getCurrentPosition();

    /**
     * 加载音视频之前监听事件
     */
    public abstract void beforeLoad();

}
