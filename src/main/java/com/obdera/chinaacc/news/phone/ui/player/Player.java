/*
 * An activity that plays one course item as video or audio next to a synced HTML handout. onCreate
 * reads the content type, builds a PlaybackDataSource over the base class's video list, then
 * builds either a Vitamio-based core or VideoPlayUI and attaches the callback objects to it. The
 * handout's time nodes and its loaded and enabled flags are static, so they outlive one activity
 * instance until onDestroy or switchItem clears them. While playing, refreshProgress maps the
 * position to a div id and moves the Paper; the Paper's sync listener goes the other way through
 * findPaperTime. Toolbars slide in and out and are hidden by a delayed handler message, and drag
 * gestures build a seek target that seekToTarget applies.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.adapter.PlayerVideoListAdapter;
import com.obdera.chinaacc.news.phone.config.ConfigToken;
import com.obdera.chinaacc.news.phone.model.CwareItem;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
import com.obdera.chinaacc.news.phone.ui.ModelApplication;
import com.obdera.chinaacc.news.phone.ui.player.navigation.PlaybackDataSource;
import com.obdera.frame.logger.Logger;
import com.obdera.frame.player.BasePlayer;
import com.obdera.frame.player.PlayerEventCallback;
import com.obdera.frame.player.base.BaseAVPlayer;
import com.obdera.frame.player.base.GestureListener;
import com.obdera.frame.player.paper.PaperObserver;
import com.obdera.frame.player.paper.PaperSavedListener;
import com.obdera.frame.player.paper.PaperUI;
import com.obdera.frame.player.paper.TimeListListener;
import com.obdera.frame.player.paper.TimeNode;
import com.obdera.lib.util.NetworkUtils;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.util.TimeUtil;
import com.obdera.lib.widget.ToastUtil;

import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.CPUUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器
 *
 */
public class Player extends BasePlayer {
    /**
     * 讲义时间节点列表
     */
    protected static List<TimeNode> paperItems = new ArrayList<TimeNode>();
    /**
     * 判断是否已经加载过讲义
     */
    protected static boolean paperLoaded = false;
    /**
     * 判断是否启用讲义
     */
    protected static boolean paperEnabled = false;
    /**
     * 当前讲义内容
     */
    protected static String paperContent = null;
    /**
     * 返回按钮
     */
    private Button backButton2;
    /**
     * 播放器主要窗体
     */
    private LinearLayout videoView;
    /**
     * 播放时间文本框
     */
    private TextView durationTextView;
    /**
     * 顶部工具栏
     */
    View toolbarTop;
    /**
     * 底部工具栏
     */
    View toolbarBottom;

    /**
     * Slide-out animations move the toolbars 80 px off screen over 500 ms; initListener attaches
     * listeners that hide each bar at the end.
     */
    private TranslateAnimation slideOutTop;
    private TranslateAnimation slideOutBottom;
    /**
     * 视频选择对话框
     */
    AlertDialog videoDialog;
    /**
     * 字体大小选择对话框
     */
    AlertDialog fontDialog;
    /**
     * 亮度调节对话框
     */
    AlertDialog brightDialog;

    /**
     * 切换到讲义按钮
     */
    private ImageButton paperButton;
    /**
     * 音频信息
     */
    private ImageButton contentButton;
    /**
     * 亮度调节
     */
    private ImageButton brightButton;
    /**
     * 字号调节
     */
    private ImageButton fontButton;
    /**
     * 切换到视频按钮
     */
    private ImageButton videoButton;
    /**
     * 音频信息点击监听
     */
    private View.OnClickListener contentButtonListener = new ActionClickListener(
            this);
    /**
     * 字号调节点击监听
     */
    private View.OnClickListener fontButtonListener = new FontClickListener(
            this);
    /**
     * 亮度调节点击监听
     */
    private View.OnClickListener brightButtonListener = new OptionClickListener(
            this);
    private View.OnTouchListener toolbarTouchListener = new ConsumeTouchListener(this);
    /**
     * 播放列表数据
     */
    PlaybackDataSource playbackData;
    private ModelApplication app;
    /**
     * Read from the "type" extra: 0 selects the video layout, any other value the audio layout.
     */
    int contentType;
    /**
     * 讲义容器布局
     */
    private LinearLayout paperLayout;

