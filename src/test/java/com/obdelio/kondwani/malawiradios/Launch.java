/*
 * Drives the app from its launcher entry in a Robolectric test: the launcher screen is opened, its
 * buttons listed and drawn to a PNG, and when a station is named, the clicked button's intent is
 * resolved and that screen opened. The service intent the screen's automatic click started is then
 * run against a faked stream, and the broadcasts, button icons, latest dialog and screen image are
 * reported.
 */
package com.obdelio.kondwani.malawiradios;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The start of the app, with Robolectric standing in for the phone: opens the launcher activity
 * as Android does, prints and saves what it shows, and, given -Dstation=label, clicks that button,
 * opens the station screen and runs the service it asked for until the stream is prepared.
 * The media player shadow stands in for the stream, so no stream address is contacted.
 * Run with: mvn -q test -Dtest=Launch [-Dstation="Capital Fm Malawi"]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launch() throws Exception {
        // Taken from the manifest's launcher entry, the same intent the home screen would use.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity main = open(launcher, launcher.getComponent().getClassName());
        List<Button> buttons = new ArrayList<>();
        collect(main.getWindow().getDecorView(), Button.class, buttons);
        System.out.println("Screen: " + main.getTitle());
        for (Button button : buttons) {
            System.out.println("  [" + button.getText() + "]");
        }
        // The target directory must already exist; FileOutputStream does not create it.
        save(main, "target/launch-main.png");

        String station = System.getProperty("station");
        if (station == null) {
            return;
        }
        for (Button button : buttons) {
            // contentEquals compares the button's CharSequence text with the property; every
            // button with that exact label is clicked.
            if (station.contentEquals(button.getText())) {
                button.performClick();
            }
        }
        // Pops the first activity intent the app started; null means no label matched.
        Intent opened = shadowOf(app).getNextStartedActivity();
        if (opened == null) {
            throw new IllegalArgumentException("No button labelled " + station);
        }
        // Resolved through the manifest, as Android would, to find which class to build.
        Activity screen = open(opened, app.getPackageManager()
                .resolveActivity(opened, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);

        // The station screen clicks its own button in onCreate, which starts the service only when
        // a network is reported; otherwise this is null and the service part is skipped.
        Intent serviceIntent = shadowOf(app).getNextStartedService();
        if (serviceIntent != null) {
            String url = serviceIntent.getStringExtra("sentRadioUrlLink");
            System.out.println("Stream: " + url);
            // Tells the media player shadow the stream lasts 3600000 ms and takes 1000 ms to
            // prepare, so prepareAsync finishes after one simulated second.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url),
                    new ShadowMediaPlayer.MediaInfo(3600000, 1000));
            ServiceController<myRadioService> service =
                    Robolectric.buildService(myRadioService.class, serviceIntent).create().startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
            // Each runOneTask runs the next queued main-looper task, moving the clock forward to
            // it if it is delayed; up to 100 tries let the preparation delay pass and onPrepared
            // start playback.
            for (int i = 0; i < 100 && !service.get().mediaPlayer.isPlaying(); i++) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            shadowOf(Looper.getMainLooper()).idle();
            // Lists every broadcast the app sent, "1" then "0" for a stream that prepared.
            for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
                System.out.println("Service broadcast buffering=" + broadcast.getStringExtra("buffering"));
            }
        }

        System.out.println("Screen: " + screen.getTitle());
        List<ImageButton> playPause = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), ImageButton.class, playPause);
        for (ImageButton button : playPause) {
            // The background drawable's shadow records its resource, naming play_button or
            // pause_button.
            int icon = shadowOf(button.getBackground()).getCreatedFromResId();
            System.out.println("  button icon: " + app.getResources().getResourceEntryName(icon));
        }
        // The newest dialog, which may be the buffering dialog or the no-connection alert.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("  dialog showing: " + shadowOf(dialog).getTitle());
        }
        // Runs of non-word characters become one underscore, so "Capital Fm Malawi" saves
        // target/launch-Capital_Fm_Malawi.png.
        save(screen, "target/launch-" + station.replaceAll("\\W+", "_") + ".png");
    }

    private Activity open(Intent intent, String className) throws ClassNotFoundException {
        // setup runs create, start and resume and makes the window visible, so the screen's own
        // onCreate and onResume run here.
        return Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent)
                .setup().get();
    }

    /**
     * Depth-first with parents before children, so views are listed in layout order.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out decor view; createBitmap rejects a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + path);
    }
}
