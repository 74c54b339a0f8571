/*
 * Abstract full-screen activity that holds the course, courseware and video state read from the
 * launching intent, and that passes device events on to the subclass that plays them. onCreate
 * reads the extras and registers headset-plug and connectivity receivers. loadData adds a keyguard
 * lock, a call-state listener and, when usePaper is set, a PaperController. Events reach
 * subclasses through three adapter objects that call the abstract hooks. A screen wake lock is
 * held from onResume to onPause. onDestroy undoes the registrations and releases the player and
 * paper objects.
 */
package com.obdera.frame.player;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.Resources.ControlResources;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.logger.Logger;
import com.obdera.frame.player.base.BaseAVPlayer;
import com.obdera.frame.player.listener.CallStateListener;
import com.obdera.frame.player.listener.ConnectNetReceiver;
import com.obdera.frame.player.listener.HeadPhoneListener;
import com.obdera.frame.player.listener.HeadPhonePlugReceiver;
import com.obdera.frame.player.listener.NetworkListener;
import com.obdera.frame.player.listener.PhoneCallListener;
import com.obdera.frame.player.paper.PaperController;
import com.obdera.frame.player.paper.PaperUI;

import java.util.ArrayList;

/**
 * 视频播放器
 *
 */
public abstract class BasePlayer extends BaseActivity {

    protected String courseId;// 课程
    protected String coursewareId;// 课件
    public String coursewareUrl;// 课件地址
    protected String coursewareName;// 课件名称
    protected ArrayList videos;// 视频列表

    protected KeyguardManager.KeyguardLock keyguardLock;// 屏幕锁
    /**
     * Non-null only between acquireWakeLock and releaseWakeLock, and releaseWakeLock tests it, so
     * releasing in both onPause and onDestroy does no harm.
     */
    protected PowerManager.WakeLock wakeLock;
    protected TelephonyManager telephonyManager;
    /**
     * Created in loadData, so it stays null if that never ran; onDestroy tests it before clearing
     * its listener slots.
     */
    private CallStateListener phoneListener;
    protected HeadPhonePlugReceiver headPhoneReceiver;
    protected ConnectNetReceiver connectNetReceiver;
    public BaseAVPlayer playerCore;
    public boolean toolbarShown = true;// 工具栏是否显示

    protected boolean keepAwake = false;// 屏幕常亮
    protected boolean isSeeking = false;// true:播放拖动 false:没有拖动
    protected boolean isFullScreen = false;// true:全屏模式 false:非全屏模式
    protected boolean isPrepared = false;// 播放器是否准备好

    protected boolean toolEnabled = true;// 播放器控制栏是否可用
    public boolean showTools = true;// 是否显示播放器控制工具条

    protected boolean usePaper = true;
    protected boolean isLocked = true;

    protected View backButton;
    protected TextView titleTextView;
    protected View showToolButton;
    protected SeekBar trackSeekBar;
    public TextView progressTextView;
    protected View previousButton;
    public View playButton;
    protected View nextButton;
    protected View speedButton;

    public PaperUI paperUI;
    public PaperController paperController;

    protected int lastPosition = -1;// 播放器播放位置
    protected int lastIndex = -1;
    protected float seekProgress = -1;

    public int speedLevel = 1;

    /**
     * Overwritten in onCreate by the "index" extra; Bundle.getInt returns 0, not this 1, when that
     * key is absent.
     */
    protected int videoIndex = 1;
    /**
     * Also overwritten by readIntentExtras; a missing "url" extra makes it null rather than empty.
     */
    protected String videoUrl = "";

    public boolean getToolEnabled() {
        return toolEnabled;
    }

