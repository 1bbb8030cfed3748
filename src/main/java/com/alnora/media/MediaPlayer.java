/*
 * Plays an audio source through the platform player and drives an optional progress callback. play
 * or playAsset stops any current player on a background task, builds a new one with
 * initMediaPlayer and prepares it asynchronously. Once prepared, a seek to startPosition fires the
 * seek listener, which starts playback, and progress ticks are posted on mHandler. Each completion
 * schedules repeatRunnable, which seeks back to zero until count reaches repeat. stop cancels both
 * runnables and releases the player.
 */
package com.alnora.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Handler;

import com.alnora.util.CompatibleUtil;
import com.alnora.view.ProgressCallback;

public class MediaPlayer {
	private android.media.MediaPlayer mPlayer;
	private ProgressCallback progressCallback;
	/**
	 * Runnables run on the looper of the thread that constructs this object.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Set true once the player is prepared. It is cleared by stop, or when progress reaches 100,
	 * and either way both runnables stop.
	 */
	private boolean running = false;
	private long updateInterval = 1000;
	private int count = 0;
	/**
	 * Number of extra plays after the first. interval is the pause between them in seconds, and
	 * startPosition is in milliseconds.
	 */
	private int repeat = 0;
	private int interval = 0;
	private int startPosition = 0;

	private Runnable updateProgress = new Runnable() {
		public void run() {
			if (running && mPlayer != null && progressCallback != null) {
				// Each tick adds 2 percent, so 50 ticks of updateInterval cover the whole run.
				if (progressCallback.getProgress() < 100) {
					int progress = progressCallback.getProgress() + 2;
					if (progress >= 100) {
						progress = 100;
						running = false;
					}
					progressCallback.updateProgress(progress);
				}
				if (running) {
					mHandler.postDelayed(updateProgress, updateInterval);
				}
			}
			
		}
	};
	private Runnable repeatRunnable = new Runnable() {
		public void run() {
			if (!running || mPlayer == null) {
				return;
			}
			if (count < repeat) {
				// The seek listener restarts playback once this seek completes.
				mPlayer.seekTo(0);
				count++;
			}
		}
	};
	
	public MediaPlayer(ProgressCallback progressCallback) {
		this.progressCallback = progressCallback;
	}
	public MediaPlayer() {
		this(null);
		
	}
	
	private void initMediaPlayer() {
		mPlayer = new android.media.MediaPlayer();
		mPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(android.media.MediaPlayer mp) {
				// Playback begins here after the initial seek and after every repeat.
				mp.start();
			}
		});
		mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				mp.seekTo(startPosition);
				// Total run time in ms. A 10000 ms clip with repeat 2 and interval 3 gives 30000 +
				// 6000 = 36000, so updateInterval is 720 ms and a start at 9000 ms shows 25
				// percent.
				int totalTime = (mp.getDuration() * (repeat + 1)) + (interval * repeat * 1000);
				updateInterval = totalTime / 50;
				running = true;
				if (progressCallback != null) {
					progressCallback.updateProgress(startPosition * 100 / totalTime);
					mHandler.postDelayed(updateProgress, updateInterval);
				}
				if (repeat > 0) {
					mp.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {

						@Override
						public void onCompletion(android.media.MediaPlayer mp) {
							if (running && count < repeat) {
								// interval is in seconds, so the pause before the next repeat is
								// interval * 1000 ms.
								mHandler.postDelayed(repeatRunnable, interval * 1000);
							}
						}
						
					});
				}
			}
		});
	}
	
	public int getCurrentPosition() {
		return mPlayer == null ? 0 : mPlayer.getCurrentPosition();
	}
	
	public void stop() {
		running = false;
		mHandler.removeCallbacks(updateProgress);
		mHandler.removeCallbacks(repeatRunnable);
		if (mPlayer != null) {
			mPlayer.release();
		}
		// With the player cleared, getCurrentPosition returns 0 and both runnables return early.
		mPlayer = null;
	}
	
	public void release() {
		stop();
	}
	
	/**
	 * Uses the count, repeat, interval and startPosition left by the last play call, since this
	 * method does not set them.
	 */
	public void playAsset(final Context ctx, final String asset) {
		try {
			CompatibleUtil.startMyTask(new AsyncTask() {

				@Override
				protected Object doInBackground(Object... params) {
					// Any failure is swallowed, which leaves the new player unprepared, so nothing
					// plays.
					try {
						stop();
						initMediaPlayer();
						AssetFileDescriptor fileDescriptor = ctx.getAssets().openFd(asset);
						mPlayer.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
						// The player keeps its own copy of the descriptor.
						fileDescriptor.close();
						mPlayer.prepareAsync();
					} catch (Throwable e) {
					}
					return null;
				}
			});
			
		} catch (Exception e) {
		}
	}
	
	public void play(final String audio, int startPosition, final int repeat, final int interval) {
		// Resets the repeat counter before the previous player is stopped on the background task.
		count = 0;
		this.repeat = repeat;
		this.interval = interval;
		this.startPosition = startPosition;
		
		CompatibleUtil.startMyTask(new AsyncTask() {

			@Override
			protected Object doInBackground(Object... params) {
				try {
					stop();
					initMediaPlayer();
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
					mPlayer.setDataSource(audio);
					mPlayer.prepareAsync();
				} catch (Throwable e) {
				}
				return null;
			}
		});
	}
	
}
