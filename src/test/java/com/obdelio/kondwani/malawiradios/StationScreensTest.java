/*
 * Runs four scenarios against every station screen activity, one parameter row per station: the
 * activity class, its play/pause button id, its volume seek bar id, the stream URL the screen must
 * hand to myRadioService, and the station name used as the test label and in the buffering dialog
 * title. Each test sets connectivity or audio state on the shared application first, since the
 * screen reads them while it is created in open(). The test then reads back what the screen did:
 * services started and stopped (recorded by the application shadow), the drawable behind the
 * play/pause button, dialogs, and the music stream volume.
 */
package com.obdelio.kondwani.malawiradios;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.SeekBar;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(ParameterizedRobolectricTestRunner.class)
public class StationScreensTest {

    /**
     * "{4}" labels each run with the fifth row element, the station name.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{4}")
    public static List<Object[]> screens() {
        // Each row's element order must match the constructor's parameter order, because the
        // runner passes the row straight into it.
        return Arrays.asList(new Object[][] {
                {ZBS.class, R.id.imageButtonPlayPauseZBS, R.id.zbsVolumeSeekBar,
                        "http://ice3.securenetsystems.net/0079", "ZBS"},
                {CapitalRadio.class, R.id.imageButtonPlayPauseCapitalRadio, R.id.capitalRadioVolumeSeekBar,
                        "http://s2.voscast.com:7962/", "Capital Fm Malawi"},
                {MBCRadio1.class, R.id.imageButtonPlayPauseMBCRadio1, R.id.mbcRadio1VolumeSeekBar,
                        "http://41.221.105.81:88/broadwave.m3u", "MBC Radio 1"},
                {MBCRadio2.class, R.id.imageButtonPlayPauseMBCRadio2, R.id.mbcRadio2VolumeSeekBar,
                        "http://203.0.113.1:86/broadwave.m3u", "MBC Radio 2"},
                {Fm101Power.class, R.id.imageButtonPlayPauseFm101Power, R.id.fm101PowerVolumeSeekBar,
                        "http://ice31.securenetsystems.net/FM101MW", "Fm 101 Power"},
                {PamtengoRadio.class, R.id.imageButtonPlayPausePamtengoRadio, R.id.pamtengoRadioVolumeSeekBar,
                        "http://203.0.113.2:8042/", "Pamtengo Radio"},
                {SeventhDayRadio.class, R.id.imageButtonPlayPauseSeventhDayRadio, R.id.seventhDayRadioVolumeSeekBar,
                        "http://216.235.85.20/play?s=coordinator2&d=PROAD&r=0&membername=&session=1421649483-997821"
                                + "&AuthType=NORMAL&app_id=live365%3AMozilla5.0X1&SaneID=203.0.113.45-1421649339680",
                        "Seventh Day Radio"},
                {UfuluFm.class, R.id.imageButtonPlayPauseUfuluFm, R.id.ufuluFmVolumeSeekBar,
                        "http://s8.voscast.com:8992/", "Ufulu Fm"},
                {VibeRadio.class, R.id.imageButtonPlayPauseVibeRadio, R.id.vibeRadioVolumeSeekBar,
                        "http://eu2.fastcast4u.com:3462/", "Vibe Radio"},
                {Radio247.class, R.id.imageButtonPlayPauseRadio247, R.id.radio247VolumeSeekBar,
                        "http://203.0.113.3:8000/", "Radio 247"},
                {RadioMaria.class, R.id.imageButtonPlayPauseRadioMaria, R.id.radioMariaVolumeSeekBar,
                        "http://203.0.113.4:8000/", "Radio Maria"},
                {RadioIslam.class, R.id.imageButtonPlayPauseRadioIslam, R.id.radioIslamVolumeSeekBar,
                        "http://203.0.113.5:8000/", "Radio Islam"},
        });
    }

    private final Class<? extends Activity> screenClass;
    private final int playPauseId;
    private final int seekBarId;
    private final String url;
    private final String name;
    /**
     * The application shadow queues every started or stopped service intent and every broadcast
     * for the whole test, so each getNext call consumes one entry in order.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Stays null until open() runs; the helpers below dereference it.
     */
    private Activity screen;

    public StationScreensTest(Class<? extends Activity> screenClass, int playPauseId, int seekBarId,
                              String url, String name) {
        this.screenClass = screenClass;
        this.playPauseId = playPauseId;
        this.seekBarId = seekBarId;
        this.url = url;
        this.name = name;
    }