    public void setToolEnabled(boolean toolEnabled) {
        this.toolEnabled = toolEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, then the full-screen flag is set, the extras are read and the
        // receivers are registered; onDestroy unregisters both receivers unconditionally, so they
        // must be registered here.
        super.onCreate(savedInstanceState);
        Logger.info(tag, "onCreate");
        // 设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Assumes the launching intent carries extras, because getExtras returns null otherwise
        // and readIntentExtras uses the bundle without a check.
        readIntentExtras();
        registerHeadPhoneReceiver();
        registerConnectNetReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.info(tag, newConfig.toString());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(tag, "onStart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new wake lock is created on every resume and released again in onPause.
        acquireWakeLock();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseWakeLock();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Field initializers run at construction, before onCreate, so the adapters handed to the
     * receiver here are already non-null.
     */
    private void registerHeadPhoneReceiver() {
        headPhoneReceiver = new HeadPhonePlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.HEADSET_PLUG");
        registerReceiver(headPhoneReceiver, intentFilter);
        headPhoneReceiver.setHeadPhoneListener(headPhoneListener);
        headPhoneReceiver.setPhoneCallListener(phoneCallListener);
    }

    private void registerConnectNetReceiver() {
        connectNetReceiver = new ConnectNetReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(connectNetReceiver, intentFilter);
        connectNetReceiver.setNetworkListener(connectNetListener);
    }

    private void unregisterConnectNetReceiver() {
        unregisterReceiver(connectNetReceiver);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * both unregister helpers depend on the registrations made in onCreate; clearing the listeners
     * drops the receiver's references to this activity's adapters.
     */
    private void unregisterHeadPhoneReceiver() {
        unregisterReceiver(headPhoneReceiver);
        headPhoneReceiver.setHeadPhoneListener(null);
        headPhoneReceiver.setPhoneCallListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // remove receiver
        unregisterHeadPhoneReceiver();
        unregisterConnectNetReceiver();
        // Usually already released in onPause; the null check in releaseWakeLock makes this second
        // call a no-op.
        releaseWakeLock();
        telephonyManager = null;
        keyguardLock = null;
        headPhoneReceiver = null;
        // phoneListener exists only if loadData ran; clearing its idle and off-hook slots removes
        // its references to this activity's adapters.
        if (phoneListener != null) {
            phoneListener.setIdleListener(null);
            phoneListener.setOffHookListener(null);
            phoneListener = null;
        }
        // playerCore is set by the subclass and paperController only when usePaper is true in
        // loadData, so either may be unset here.
        if (playerCore != null) {
            playerCore.release();
        }
        if(paperUI != null) {
            paperUI.release();
        }
        if (paperController != null) {
            paperController.release();
        }
        // Removes this activity from BaseApplication, keyed by the same tag used in its log calls.
        BaseApplication.getInstance().removeActivity(tag);
        Logger.info(tag, "onDestroy");
    }

    private HeadPhoneListener headPhoneListener = new PlayerHeadPhoneListener(this);

    private PhoneCallListener phoneCallListener = new PlayerPhoneStateListener(this);

    private NetworkListener connectNetListener = new PlayerNetworkListener(this);

    /**
     * Subclass hooks reached only through the adapters: headPhoneListener (headset receiver and
     * call-state idle slot) calls onHeadPhoneChanged, phoneCallListener (headset receiver and
     * off-hook slot) calls onPhoneStateChanged, and connectNetListener calls the two network
     * hooks.
     */
    protected abstract void onHeadPhoneChanged();

    protected abstract void onPhoneStateChanged();

    protected abstract void onNetworkConnected();

    protected abstract void onNetworkDisconnected();

    /**
     * 唤醒屏幕
     */
    @SuppressWarnings("deprecation")
    private void acquireWakeLock() {
        Logger.info("", "屏幕唤醒打开");
        PowerManager pManager = (PowerManager) this
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = pManager.newWakeLock(
                PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, this.getLocalClassName());
        wakeLock.acquire();
    }

    /**
     * 释放屏幕唤醒锁
     */
    private void releaseWakeLock() {
        Logger.info("", "屏幕唤醒关闭");
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    @Override
    protected void loadData() {
        keyguardLock = ((KeyguardManager) getSystemService(KEYGUARD_SERVICE))
                .newKeyguardLock(this.getLocalClassName());
        telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        // The idle slot gets the headphone adapter and the off-hook slot gets the call adapter;
        // listen with LISTEN_CALL_STATE then sends call-state changes to this listener.
        phoneListener = new CallStateListener();
        phoneListener.setIdleListener(headPhoneListener);
        phoneListener.setOffHookListener(phoneCallListener);
        telephonyManager.listen(phoneListener,
                PhoneStateListener.LISTEN_CALL_STATE);

        // usePaper starts true, so a subclass must clear it before loadData runs to skip creating
        // the controller; onDestroy then finds a null controller.
        if (usePaper) {
            paperController = PaperController.create(self);
        }
    }

    @Override
    protected void initView() {
        backButton = findViewById(ControlResources.backButton);
        titleTextView = (TextView) findViewById(ControlResources.titleTextView);
        trackSeekBar = (SeekBar) findViewById(ControlResources.trackSeekbar);
        progressTextView = (TextView) findViewById(ControlResources.progressTextView);
        previousButton = findViewById(ControlResources.previousButton);
        playButton = findViewById(ControlResources.playButton);
        nextButton = findViewById(ControlResources.nextButton);
        showToolButton = findViewById(ControlResources.showToolButton);
        speedButton = findViewById(ControlResources.speedButton);
    }

    private void readIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        // Keys map as follows: cwID to courseId, cwareID to coursewareId, cwareUrl to
        // coursewareUrl and cwareName to coursewareName; any missing string key yields null.
        courseId = bundle.getString("cwID");
        coursewareId = bundle.getString("cwareID");
        coursewareUrl = bundle.getString("cwareUrl");
        coursewareName = bundle.getString("cwareName");
        videoIndex = bundle.getInt("index");
        videos = (ArrayList) bundle.getSerializable("videos");
        videoUrl = bundle.getString("url");
        Logger.info(tag, "cwID=" + courseId + " cwareID=" + coursewareId + " cwareUrl=" + coursewareUrl + " videoIndex=" + videoIndex + " url=" + videoUrl);
    }
}
