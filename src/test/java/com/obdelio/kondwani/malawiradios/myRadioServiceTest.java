/*
 * Exercises myRadioService using the intent that opening the ZBS screen produces, and
 * ShadowMediaPlayer scripts how the stream prepares, plays, fails or ends. Assertions read the
 * service's buffering broadcasts in the order sent: "1" while preparing, "0" once playing, "2"
 * after an error, a completion or a failed data source. They also check how the still-open screen
 * reacts to those broadcasts through its dialog and button icon.
 */
package com.obdelio.kondwani.malawiradios;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class myRadioServiceTest {

    private ZBS screen;
    private Intent serviceIntent;
    private DataSource stream;

    @Before
    public void openStationScreen() {
        screen = Robolectric.buildActivity(ZBS.class).setup().get();
        serviceIntent = shadowOf(screen).getNextStartedService();
        // Wrapping the exact URL from the intent makes addMediaInfo and addException apply to the
        // same source the service passes to the player.
        stream = DataSource.toDataSource(serviceIntent.getStringExtra("sentRadioUrlLink"));
    }

    private ServiceController<myRadioService> startService() {
        // The intent is delivered through create and then startCommand (flags 0, start id 1), as a
        // real start would be. The controller is returned so a test can destroy the service later.
        return Robolectric.buildService(myRadioService.class, serviceIntent).create().startCommand(0, 1);
    }

    private int playPauseIcon() {
        return shadowOf(screen.findViewById(R.id.imageButtonPlayPauseZBS).getBackground())
                .getCreatedFromResId();
    }

    /**
     * Collects the "buffering" extra of every broadcast sent so far in the test, in send order, so
     * values from several starts accumulate.
     */
    private List<String> buffering() {
        List<String> values = new ArrayList<>();
        for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            values.add(broadcast.getStringExtra("buffering"));
        }
        return values;
    }

    @Test
    public void streamsTheStationUrlShowingBufferingUntilPlayingAndReleasesOnStop() {
        // A one-hour duration keeps the stream from ending during the test, and the 1000 ms
        // preparation delay lets buffering be observed first.
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(3600000, 1000));
        ServiceController<myRadioService> service = startService();
        MediaPlayer player = service.get().mediaPlayer;
        assertEquals(stream, shadowOf(player).getDataSource());

        // Idling runs only tasks that are already due, not the 1000 ms preparation, so the dialog
        // is showing and playback has not begun.
        shadowOf(getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("ZBS Buffering...", shadowOf(dialog).getTitle());
        assertFalse(player.isPlaying());

        // Advancing 1000 ms completes preparation; the service then starts playback and broadcasts
        // "0".
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(player.isPlaying());
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.pause_button, playPauseIcon());
        assertEquals(List.of("1", "0"), buffering());

        service.destroy();
        // END shows that destroying the service released the player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void aStreamThatFailsOrEndsGivesTwoAndThePlayIcon() {
        // Zero preparation delay and a 5000 ms duration: the player prepares on the next idle and
        // completes after 5000 ms of playback.
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer failing = startService().get().mediaPlayer;
        shadowOf(getMainLooper()).idle();
        shadowOf(failing).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        shadowOf(getMainLooper()).idle();
        assertEquals(R.drawable.play_button, playPauseIcon());
        assertEquals(List.of("1", "0", "2"), buffering());

        MediaPlayer ending = startService().get().mediaPlayer;
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertFalse(ending.isPlaying());
        // The second start appends "1", "0" and then "2" on completion, after the first run's
        // values.
        assertEquals(List.of("1", "0", "2", "1", "0", "2"), buffering());

        // The player now throws when given this source, and the service reports "2" straight away
        // without any looper idle.
        ShadowMediaPlayer.addException(stream, new IOException("unreachable"));
        startService();
        assertEquals("2", buffering().get(buffering().size() - 1));
    }
}
