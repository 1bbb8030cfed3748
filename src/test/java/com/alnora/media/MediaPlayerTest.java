/*
 * Runs MediaPlayer and AudioPlayer on Robolectric's shadow media player. Every data source reports
 * a 1000 ms clip with no preparation delay, and each requested source and created shadow is
 * recorded. A ProgressCallback collects every reported value, and the tests advance the main
 * looper clock to move playback along.
 */
package com.alnora.media;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.*;

import android.os.Looper;

import com.alnora.view.ProgressCallback;
import com.evvalix.audio.AudioPlayer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerTest {
	static final String URL = "http://example.com/a.mp3";
	final List<Integer> reported = new ArrayList<>();
	final List<DataSource> sources = new ArrayList<>();
	final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * getProgress returns the last reported value, or 0 before any value has been reported.
	 */
	final ProgressCallback bar = new ProgressCallback() {
		public int getProgress() {
			return reported.isEmpty() ? 0 : reported.get(reported.size() - 1);
		}

		public void updateProgress(int value) {
			reported.add(value);
		}
	};

	@Before
	public void oneSecondClips() {
		// AsyncTask work runs inline on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			sources.add(source);
			return new ShadowMediaPlayer.MediaInfo(1000, 0);
		});
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void urlRepeatsAfterItsIntervalWhileProgressRunsTo100() {
		MediaPlayer player = new MediaPlayer(bar);
		// Per the assertions: started after 10 ms, completed by about 1010 ms, started again by
		// 2010 ms and completed by 3110 ms, with 51 progress values ending in 100.
		player.play(URL, 0, 1, 1);
		idle(10);
		ShadowMediaPlayer played = players.get(0);
		assertEquals(DataSource.toDataSource(URL), sources.get(0));
		assertEquals(STARTED, played.getState());
		idle(1000);
		assertEquals(PLAYBACK_COMPLETED, played.getState());
		idle(1000);
		assertEquals(STARTED, played.getState());
		idle(1100);
		assertEquals(PLAYBACK_COMPLETED, played.getState());
		assertEquals(51, reported.size());
		assertEquals(Integer.valueOf(100), reported.get(50));
		player.stop();
		assertEquals(END, played.getState());
	}

	@Test
	public void audioPlayerStartsAtItsPositionStopsAndPlaysAnAsset() {
		AudioPlayer audio = new AudioPlayer(RuntimeEnvironment.getApplication(), bar);
		// Starting at 500 ms of the 1000 ms clip makes the first progress value 50.
		audio.play(URL, 500, 0, 0);
		idle(10);
		assertEquals(Integer.valueOf(50), reported.get(0));
		assertTrue(audio.getCurrentPosition() >= 500);
		audio.stop();
		assertEquals(END, players.get(0).getState());
		// No progress values are added during the second after stop.
		int ticks = reported.size();
		idle(1000);
		assertEquals(ticks, reported.size());

		// An asset is a second data source played on a second player; release ends that player and
		// resets the position to 0.
		audio.playFromAsset("success.mp3");
		idle(10);
		assertEquals(2, sources.size());
		assertEquals(STARTED, players.get(1).getState());
		audio.release();
		assertEquals(END, players.get(1).getState());
		assertEquals(0, audio.getCurrentPosition());
	}
}
