/*
 * Checks MediaPlayerImpl under Robolectric: it plays announcement clips in order, raises the
 * announcement stream while they play and puts the stream back afterwards, reports each finished
 * play to a listener, and copies a capture into a caller's stream. setUp fixes every clip's fake
 * length at 1000 ms, sets the stream to 2 (the baseline each test expects to see restored), and
 * writes the clips turn and left into app storage. The tests then move the main looper's clock to
 * let playback run.
 */
package com.jalnetec.pal.android.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayerImplTest {

    private static final int STREAM = MediaPlayerImpl.ANNOUCE_STREAM;

    private final Application app = RuntimeEnvironment.getApplication();
    private AudioManager audio;
    private MediaPlayerImpl player;
    /**
     * Collects whatever the player hands to its played listener, one entry for each reported play.
     */
    private final List<Object> played = new ArrayList<Object>();

    @Before
    public void setUp() throws Exception {
        // Every data source gets a 1000 ms duration and no preparation delay, so timing follows
        // only from the clip count: a two-clip list takes 2000 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Baseline volume; every test checks that the stream is back at 2 after playing.
        audio.setStreamVolume(STREAM, 2, 0);
        player = new MediaPlayerImpl(app);
        player.setOnAudioPlayedListener(played::add);
        for (String clip : new String[] { "turn", "left" }) {
            // Only the file name matters, because the shadow player takes its length from the
            // provider above and not from these three bytes; mode 0 is private app storage.
            try (OutputStream out = app.openFileOutput(MediaPlayerImpl.ANNOUCE_PREFIX + clip + ".amr", 0)) {
                out.write(new byte[] { 1, 2, 3 });
            }
        }
    }

    @Test
    public void playsAListThroughAtTheAppVolumeAndRestoresTheStream() {
        player.setAudio("route");
        player.play(new String[] { "turn", "left" }, MediaPlayerImpl.Volume.Medium);
        assertTrue(player.isPlaying());
        // With the stream's maximum left at the Robolectric default, Medium comes out as 3 and
        // Highest as 7.
        assertEquals(3, audio.getStreamVolume(STREAM));
        player.changePlayingVolume(MediaPlayerImpl.Volume.Highest);
        assertEquals(7, audio.getStreamVolume(STREAM));

        // 1100 ms ends the first 1000 ms clip but not the list, so the player is still playing and
        // nothing is reported yet; the next 1100 ms passes the 2000 ms total.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(player.isPlaying());
        assertTrue(played.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // The listener receives the name given to setAudio, once per list rather than once per
        // clip.
        assertEquals(List.of("route"), played);
        assertFalse(player.isPlaying());
        assertEquals(2, audio.getStreamVolume(STREAM));

        // A second play starts before the first ends; after 2200 ms both are reported and the
        // stream is at the baseline 2, not Medium's 3.
        player.play(new String[] { "turn" }, MediaPlayerImpl.Volume.Medium);
        player.play(new String[] { "left" }, MediaPlayerImpl.Volume.Highest);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        assertEquals(List.of("route", "route"), played);
        assertEquals(2, audio.getStreamVolume(STREAM));
    }

    @Test
    public void missingClipCleansUpAndRestoresTheVolume() {
        // No file exists for absent, yet the test expects one report, playback ended and the
        // volume restored at once, without running the looper.
        player.play(new String[] { "absent" }, MediaPlayerImpl.Volume.Low);
        assertEquals(1, played.size());
        assertFalse(player.isPlaying());
        assertEquals(2, audio.getStreamVolume(STREAM));
    }

    @Test
    public void volumeLevelsMapThroughNavVolumeIndexClampedToTheMaximum() {
        // With the maximum at 5, the expected values are capped at 5, so levels 3 and 4 both give
        // 5.
        shadowOf(audio).setStreamMaxVolume(5);
        // Indexed by level, so the loop assumes the levels run from 0 to 4; stop() must restore 2
        // before each next play so that every level starts from the same baseline.
        int[] expected = { 0, 1, 3, 5, 5 };
        for (int level = MediaPlayerImpl.Volume.NoVolume; level <= MediaPlayerImpl.Volume.Highest; level++) {
            player.play(new String[] { "turn" }, level);
            assertEquals(expected[level], audio.getStreamVolume(STREAM));
            player.stop();
            assertEquals(2, audio.getStreamVolume(STREAM));
        }
    }

    @Test
    public void captureCopiesTheRecordingIntoTheStream() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(player.startCapture(out));
        assertTrue(player.isCapturing());
        // The capture is expected to record into an app-storage file whose name starts with temp;
        // the test takes the first match, so it fails on the index if there is none.
        File[] recordings = app.getFilesDir().listFiles((dir, name) -> name.startsWith("temp"));
        // These bytes take the place of the recorder's output; stopCapture is expected to copy
        // them into out and then delete the file.
        try (OutputStream file = new FileOutputStream(recordings[0])) {
            file.write(new byte[] { 35, 33, 65 });
        }
        player.stopCapture();
        assertFalse(player.isCapturing());
        assertEquals("#!A", out.toString());
        assertFalse(recordings[0].exists());
    }
}
