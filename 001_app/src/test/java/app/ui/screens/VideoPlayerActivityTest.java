/*
 * Launches the app as T01, opens the training video list and checks that it holds the one video
 * the sync delivered. It then reads that video's real duration from the downloaded file with
 * javax.sound and registers it with Robolectric's ShadowMediaPlayer for that path. Clicking the
 * item must start playback with that duration and show the media controller.
 */
package app.ui.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.torrarex.swal.tm.AppFlow;
import com.torrarex.swal.tm.R;
import com.torrarex.swal.tm.app.ProcessStatics;
import com.torrarex.swal.tm.core.UpVideo;
import com.torrarex.swal.tm.ui.TraningVideoActivity_;

import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** A training video the sync names is played from the list. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActivityTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        ProcessStatics.reset();
    }

    @Test
    public void videoFromTheListStartsPlaying() throws Exception {
        AppFlow flow = AppFlow.launch("T01");
        Activity home = flow.home();
        home.findViewById(R.id.btn_videos).performClick();
        TraningVideoActivity_ screen = flow.until(TraningVideoActivity_.class);
        flow.until(() -> screen.adapter != null);
        assertEquals(1, screen.videoList.getAdapter().getCount());
        UpVideo video = (UpVideo) screen.videos.get(0);
        assertEquals("Onion crop protection", video.getTitle());

        // the device's decoder: the file the sync delivered, read for its length
        File media = new File(video.getMedia().getLocalMediaPath());
        // The list can appear before the sync has finished writing the file, so the test waits for
        // it.
        flow.until(media::exists);
        AudioFileFormat format = AudioSystem.getAudioFileFormat(media);
        // Duration in ms is frames × 1000 / frame rate; for example, 88200 frames at 44100 Hz
        // gives 2000 ms. The long multiply keeps large frame counts from overflowing an int.
        int millis = (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
        // This is registered before the click, so the shadow player has a duration for this path
        // when the screen prepares it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(media.getPath()), new ShadowMediaPlayer.MediaInfo(millis, 0));

        screen.videoList.performItemClick(null, 0, 0);
        flow.until(() -> screen.mediaPlayer.isPlaying());
        assertEquals(millis, screen.mediaPlayer.getDuration());
        assertTrue(screen.controller.isShowing);
    }
}