    private void open() {
        // setup() drives the activity through create, start and resume, so any network check or
        // service start made during creation has happened by the time this returns.
        screen = Robolectric.buildActivity(screenClass).setup().get();
    }

    /**
     * Returns the resource id the button background was inflated from, so comparing it with
     * R.drawable.play_button or pause_button shows which icon is displayed.
     */
    private int playPauseIcon() {
        return shadowOf(screen.findViewById(playPauseId).getBackground()).getCreatedFromResId();
    }

    /**
     * The action string and the "buffering" extra key must match what the screens register for, or
     * the broadcast reaches no receiver.
     */
    private void broadcastBuffering(String value) {
        app.sendBroadcast(new Intent("com.obdelio.kondwani.malawiradios.broadcastbuffer")
                .putExtra("buffering", value));
        // sendBroadcast only queues delivery on the main looper; idling it runs the receiver
        // before the caller asserts.
        shadowOf(getMainLooper()).idle();
    }

    private void setNetwork(int type, NetworkInfo.State state) {
        ConnectivityManager connectivity =
                (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null state removes that network type entirely, as on a device without that radio;
        // otherwise it installs an available NetworkInfo of that type, with subtype 0, in the
        // given state.
        shadowOf(connectivity).setNetworkInfo(type, state == null ? null : ShadowNetworkInfo.newInstance(
                null, type, 0, true, state));
    }

    @Test
    public void openingOnAWifiOnlyDeviceStartsTheStationStreamAndASecondPressStopsIt() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        open();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(myRadioService.class.getName(), started.getComponent().getClassName());
        assertEquals(url, started.getStringExtra("sentRadioUrlLink"));
        assertEquals(R.drawable.pause_button, playPauseIcon());
        // Draining this stop leaves the queue empty, so the next getNextStoppedService returns
        // only the stop caused by the click.
        shadowOf(app).getNextStoppedService(); // the stop that precedes every start

        screen.findViewById(playPauseId).performClick();
        assertEquals(myRadioService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // A null here shows the press only stopped the stream and did not restart it.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(R.drawable.play_button, playPauseIcon());
    }

    @Test
    public void offlineOpeningAlertsShowsPlayAndStartsNothingThenOnePressStartsOnceOnline() {
        // Both networks report DISCONNECTED, so the screen sees no connection of either type.
        setNetwork(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED);
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.DISCONNECTED);
        open();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals("No Internet Connection", shadowOf(alert).getTitle());
        assertEquals("WiFi or Mobile Internet connection appears to be unavailable.",
                shadowOf(alert).getMessage());
        assertEquals(R.drawable.play_button, playPauseIcon());
        assertNull(shadowOf(app).getNextStartedService());

        alert.dismiss();
        // Wi-Fi is connected only after opening, so the start seen below comes from the press, not
        // from creation.
        setNetwork(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED);
        screen.findViewById(playPauseId).performClick();
        assertEquals(url, shadowOf(app).getNextStartedService().getStringExtra("sentRadioUrlLink"));
        assertEquals(R.drawable.pause_button, playPauseIcon());
    }

    @Test
    public void bufferingBroadcastsDriveTheDialogAndTheIconAndAStoppedStreamStartsOnTheNextPress() {
        // No network is set here, so this test runs under Robolectric's default connectivity.
        open();
        shadowOf(app).getNextStartedService();
        // "2" marks the stream as stopped: the icon turns to play and the next press starts the
        // stream instead of stopping it.
        broadcastBuffering("2");
        assertEquals(R.drawable.play_button, playPauseIcon());
        screen.findViewById(playPauseId).performClick();
        assertEquals(url, shadowOf(app).getNextStartedService().getStringExtra("sentRadioUrlLink"));

        // "1" opens a buffering dialog whose title is the station name followed by "
        // Buffering...".
        broadcastBuffering("1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(name + " Buffering...", shadowOf(dialog).getTitle());

        // "0" closes that same dialog and switches the icon back to pause.
        broadcastBuffering("0");
        assertFalse(dialog.isShowing());
        assertEquals(R.drawable.pause_button, playPauseIcon());
    }

    @Test
    public void volumeBarFollowsAndSetsTheMusicStream() {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The volume is set before opening, so the seek bar's initial progress of 4 must come from
        // the audio manager.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        open();
        SeekBar seekBar = screen.findViewById(seekBarId);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), seekBar.getMax());
        assertEquals(4, seekBar.getProgress());

        // The seek bar listener writes progress into STREAM_MUSIC. 9 has to be within the stream
        // maximum, because SeekBar clamps progress to its max.
        seekBar.setProgress(9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