    /**
     * 开启进入动画
     */
    TranslateAnimation slideInTop;
    TranslateAnimation slideInBottom;

    /**
     * 滑动条操作值
     */
    private int seekTarget;
    /**
     * 亮度调节界面
     */
    private View volumeBrightnessLayout;
    private ImageView operationBg;
    private TextView fastTextView;
    /**
     * 滑动条操作基准
     */
    private int seekBase = -1;
    /**
     * 暂停时记录的播放位置
     */
    int savedPosition;


    /**
     * 退出按钮点击监听
     */
    private View.OnClickListener backClickListener = new PlayerCloseListener(this);
    /**
     * 讲义按钮切换音频视音监听
     */
    private View.OnClickListener previousClickListener = new PreviousClickListener(this);
    /**
     * 下一个视频点击监听
     */
    private View.OnClickListener nextClickListener = new NextClickListener(this);
    /**
     * 播放 & 暂停点击监听
     */
    private View.OnClickListener playClickListener = new PlayerPlayPauseClickListener(this);
    /**
     * 进入讲义模式点击监听
     */
    private View.OnClickListener paperButtonListener = new PaperModeClickListener(this);
    /**
     * 恢复视音模式点击监听
     */
    private View.OnClickListener videoButtonListener = new VideoModeClickListener(this);

    private SeekBar.OnSeekBarChangeListener seekBarListener = new PlayerSeekBarListener(this);

    private DialogInterface.OnClickListener videoDialogItemListener = new PlayerDialogConfirmListener(
            this);
    private DialogInterface.OnClickListener videoDialogExitListener = new PlayerDialogCancelListener(
            this);
    /**
     * 字号修改监听
     */
    private DialogInterface.OnClickListener fontItemListener = new FontSizeDialogListener(this);
    /**
     * 字号修改取消监听
     */
    private DialogInterface.OnClickListener fontExitListener = new CancelDialogListener(this);
    /**
     * 亮度修改点击事件
     */
    private DialogInterface.OnClickListener brightItemListener = new BrightnessDialogListener(this);
    /**
     * 亮度修改取消事件
     */
    private DialogInterface.OnClickListener brightExitListener = new DismissDialogListener(this);

    /**
     * 定时器获取时间监听
     */
    private TimeListListener timeListListener = new PaperDataCallback(this);
    /**
     * UI监听
     */
    private PaperObserver paperObserver = new PlayerPaperObserver(this);
    /**
     * 下载讲义监听
     */
    private PaperSavedListener paperSavedListener = new PaperLoadCallback(this);
    /**
     * 讲义视图
     */
    Paper paper;
    /**
     * 讲义鼠标监听
     */
    private View.OnTouchListener paperTouchListener = new PlayerTouchListener(this);
    /**
     * 视频监听
     */
    private GestureListener gestureListener = new PlayerControlCallback(this);
    /**
     * 播放器准备完毕监听
     */
    private BaseAVPlayer.CompletionCallback completionCallback = new PlayerAutoNextListener(this);
    /**
     * 播放器错误监听
     */
    private BaseAVPlayer.ErrorCallback playerErrorListener = new PlayerConnectionErrorCallback(
            this);
    /**
     * 播放器时间监听
     */
    private PlayerEventCallback tapListener = new PlayerTapCallback(this);
    /**
     * 讲义同步监听
     */
    private PaperUI.SyncPlayerListener paperUiListener = new PaperUIListener(
            this);
    /**
     * 讲义同步监听
     */
    private Paper.OnSyncPlayerListener paperSyncListener = new PaperSeekListener(this);
    private BaseAVPlayer.PreparedCallback preparedCallback = new PlayerSpeedListener(this);

