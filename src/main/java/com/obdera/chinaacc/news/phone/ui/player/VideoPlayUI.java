/*
 * Plays video through an Android MediaPlayer behind the base player interface, either from a
 * stream address or from a downloaded file decrypted into videofile.mp4 in its folder. onLoad must
 * create or reset the media player before playFile or playStream; onPrepared then sets ready and
 * hands over to the prepared callback, and start, pause and seek do nothing until ready is set.
 * Surface creation starts playback, while surface destruction sets a flag that blocks playStream,
 * onPrepared and onCompletion. Errors and completion leave through the error and completion
 * callbacks.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.config.ConfigToken;
import com.obdera.chinaacc.news.phone.ui.ModelApplication;
import com.obdera.chinaacc.news.phone.ui.player.navigation.PlaybackDataSource;
import com.obdera.frame.data.AppPreferences;
import com.obdera.frame.logger.Logger;
import com.obdera.frame.player.base.BaseAVPlayer;
import com.obdera.frame.player.base.VideoFileDecrypter;
import com.obdera.lib.util.FileUtil;
import com.obdera.lib.util.StringUtil;
import com.obdera.lib.widget.DialogUtil;
import com.obdera.lib.widget.ToastUtil;

import java.io.File;

import javax.crypto.BadPaddingException;

public class VideoPlayUI extends BaseAVPlayer implements
		OnBufferingUpdateListener, OnCompletionListener, OnErrorListener,
		OnInfoListener, OnPreparedListener, OnSeekCompleteListener,
		OnVideoSizeChangedListener, SurfaceHolder.Callback {
	private ModelApplication app;
	/**
	 * Set in surfaceDestroyed and cleared in surfaceCreated.
	 */
	private boolean surfaceDestroyed = false;
	private ProgressBar progressBar;
	private PlaybackDataSource playData;
	/**
	 * Null until onLoad runs, and null again after release or after any error code other than
	 * unknown.
	 */
	public MediaPlayer mediaPlayer; // 媒体播放器

	/**
	 * The activity layout must contain surfaceView, progressBar and playButton; registering as the
	 * holder callback makes surfaceCreated start playback.
	 */
	public VideoPlayUI(Activity activity, Handler handler,
			PlaybackDataSource dataSource, String path) {
		this.activity = activity;
		this.app = (ModelApplication) activity.getApplicationContext();
		this.playData = dataSource;
		this.localPath = path;
		this.handler = handler;

		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		surfaceView = (SurfaceView) activity.findViewById(R.id.surfaceView);
		surfaceView.setVisibility(View.VISIBLE);
		surfaceView.setOnTouchListener(touchListener);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceHolder.addCallback(this);

		progressBar = (ProgressBar) activity.findViewById(R.id.progressBar);
		contentView = (ImageView) activity.findViewById(R.id.playButton);

	}

	@Override
	public void setErrorCallback(ErrorCallback callback) {
		this.errorCallback = callback;
	}

	@Override
	public void playFile(String dir, String key) {
		if (activity == null || activity.isFinishing()) {
			return;
		}
		if (StringUtil.isEmpty(key)) {
			// An empty key means the key stored with the download.
			key = AppPreferences.getInstance().getString(localPath + playData.getVideoKey());
		}
		if (StringUtil.isEmpty(dir) || StringUtil.isEmpty(key)) {
			ToastUtil.show(activity.getApplicationContext(), "读取下载课件失败！");
			return;
		}

		// mediaPlayer must have been created by onLoad first; any failure other than a key mismatch
		// is reported through errorCallback.
		try {
			// 开始解密文件
			boolean decrypted = VideoFileDecrypter.decryptVideo(activity, dir, key);
			// The decrypted output is read from videofile.mp4 in dir; if decryptVideo returns
			// false, nothing is prepared and no error is reported.
			if (decrypted) {
				mediaPlayer.setDataSource(dir + File.separator
						+ "videofile.mp4");
				mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

				// Only play mode 0 attaches the surface; other modes leave the display unset.
				if (playData.getPlayMode() == 0) {
					mediaPlayer.setDisplay(surfaceHolder);
				}
				mediaPlayer.prepare();
			}
		} catch (BadPaddingException e1) {
			// A padding failure is treated as a wrong key: the retry passes the stored key itself,
			// so a second failure with that key reaches the toast and the recursion stops after
			// one level.
			e1.printStackTrace();
			Logger.debug("AVPlayUI", e1.toString());
			String videoKey = AppPreferences.getInstance().getString(
					localPath + playData.getVideoKey());
			if (StringUtil.isNotEmpty(videoKey) && !videoKey.equals(key)) {
				// 如果有存储的密钥,并且密钥不相等，就用新的密钥重新播放
				playFile(dir, videoKey);
			} else {
				ToastUtil.show(activity.getApplicationContext(), "读取下载课件失败！");
			}
		} catch (Exception e) {
			// Other failures, including a null mediaPlayer when onLoad has not run, go to
			// errorCallback if one is set.
			e.printStackTrace();
			if (errorCallback != null) {
				errorCallback.onPlayError();
			}
		}

	}

	@Override
	public void playStream(String source) {
		// Unlike playFile, this checks mediaPlayer for null, so a call before onLoad is ignored.
		if (activity == null || activity.isFinishing() || mediaPlayer == null) {
			return;
		}

		if (StringUtil.isEmpty(source)) {
			Logger.debug("AVPlayUI", "播放地址是空的" + source);
			return;
		}
		if (surfaceDestroyed) {
			Logger.info("AVPlayUI", "isSurfaceDestroyed ---" + surfaceDestroyed);
			return;
		}

		// If setDataSource fails, the method logs and returns before the loading indicator
		// appears.
		try {
			mediaPlayer.setDataSource(source);
		} catch (Exception e) {
			Logger.debug("AVPlayUI", e.toString());
			e.printStackTrace();
			return;
		}
		showLoading();
		mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		if (playData.getPlayMode() == 0) {
			mediaPlayer.setDisplay(surfaceHolder);
		}
		mediaPlayer.prepareAsync();

	}

	/**
	 * Sets playing and swaps the button to the pause image.
	 */
	@Override
	public void onStart() {
		if (!ready || mediaPlayer == null) {
			return;
		}

		playing = true;
		mediaPlayer.start();
		contentView.setBackgroundResource(R.drawable.pause_button);
	}

	@Override
	public void onPause() {
		if (!ready || mediaPlayer == null) {
			return;
		}

		playing = false;
		mediaPlayer.pause();
		contentView.setBackgroundResource(R.drawable.play_button);
	}

	/**
	 * Also clears ready, so start, pause and seek are ignored until the next prepare.
	 */
	@Override
	public void onStop() {
		if (mediaPlayer == null)
			return;
		playing = false;
		ready = false;
		mediaPlayer.stop();
	}

	/**
	 * After releasing, onLoad can create a new player, but all three callbacks must be set again.
	 */
	@Override
	public void release() {
		stopProgressTimer();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		// In storage mode 1 the decrypted videofile.mp4 in the cache folder is deleted here and in
		// beforeLoad.
		if (playData.getStorageMode() == 1) {
			String cacheFile = playData.getCacheDir() + File.separator
					+ "videofile.mp4";
			FileUtil.delete(cacheFile);
		}
		completionCallback = null;
		errorCallback = null;
		preparedCallback = null;
	}

	@Override
	public void setPlaybackSpeed(float speed) {
	}

	/**
	 * Negative positions are ignored; touching stays set until onSeekComplete clears it.
	 */
	@Override
	public void onProgress(int progress) {
		if (!ready || mediaPlayer == null) {
			return;
		} else if (progress >= 0) {
			touching = true;
			mediaPlayer.seekTo(progress);
		}

	}

	@Override
	public void beforeLoad() {
		playing = false;
		ready = false;
		touching = false;

		// 清除以前的缓存
		if (playData.getStorageMode() == 1) {
			String cacheFile = playData.getCacheDir() + File.separator
					+ "videofile.mp4";
			FileUtil.delete(cacheFile);
		}
		hideLoading();
	}

	@Override
	public int getCurrentPosition() {
		if (mediaPlayer != null) {
			currentPosition = mediaPlayer.getCurrentPosition();
			return currentPosition;
		}
		return 0;
	}

	/**
	 * Re-prepares the existing player in the background, so onPrepared runs again on success.
	 */
	@Override
	public void resume() {

		Logger.info("AVPlayUI", "reStart----------");
		if (mediaPlayer != null) {
			mediaPlayer.prepareAsync();
		}

	}

	/**
	 * The first call creates the player with this object registered for all seven listener
	 * interfaces; later calls stop and reset it so a new data source is accepted.
	 */
	@Override
	public void onLoad() {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);// 准备监听
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);

		} else {
			mediaPlayer.stop();
			mediaPlayer.reset();
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

		Logger.info("AVPlayUI", "surfaceChanged..........");

	}

	/**
	 * Each new surface restarts playback through startPlayback, so returning to the screen reloads
	 * the item.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		surfaceDestroyed = false;
		this.surfaceHolder = holder;
		Logger.info("AVPlayUI", "surfaceCreated.........." + (-1));
		this.startPlayback(playData.getCacheDir(), ConfigToken.token,
				playData.getPlayName(), app.getSid());

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		Logger.info("AVPlayUI", "surfaceDestroyed..........");

		surfaceDestroyed = true;
		// Video in play mode 0 needs the surface, so playback stops; other modes keep playing.
		if (playData.getPlayMode() == 0) {
			onStop();
		}
	}

	/**
	 * Unknown and track-lagging events show a network-check toast, and buffering start and end
	 * open and close a progress dialog; returning false leaves the info unhandled.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Log.i("AVPlayUI", "onInfo" + what);
		switch (what) {
		case MediaPlayer.MEDIA_INFO_UNKNOWN:
			ToastUtil.show(activity,
					activity.getString(R.string.player_load_net_check));
			break;
		case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
			ToastUtil.show(activity,
					activity.getString(R.string.player_load_net_check));
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START: // 开始缓存
			showBufferingDialog();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:// 缓存结束
			hideBufferingDialog();
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Clears the touching state set by onProgress, resumes playback if it was paused, and posts
	 * the toolbar-hide message after 10000 ms.
	 */
	@Override
	public void onSeekComplete(MediaPlayer mp) {
		touching = false;
		if (!playing) {
			onStart();
		}
		hideLoading();
		handler.sendEmptyMessageDelayed(131072, 10000);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {

		// 初始化视频窗口
		onSizeChanged(width, height);

	}

	/**
	 * Scales the video to fit the window while keeping its aspect ratio: for a 1280x720 window and
	 * 640x480 video, the window is wider, so yRatio 1.5 gives 960x720; for a 1920x800 video,
	 * xRatio 0.667 gives 1280x533.
	 */
	@Override
	public void onSizeChanged(int width, int height) {
		float windowWidth = activity.getWindowManager().getDefaultDisplay()
				.getWidth(); // 获取窗口宽
		float windowHeight = activity.getWindowManager().getDefaultDisplay()
				.getHeight(); // 获取窗口高
		float xRatio = windowWidth / width; // 算出窗口与宽要调整的比例
		float yRatio = windowHeight / height; // 算出窗口与高要调整的比例
		if ((windowWidth / windowHeight) > ((float) width / height)) {
			width = (int) (width * yRatio);
			height = (int) (height * yRatio);
		} else {
			width = (int) (width * xRatio);
			height = (int) (height * xRatio);
		}

		// 调整视频窗口
		ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = width;
		lp.height = height;
		surfaceView.setLayoutParams(lp);
		Logger.info("AVPlayUI", "onVideoSizeChanged..........");
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		Logger.info("AVPlayUI", "onBufferingUpdate" + percent);

	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {

		Logger.debug("AVPlayUI", "onError.........." + what);
		// An unknown error from a network source that never became ready is retried through
		// playFromIpList; otherwise it is reported.
		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN) {
			onStop();
			// Back to Idle, so the next setDataSource is accepted and the stop's own error is dropped.
			mediaPlayer.reset();
			if (playData.getStorageMode() != 1
					&& !ready) {
				playFromIpList();

			} else {
				hideLoading();
				if (errorCallback != null) {
					errorCallback.onPlayError();
				}
			}

		} else {
			// Any other error code releases the player, so onLoad must run before the next play.
			stopProgressTimer();
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;

			}
			playing = false;
			ready = false;
			hideLoading();
			if (errorCallback != null) {
				errorCallback.onPlayError();
			}
		}

		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.info("AVPlayUI", "onPrepared..........");
		if (!surfaceDestroyed) {
			ready = true;
			duration = mediaPlayer.getDuration(); // 获取视频总长度
			// preparedCallback must be set before preparing, since it is not checked for null
			// here.
			preparedCallback.onPrepared();
		} else {
			Logger.info("AVPlayUI", "isSurfaceDestroyed ---" + surfaceDestroyed);
		}
	}

	@Override
	public void onSeekTo(int pos) {
		if (mediaPlayer != null) {
			// Positions of 1 or less, or at or past the duration, skip the seek and the resume
			// toast; for example, 30000 in a 60000 clip seeks there, while 0 starts from the
			// current position.
			if (pos > 1 && pos < mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(pos);
				ToastUtil.show(activity.getApplicationContext(),
						R.string.player_tip_lastposition);

			}
			onStart();
			hideLoading();
		}

	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.info("AVPlayUI", "onCompletion..........");

		// 如果不是结束的时候释放
		if (!surfaceDestroyed) {
			loading = true;
			onStop();
			beforeLoad(); // 清理资源
			if (completionCallback != null) {
				completionCallback.onComplete();
			}
		}
	}

	/**
	 * Creates a new dialog on each call; hideBufferingDialog cancels only the one referenced last.
	 */
	private void showBufferingDialog() {
		loadingDialog = DialogUtil.createProgressDialog(activity,
				activity.getString(R.string.loading_message));
		loadingDialog.show();
	}

	private void hideBufferingDialog() {
		if (loadingDialog != null) {
			loadingDialog.cancel();
		}
	}

}
