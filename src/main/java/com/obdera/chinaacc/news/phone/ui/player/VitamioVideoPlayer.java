/*
 * Plays a course item with the Vitamio MediaPlayer on the activity's surfaceView, from a locally
 * decrypted file (playFile) or a stream URL (playStream). surfaceCreated calls startPlayback, and
 * onLoad must have created or reset the player before a data source is set. The ready flag, set in
 * onPrepared, gates onStart, onPause and onProgress. Player events drive the base class's flags,
 * its prepared, completion and error callbacks, and the play button image, and release tears
 * everything down. The chrominance setting picks the surface pixel format and the video chroma the
 * same way in each place.
 */
package com.obdera.chinaacc.news.phone.ui.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.obdera.chinaacc.news.phone.R;
import com.obdera.chinaacc.news.phone.config.ConfigToken;
import com.obdera.chinaacc.news.phone.settings.AppSettings;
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

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.utils.CPUUtils;

import java.io.File;

import javax.crypto.BadPaddingException;

public class VitamioVideoPlayer extends BaseAVPlayer implements
		SurfaceHolder.Callback, MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnVideoSizeChangedListener {

	private ModelApplication app; // 全局共享数据

	private MediaPlayer mediaPlayer;
	/**
	 * Set to the surface size in surfaceChanged and overwritten with the video's own size in
	 * onSizeChanged, where they fix the surface buffer size.
	 */
	private int videoWidth;
	private int videoHeight;

	/**
	 * Supplies the play mode (0 attaches the surface as display), the storage mode (1 deletes the
	 * decrypted copy on load and release), cache dir, key name and play name.
	 */
	private PlaybackDataSource playData;

	public VitamioVideoPlayer(Activity activity, Handler handler,
			PlaybackDataSource playData, String localPath) {
		this.activity = activity;
		app = (ModelApplication) activity.getApplicationContext();

		this.playData = playData;
		this.handler = handler;
		this.localPath = localPath;
		audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

		surfaceView = (SurfaceView) activity.findViewById(R.id.surfaceView);
		surfaceView.setVisibility(View.VISIBLE);

		surfaceView.setOnTouchListener(touchListener);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(VitamioVideoPlayer.this);

		// A negative chrominance lets CPUUtils choose the pixel format; 1 selects RGBA_8888 and
		// any other value RGB_565.
		if (AppSettings.getInstance().getChrominance() < 0)
			CPUUtils.setPixelFormat(surfaceHolder);
		else
			surfaceHolder.setFormat(AppSettings.getInstance().getChrominance() == 1 ? PixelFormat.RGBA_8888
							: PixelFormat.RGB_565);

		// The play button whose background onStart and onPause swap between pause and play images.
		contentView = (ImageView) activity.findViewById(R.id.playButton);
	}

	@Override
	public void setErrorCallback(ErrorCallback errorCallback) {
		this.errorCallback = errorCallback;
	}

	/**
	 * Decrypts the downloaded course into videofile.mp4 under path, then prepares it
	 * synchronously. An empty key is replaced by the key stored with the download. It returns early
	 * if the activity is finishing, or if path or key is still empty.
	 */
	@Override
	public void playFile(String path, String key) {
		if (activity == null || activity.isFinishing())
			return;

		if (StringUtil.isEmpty(key))
			// An empty key means the key stored with the download.
			key = AppPreferences.getInstance().getString(localPath + playData.getVideoKey());

		if (StringUtil.isEmpty(path)
				|| StringUtil.isEmpty(key)) {
			ToastUtil.show(activity.getApplicationContext(), "读取下载课件失败！");
			return;
		}

		try {
			// 解密视频
			boolean result = VideoFileDecrypter.decryptVideo(activity, path,
					key);
			// A false result ends the call silently, with no toast and no error callback.
			if (!result)
				return;

			mediaPlayer.setDataSource(path + File.separator + "videofile.mp4");
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// Only play mode 0 attaches the surface; other modes are prepared without a display.
			if (playData.getPlayMode() == 0)
				mediaPlayer.setDisplay(surfaceHolder);

			// prepare() blocks until the player is ready, unlike prepareAsync in playStream.
			mediaPlayer.prepare();

			if (AppSettings.getInstance().getChrominance() < 0)
				CPUUtils.setVideoChroma(mediaPlayer);
			else if (AppSettings.getInstance().getChrominance() == 1)
				mediaPlayer.setVideoChroma(1);
			else
				mediaPlayer.setVideoChroma(0);

		} catch (BadPaddingException e) {
			e.printStackTrace();
			Logger.debug("AVPlayUIOfVitamio", e.toString());
			// 如果解密失败，则可能是密钥被更新，必须重新读取配置文件
			String newKey = AppPreferences.getInstance().getString(
					localPath + playData.getVideoKey());
			// The stored key is tried once more only if it differs from the one just used.
			// Example: called with K1 while preferences hold K2, the retry uses K2; if K2 fails
			// too, the reread gives K2 again, which equals the key in use, so the toast ends the
			// chain.
			if (StringUtil.isNotEmpty(newKey) && !newKey.equals(key)) {
				playFile(path, newKey);
			} else {
				ToastUtil.show(activity.getApplicationContext(),
						"读取下载课件失败！");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any other failure, such as from setDataSource or prepare, goes to errorCallback if
			// one is set.
			if (errorCallback != null)
				errorCallback.onPlayError();
		}
	}

	@Override
	public void playStream(String streamUrl) {
		if (activity == null || activity.isFinishing())
			return;

		// An empty URL is only logged; no loading indicator or error callback follows.
		if (StringUtil.isEmpty(streamUrl))
			Logger.debug("AVPlayUIOfVitamio", "播放地址是空的" + streamUrl);
		else {
			try {
				mediaPlayer.setDataSource(streamUrl);
			} catch (Exception e) {
				Logger.debug("AVPlayUIOfVitamio", e.toString());
				e.printStackTrace();
				// A rejected URL returns before showLoading and without calling errorCallback.
				return;
			}
			// Hidden later by onSeekTo, onSeekComplete, onError or beforeLoad.
			showLoading();
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);

			if (playData.getPlayMode() == 0)
				mediaPlayer.setDisplay(surfaceHolder);

			// Returns at once; onPrepared or onError reports the outcome.
			mediaPlayer.prepareAsync();

			if (AppSettings.getInstance().getChrominance() < 0)
				CPUUtils.setVideoChroma(mediaPlayer);
			else if (AppSettings.getInstance().getChrominance() == 1)
				mediaPlayer.setVideoChroma(1);
			else
				mediaPlayer.setVideoChroma(0);
		}
	}

	@Override
	public void onStart() {
		// Start and pause are ignored until onPrepared sets ready.
		if (ready && mediaPlayer != null) {
			playing = true;
			mediaPlayer.start();
			contentView.setBackgroundResource(R.drawable.pause_button);
		}
	}

	@Override
	public void onPause() {
		if (ready && mediaPlayer != null) {
			playing = false;
			mediaPlayer.pause();
			contentView.setBackgroundResource(R.drawable.play_button);
		}
	}

	@Override
	public void onStop() {
		// Not gated on ready, so onError, onCompletion and surfaceDestroyed can stop the player
		// before it is prepared.
		if (mediaPlayer != null) {
			playing = false;
			mediaPlayer.stop();
		}
	}

	/**
	 * Stops the progress timer before the player is released, then clears every callback so late
	 * events cannot reach the playData.
	 */
	@Override
	public void release() {
		stopProgressTimer();
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (playData.getStorageMode() == 1)
			FileUtil.delete(playData.getCacheDir() + File.separator+ "videofile.mp4");

		completionCallback = null;
		errorCallback = null;
		preparedCallback = null;
	}

	@Override
	public void onProgress(int progress) {
		if (ready && mediaPlayer != null) {
			// A negative progress is ignored; touching stays true until onSeekComplete clears it.
			if (progress >= 0) {
				touching = true;
				mediaPlayer.seekTo(progress);
			}
		}
	}

	@Override
	public void beforeLoad() {
		// Clears the flags so onStart and onPause do nothing until the next onPrepared.
		playing = false;
		ready = false;
		touching = false;
		// In storage mode 1 the decrypted videofile.mp4 is deleted from the cache dir before the
		// next item loads.
		if (playData.getStorageMode() == 1)
			FileUtil.delete(playData.getCacheDir() + File.separator+ "videofile.mp4");
		hideLoading();
	}

	@Override
	public int getCurrentPosition() {

		if (mediaPlayer != null) {
			// The position is also cached in currentPosition; with no player, 0 is returned and
			// the cache is left unchanged.
			currentPosition = (int) mediaPlayer.getCurrentPosition();
			return currentPosition;
		} else {
			return 0;
		}

	}

	@Override
	public void onLoad() {
		// The first call builds the player and registers this object for every event; later calls
		// stop and reset it to the idle state so a new data source can be set.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer(activity);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setBufferSize(0);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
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
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {

		Logger.info("AVPlayUIOfVitamio", "surfaceChanged..........");
		videoWidth = width;
		videoHeight = height;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		Logger.info("AVPlayUIOfVitamio", "surfaceCreated..........");
		// Runs each time the surface is created, including after it was destroyed and recreated.
		startPlayback(playData.getCacheDir(), ConfigToken.token, playData.getPlayName(),
				app.getUid());

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		Logger.info("AVPlayUIOfVitamio", "surfaceDestroyed..........");

		// In play mode 0 the surface is the display, so playback stops with it; other modes keep
		// playing.
		if (playData.getPlayMode() == 0) onStop();

	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		Logger.info("AVPlayUIOfVitamio", "onInfo.........." + what);
		switch (what) {
		// Buffering pauses playback and shows a dialog; when buffering ends, onStart resumes
		// playback only if ready.
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			Logger.info("AVPlayUIOfVitamio", "开始缓冲");
			 onPause();
			 showBufferingDialog();
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			Logger.info("AVPlayUIOfVitamio", "缓冲结束");
			onStart();
			hideBufferingDialog();
			break;
		}
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		touching = false;
		// A finished seek resumes playback if it was paused, hides loading and posts message
		// 131072 after 10 seconds.
		if (!playing)
			onStart();
		hideLoading();
		handler.sendEmptyMessageDelayed(131072, 10000);
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		// The size the player reports is not used; the layout is refit to the full display size.
		int maxWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
		int  maxHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
		onSizeChanged(maxWidth, maxHeight);
	}

	@Override
	public void onSizeChanged(int windowWidth, int windowHeight) {
		// 自适应窗口视频
		if (mediaPlayer != null) {
			Logger.info("AVPlayUIOfVitamio", "onVideoSizeChanged..........");
			float videoAspectRatio = mediaPlayer.getVideoAspectRatio();
			int videoHeight = mediaPlayer.getVideoHeight();
			int videoWidth = mediaPlayer.getVideoWidth();
			android.view.ViewGroup.LayoutParams lay = surfaceView
					.getLayoutParams();
			Log.e("AVPlayUIOfVitamio", "windowWidth==" + windowWidth + "    windowHeight==" + windowHeight);
			float windowRatio = ((float) windowWidth)
					/ ((float) windowHeight);
			float videoRatio = videoAspectRatio;
			if (!(0 <= 0.01f))
				videoRatio = 0;

			this.videoHeight = videoHeight;
			this.videoWidth = videoWidth;

			// Fits the video in the window at its aspect ratio. Example: a 1280x720 window (1.78)
			// with a 4:3 video (1.33) gives width (int)(720 * 1.33) = 960 and height 720; a 2:1
			// video gives width 1280 and height 1280 / 2 = 640.
			lay.width = (windowRatio < videoRatio) ? windowWidth
					: (int) (windowHeight * videoRatio);
			lay.height = windowRatio > videoRatio ? windowHeight
					: (int) (windowWidth / videoRatio);
			surfaceView.setLayoutParams(lay);
			// The surface buffer keeps the video's pixel size and is scaled to the layout computed
			// above.
			surfaceView.getHolder().setFixedSize(this.videoWidth,
					this.videoHeight);

		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Logger.debug("AVPlayUIOfVitamio", "onError.........." + what);
		switch (what) {
		case 1:
			onStop();
			// Back to Idle, so the next setDataSource is accepted and the stop's own error is dropped.
			mediaPlayer.reset();
			// If the storage mode is not 1 and onPrepared has not yet run, playFromIpList is
			// tried; otherwise loading is hidden and errorCallback, if set, is told.
			if (playData.getStorageMode() != 1 && !ready) {
				playFromIpList();
			} else {
				hideLoading();
				if (errorCallback != null)
					errorCallback.onPlayError();
			}
			break;
		}
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		Logger.info("AVPlayUIOfVitamio", "onPrepared..........");
		ready = true;

		duration = (int) mediaPlayer.getDuration();

		// preparedCallback must be set before preparing, because it is called here without a null
		// check.
		preparedCallback.onPrepared();

	}

	@Override
	public void onSeekTo(int progress) {
		if (mediaPlayer != null) {
			// Only positions from 2 up to duration - 1 seek and show the last-position toast;
			// either way playback starts and loading is hidden.
			if (progress > 1 && progress < mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(progress);
				ToastUtil.show(activity.getApplicationContext(), R.string.player_tip_lastposition);
			}
			onStart();
			hideLoading();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		Logger.info("AVPlayUIOfVitamio", "onCompletion..........");
		// At the end, playback state is reset and the decrypted file deleted before completionCallback
		// lets the host load the next item.
		loading = true;
		onStop();
		beforeLoad();
		if (completionCallback != null)
			completionCallback.onComplete();
	}

	// ////////////////////////音频播放速度////////android vitamio///////
	@Override
	public void setPlaybackSpeed(float speed) {
		// Needs the player created by onLoad; mediaPlayer is null before that and after release.
		mediaPlayer.setPlaybackSpeed(speed);
	}

	// ////////////////////////// LOADING 控制
	// 开始///////////////////////////////////////
	private void showBufferingDialog() {
		// Each buffering start builds a new dialog and overwrites loadingDialog, so
		// hideBufferingDialog cancels only the latest one.
		loadingDialog = DialogUtil.createProgressDialog(activity, activity.getString(R.string.loading_message));
		loadingDialog.show();
	}

	private void hideBufferingDialog() {
		if (loadingDialog != null)
			loadingDialog.cancel();
	}

	@Override
	public void resume() {
		Logger.info("AVPlayUIOfVitamio", "reStart----------");
		if (mediaPlayer != null) {
			// After stop the player must be prepared again before it can start; onPrepared then
			// sets ready and calls preparedCallback again.
			mediaPlayer.prepareAsync();
		}
	}
}