    /**
     * True only when VitamioVideoPlayer is the core; onResume then passes the screen size to it.
     */
    private boolean vitamioUsed;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setupPlayer reads contentType, playbackData and the tool flag set by the three calls
        // before it, so this order is required.
        super.onCreate(savedInstanceState);
        Logger.info(tag, "onCreate");
        readIntentExtras();
        initPlaybackData();
        checkVitamio();
        setupPlayer();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Bundle.getInt returns 0 for a missing key, so an intent without "type" opens in video
        // mode.
        contentType = bundle.getInt("type");
    }

    private void initPlaybackData() {
        app = (ModelApplication) getApplication();
        // videoIndex and videos come from the base class; the data source tracks the current item
        // from then on.
        playbackData = new PlaybackDataSource(videoIndex, videos);
    }

    private void checkVitamio() {
        // The tool flag is set from the CPU check only when the property reads "true"; otherwise
        // it keeps whatever value the base class gave it.
        if (properties.getProperty("hasVitamio").equals("true")) {
            setToolEnabled(CPUUtils.isVitamioSupport());
        }
    }

    @Override
    protected void initView() {
        super.initView();

        backButton2 = (Button) findViewById(R.id.backButton);
        videoView = (LinearLayout) findViewById(R.id.videoView);
        toolbarTop = findViewById(R.id.toolbarTop);
        toolbarBottom = findViewById(R.id.toolbarBottom);
        durationTextView = (TextView) findViewById(R.id.durationTextView);

        paperButton = (ImageButton) findViewById(R.id.paperButton);
        contentButton = (ImageButton) findViewById(R.id.contentButton);
        brightButton = (ImageButton) findViewById(R.id.brightButton);
        fontButton = (ImageButton) findViewById(R.id.fontButton);
        videoButton = (ImageButton) findViewById(R.id.videoButton);

        // Arguments are fromX, toX, fromY, toY in pixels, so the top bar enters from 80 px above
        // its place and the bottom bar from 80 px below.
        slideInTop = new TranslateAnimation(0, 0, -80, 0);
        slideOutTop = new TranslateAnimation(0, 0, 0, -80);
        slideOutTop.setDuration(500);
        slideInTop.setDuration(500);

        slideInBottom = new TranslateAnimation(0, 0, 80, 0);
        slideOutBottom = new TranslateAnimation(0, 0, 0, 80);
        slideOutBottom.setDuration(500);
        slideInBottom.setDuration(500);

        paperLayout = (LinearLayout) findViewById(R.id.paperLayout);
        volumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        operationBg = (ImageView) findViewById(R.id.operation_bg);
        fastTextView = (TextView) findViewById(R.id.fast_textview);
    }

    /**
     * 根据上课的内容的类型，来设置初始化的播放器
     */
    private void setupPlayer() {
        setupPaper();
        titleTextView.setText(playbackData.getCurrentItem().getTitle());
        this.playbackData.loadPage(-1, 0);
        if (contentType == 0) {
            showVideoMode();
        } else {
            showAudioMode();
        }
        // The branches are tried in order and the first match wins; Vitamio is chosen only when
        // the property is not "false", the user has not picked the system player, the tool flag is
        // on and Vitamio reports its player library present.
        String hasVitamio = properties.getProperty("hasVitamio");
        // 使用 android 内部播放器的条件有3种
        // 1， properties 设置为没有支持vitamio
        // 2， 没有支持到vitamio的so文件库，手机不支持到vitamio播放
        // 3， 用户选择了使用系统播放器
        if (hasVitamio.equals("false")) {
            vitamioUsed = false;
            playerCore = new VideoPlayUI(self, handler, playbackData, this.coursewareId);
        } else if (AppSettings.getInstance().isUseSysMediaPlayer()) {
            vitamioUsed = false;
            playerCore = new VideoPlayUI(self, handler, playbackData, this.coursewareId);
        } else if (getToolEnabled() && Vitamio.hasLibPlayer(self)) {
            // 使用vitamio的条件
            // 1, 设置支持vitamio, 有libPlayer.so, 用户选择使用vitamio
            vitamioUsed = true;
            playerCore = new VitamioVideoPlayer(self, handler, playbackData, this.coursewareId);
        } else {
            vitamioUsed = false;
            playerCore = new VideoPlayUI(self, handler, playbackData, this.coursewareId);
        }
        // The same five callbacks go to whichever core was built above.
        playerCore.setCompletionCallback(completionCallback);
        playerCore.setErrorCallback(playerErrorListener);
        playerCore.setPlayerListener(tapListener);
        playerCore.setPreparedCallback(preparedCallback);
        playerCore.setGestureListener(gestureListener);
    }

    /**
     * 初始化讲义
     */
    private void setupPaper() {
        // 初始化讲义
        paper = new Paper(this);
        paperLayout.addView(paper);
        paper.setOnSyncPlayerListener(paperSyncListener);
        paper.setOnTouchListener(paperTouchListener);
        // The same touch listener is set on the web view and on its container, so touches on
        // either reach it.
        paperLayout.setOnTouchListener(paperTouchListener);
        // 加载讲义数据
        if (!paperEnabled || !paperLoaded) {
            HandoutLoader paperLoader = new HandoutLoader(handler, coursewareId,
                    playbackData.getVideoId(), coursewareUrl);
            paperLoader.load();
        }
    }

    /**
     * 播放器显示类型(视音)
     */
    final void showVideoMode() {
        // showTools doubles as the mode marker: true means video mode, and switchItem reads it to
        // reopen the same mode.
        showTools = true;
        paperLayout.setVisibility(View.GONE);
        videoView.setVisibility(View.VISIBLE);
        paperButton.setVisibility(View.VISIBLE);
        this.videoButton.setVisibility(View.GONE);
    }

    /**
     * 播放器显示类型(讲义)
     */
    final void showPaperMode() {
        showTools = false;
        paperLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        this.videoButton.setVisibility(View.VISIBLE);
        paperButton.setVisibility(View.GONE);
    }

    /**
     * 播放器显示类型(音频)
     */
    private void showAudioMode() {
        // Unlike the other two modes this leaves videoView as it is and hides both switch buttons,
        // so audio content cannot toggle to video.
        showTools = false;
        paperLayout.setVisibility(View.VISIBLE);
        this.videoButton.setVisibility(View.GONE);
        paperButton.setVisibility(View.GONE);
    }

    @Override
    protected void onHeadPhoneChanged() {
        // 开始播放
        // The call state listener (loadData) may report before the core is built.
        if (playerCore != null && playerCore.isReady()) {
            // showPauseState starts the core and shows the pause icon, so a headphone change
            // resumes playback and hides the bars.
            showPauseState();
            hideToolbar();
        }
    }

    @Override
    protected void onPhoneStateChanged() {
        // 暂停播放
        if (playerCore != null && playerCore.isReady()) {
            // showPlayState pauses the core and shows the play icon, and the toolbar is brought
            // back while paused.
            showPlayState();
            showToolbar();
        }
    }

    @Override
    protected void setupWindow() {
        setContentView(R.layout.player);
    }

    @Override
    protected void initListener() {
        // 播放器UI监听
        backButton2.setOnClickListener(backClickListener);
        previousButton.setOnClickListener(previousClickListener);
        playButton.setOnClickListener(playClickListener);
        nextButton.setOnClickListener(nextClickListener);
        paperButton.setOnClickListener(paperButtonListener);
        videoButton.setOnClickListener(videoButtonListener);
        trackSeekBar.setOnSeekBarChangeListener(seekBarListener);
        contentButton.setOnClickListener(contentButtonListener);
        brightButton.setOnClickListener(brightButtonListener);
        fontButton.setOnClickListener(fontButtonListener);

        // Each slide-out animation hides its bar when it ends and each slide-in shows it; the
        // toolbars get their own touch listener.
        slideOutTop.setAnimationListener(new HideOnAnimationEnd(toolbarTop));
        slideInTop.setAnimationListener(new ViewShowAnimationListener(toolbarTop));
        slideOutBottom.setAnimationListener(new HideOnAnimationEnd(toolbarBottom));
        slideInBottom.setAnimationListener(new ViewShowAnimationListener(toolbarBottom));
        toolbarBottom.setOnTouchListener(toolbarTouchListener);
        toolbarTop.setOnTouchListener(toolbarTouchListener);

    }

    /**
     * 修改播放状态
     */
    final void showPlayState() {
        // 修改播放暂停图表
        playerCore.onPause();
        // Named for the icon it shows, not for the player state: this pauses playback.
        playButton.setBackgroundResource(R.drawable.play_button);
    }

    /**
     * 修改暂停状态
     */
    final void showPauseState() {
        // 修改播放暂停图标
        playerCore.onStart();
        // Starts playback and shows the pause icon.
        playButton.setBackgroundResource(R.drawable.pause_button);
    }

    /**
     * 根据当前时间同步讲义位置
     */
    final void syncPaperText() {
        // 同步播放器对应的讲义标签
        int rawTime = playerCore.getCurrentPosition() / 1000;
        // Position is cut to whole seconds, so 65432 ms looks up second 65; the Paper is moved
        // only for a non-empty id that differs from the stored one, so refresh ticks inside the
        // same node do nothing.
        String divId = findPaperText(rawTime);
        if (StringUtil.isNotEmpty(divId) && !divId.equals(paper.getDivID())) {
            paper.setDivID(divId);
            paper.syncPaper(divId);
        }
    }

    private String findPaperText(int totalTime) {
        // Returns the first node whose half-open range [start, end) holds the second: with nodes
        // 0–60 as d1 and 60–120 as d2, 65 gives d2 and 120 gives an empty string; it is also empty
        // while the handout is disabled.
        if (paperEnabled && paperItems != null) {
            for (TimeNode timeNode : paperItems) {
                int duraTime = timeNode.getStartTime();
                int waitTime = timeNode.getEndTime();
                // 查询duraTime~waitTime 的设置 以及对应的div名称
                if (totalTime >= duraTime && totalTime < waitTime) {
                    return timeNode.getDivId();
                }
            }
        }
        return "";
    }

    /**
     * 显示工具栏
     */
    final void showToolbar() {
        // Calling this while the toolbars are shown hides them instead, so it acts as a toggle.
        if (!toolbarShown) {
            // 显示标题栏与面板
            toolbarShown = true;
            toolbarBottom.startAnimation(slideInBottom);
            toolbarTop.startAnimation(slideInTop);
            // 定时隐藏
            handler.removeMessages(131072);
            // Removing any pending 131072 message before queuing a new one 10000 ms later restarts
            // the timer instead of stacking hides.
            handler.sendEmptyMessageDelayed(131072, 10000);
        } else {
            handler.removeMessages(131072);
            // Here a shown toolbar is hidden, though hideToolbar only does so while playing and
            // not touched.
            hideToolbar();
        }
    }

    /**
     * 显示video列表
     */
    final void showVideoMenu() {
        // Each dialog is built once and reused; the checked item is the videoIndex at build time,
        // and the font and brightness lists start checked at items 1 and 0.
        if (videoDialog == null) {
            // 添加选择菜单
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.video_title));
            PlayerVideoListAdapter adapter = new PlayerVideoListAdapter(this, videos);
            dialog.setSingleChoiceItems(adapter, videoIndex, videoDialogItemListener);
            dialog.setNegativeButton(R.string.exit, videoDialogExitListener);
            videoDialog = dialog.create();
        }
        videoDialog.show();
    }

    /**
     * 显示字号列表
     */
    final void showFontMenu() {
        if (fontDialog == null) {
            // 添加选择菜单
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.font_title);
            dialog.setSingleChoiceItems(getResources().getStringArray(R.array.fonts), 1,
                    fontItemListener);
            dialog.setNegativeButton(R.string.exit, fontExitListener);
            fontDialog = dialog.create();
        }
        fontDialog.show();
    }

    /**
     * 显示亮度列表
     */
    final void showBrightMenu() {
        if (brightDialog == null) {
            // 添加选择菜单
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(R.string.bright_title);
            dialog.setSingleChoiceItems(getResources().getStringArray(R.array.brights), 0,
                    brightItemListener);
            dialog.setNegativeButton(R.string.exit, brightExitListener);
            brightDialog = dialog.create();
        }
        brightDialog.show();
    }

    /**
     * 播放跳跃
     *
     * @param delta 拖动比例
     */
    void fastForward(float delta) {
        // Unlike showToolbar this never toggles: it slides both bars in and cancels the auto-hide
        // for the length of the drag.
        toolbarShown = true;
        toolbarBottom.startAnimation(slideInBottom);
        toolbarTop.startAnimation(slideInTop);
        handler.removeMessages(131072);
        // 第一次
        if (seekBase == -1) {
            // seekBase of -1 means no drag is running; the start position is taken once per drag,
            // so each delta is measured from where the drag began, and a negative position counts
            // as 0.
            seekBase = playerCore.getCurrentPosition();
            if (seekBase < 0) {
                seekBase = 0;
            }
            volumeBrightnessLayout.setVisibility(View.VISIBLE);
        }
        // A positive product (a forward drag) selects the fast_foward image, and zero or negative
        // selects fast_rewind.
        if (playerCore.getDuration() * delta > 0) {
            // The sign of the product follows delta when the duration is positive.
            operationBg.setImageResource(R.drawable.fast_foward);
        }else {
            operationBg.setImageResource(R.drawable.fast_rewind);
        }
        // Target = getDuration() * delta + seekBase. With a total of 600000 ms, delta 0.1 and base
        // 120000, the target is 180000 ms.
        seekTarget = (int) (playerCore.getDuration() * delta) + seekBase;
        // A target at or past getDuration() is pulled back to 5000 ms before it, and a negative
        // one to 0, so the bar stays inside the range setSeekProgress sets.
        if (seekTarget >= playerCore.getDuration()) {
            seekTarget = playerCore.getDuration() - 5000;
        } else if (seekTarget < 0) {
            seekTarget = 0;
        }
        // The bar moves to the target at once, but playback moves only when seekToTarget runs.
        setSeekProgress(seekTarget);
        // 时间文字
        progressTextView.setText(TimeUtil.formatTime(seekTarget / 1000));
        progressTextView.invalidate();
        // The overlay shows the target time in colour followed by a slash and the total time.
        fastTextView.setText(Html.fromHtml("<font color='#0E85C5'>" + TimeUtil.formatTime(seekTarget / 1000) + "</font>/" + TimeUtil.formatTime(playerCore.getDuration() /1000)));
        fastTextView.invalidate();
    }

    /**
     * 设置为当前时间
     */
    final void seekToTarget() {
        // The handout is synced straight after the seek instead of waiting for the next progress
        // refresh.
        playerCore.onProgress(seekTarget);
        syncPaperText();
    }

    /**
     * 重置调节窗体
     */
    final void resetSeek() {
        // Puts seekBase back to -1 so the next drag takes a new start position, and hides the
        // overlay.
        lastPosition = -1;
        seekBase = -1;
        volumeBrightnessLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 切换条目
     */
    final boolean switchItem(int mode) {
        // The callers move the data source to the chosen item first, so the title below is that
        // item's.
        CwareItem t = playbackData.getCurrentItem();
        if (t != null) {
            // Without a network the method returns false before the title, mode or playback
            // change.
            if (!NetworkUtils.isNetworkAvailable(self)) {
                ToastUtil.show(getApplicationContext(), R.string.global_no_internet);
                return false;
            }
            this.titleTextView.setText(t.getTitle());
            // Same call setupPlayer makes, with the caller's mode in place of 0.
            this.playbackData.loadPage(-1, mode);
            if (contentType == 0) {
                // Video content reopens in whichever of video or handout mode was showing.
                if (showTools) {
                    this.showVideoMode();
                } else {
                    this.showPaperMode();
                }
            } else {
                this.showAudioMode();
            }
            playerCore.onPause();
            // 重新设置播放
            playerCore.startPlayback(this.playbackData.getCacheDir(), ConfigToken.token,
                    this.playbackData.getPlayName(), app.getUid());
            // 重置讲义状态
            resetPaperState();
            // 重新加载讲义资源
            if (!paperEnabled || !paperLoaded) {
                // 加载讲义数据
                HandoutLoader paperLoader = new HandoutLoader(handler, coursewareId,
                        playbackData.getVideoId(), coursewareUrl);
                paperLoader.load();
            }
            return true;
        }
        // No current item leaves everything unchanged.
        return false;
    }

    /**
     * 设定时间段提示框
     *
     * @param completePos 当前进度
     */
    final void setSeekProgress(int completePos) {

        // getDuration() serves as the bar's maximum here; when it is 0 a 180000 ms default is used
        // so setMax never gets 0.
        int duration = playerCore.getDuration();

        if (duration == 0) {
            // 默认值（180秒）
            duration = 180000;
        }
        this.trackSeekBar.setMax(duration);
        // Progress is set only for 0 ≤ pos < max: with a max of 600000, a position of 600000 or -1
        // leaves the bar where it was.
        if (completePos >= 0 && completePos < trackSeekBar.getMax()) {
            trackSeekBar.setProgress(completePos);
        }
    }

    /**
     * 根据讲义标签查找对应的开始时间
     *
     * @param divId 讲义标签
     */
    int findPaperTime(String divId) {
        if (paperEnabled && paperItems != null) {
            for (TimeNode timeNode : paperItems) {
                // Returns the start second of the first node with an equal div id; with no match
                // or the handout disabled it returns 0, the start of the media.
                if (timeNode.getDivId().equals(divId)) {
                    return timeNode.getStartTime();
                }
            }
        }
        return 0;
    }

    /**
     * 隐藏工具条
     */
    final void hideToolbar() {
        // All three conditions must hold, so the bars stay visible while paused or while the core
        // reports a touch.
        if (toolbarShown && playerCore.isPlaying() && !playerCore.isTouching()) {
            toolbarBottom.startAnimation(slideOutBottom);
            toolbarTop.startAnimation(slideOutTop);
            toolbarShown = false;
        }
    }

    /**
     * 更新时间显示
     */
    final void refreshProgress() {
        // Nothing updates while not playing, so the bar and times keep their last values when
        // paused.
        if (playerCore.isPlaying()) {
            setSeekProgress(playerCore.getCurrentPosition());
            // 同步当前时间的讲义位置
            syncPaperText();

            // Both times are shown in whole seconds.
            String currentDuration = TimeUtil.formatTime(playerCore.getCurrentPosition() / 1000);
            String totalDuration = TimeUtil.formatTime(playerCore.getDuration() / 1000);

            progressTextView.setText(currentDuration);
            durationTextView.setText(totalDuration);
        }
    }

    @Override
    protected void initData() {
        // The base handler is replaced with PlayerHandler, which receives the delayed 131072
        // messages.
        handler = new PlayerHandler(this);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onResume() {
        Logger.info(tag, "onResume");
        // Called through showToolbar, so a bar already shown is hidden instead.
        showToolbar();
        if (vitamioUsed) {
            // 获取屏幕的长和宽
            int width = getWindowManager().getDefaultDisplay().getWidth();
            int height = getWindowManager().getDefaultDisplay().getHeight();
            // 按较长边为宽度设置画面大小
            if (width > height) {
                playerCore.onSizeChanged(width, height);
            } else {
                playerCore.onSizeChanged(height, width);
            }
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        Logger.info(tag, "onStart");
        onHeadPhoneChanged();
        super.onStart();
    }

    @Override
    protected void onPause() {
        Logger.info(tag, "onPause");
        if (playerCore != null) {
            // 记录当前播放位置
            savedPosition = playerCore.getCurrentPosition();
            playerCore.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        Logger.info(tag, "onStop");
        // onStart calls onHeadPhoneChanged and onStop calls onPhoneStateChanged, so leaving the
        // screen pauses playback and coming back resumes it, each only once the core is ready.
        onPhoneStateChanged();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Logger.info(tag, "onDestroy");
        // Playback is stopped before release, and the static handout flags and nodes are cleared
        // so the next player loads again.
        playerCore.stopPlayback();
        playerCore.release();
        paper.release();
        paperLoaded = false;
        paperEnabled = false;
        paperItems = new ArrayList<TimeNode>();
        super.onDestroy();
    }

    /**
     * 重置讲义状态
     */
    private void resetPaperState() {
        // Same reset as onDestroy, plus clearing the stored div so the first sync of the new item
        // goes through.
        paperLoaded = false;
        paperEnabled = false;
        paperItems = new ArrayList<TimeNode>();
        paper.setDivID("");
    }

    @Override
    protected void onNetworkConnected() {
        Logger.info(tag, "connected........");
        // Only a built core that is neither ready nor playing is resumed, so a connect event
        // during normal playback does nothing.
        if (playerCore != null && !playerCore.isReady() && !playerCore.isPlaying()) {
            playerCore.resume();
        }
    }

    @Override
    protected void onNetworkDisconnected() {
        Logger.info(tag, "disconnected........");
        if (playerCore != null) {
            // The position is kept and the core stopped, and the button shows the play icon to
            // match.
            savedPosition = playerCore.getCurrentPosition();
            playerCore.onStop();
            playButton.setBackgroundResource(R.drawable.play_button);
        }
    }
}
