/*
 * Checks, for each of twelve station buttons on the main screen, that a click starts an activity
 * intent the manifest resolves to the expected station screen class.
 */
package com.obdelio.kondwani.malawiradios;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void eachButtonOpensItsStationScreenThroughTheManifest() {
        Main main = Robolectric.setupActivity(Main.class);
        // Each row pairs a button id with the class its click should open.
        Object[][] buttons = {
                {R.id.buttonZBS, ZBS.class},
                {R.id.buttonCapitalRadio, CapitalRadio.class},
                {R.id.buttonMBCRadio1, MBCRadio1.class},
                {R.id.buttonMBCRadio2, MBCRadio2.class},
                {R.id.buttonRadio247, Radio247.class},
                {R.id.buttonRadioMaria, RadioMaria.class},
                {R.id.buttonFm101Power, Fm101Power.class},
                {R.id.buttonPamtengoRadio, PamtengoRadio.class},
                {R.id.buttonVibeRadioMalawi, VibeRadio.class},
                {R.id.buttonSeventhDayRadio, SeventhDayRadio.class},
                {R.id.buttonRadioIslam, RadioIslam.class},
                {R.id.buttonUfuluFm, UfuluFm.class},
        };
        for (Object[] button : buttons) {
            main.findViewById((Integer) button[0]).performClick();
            // Popping the intent leaves the queue empty for the next pass, so each row checks only
            // its own click.
            Intent started = shadowOf(main).getNextStartedActivity();
            ResolveInfo screen = main.getPackageManager()
                    .resolveActivity(started, PackageManager.MATCH_DEFAULT_ONLY);
            // Compared by name, because resolveActivity gives the manifest entry rather than a
            // class; an intent that resolves to nothing fails with a NullPointerException.
            assertEquals(((Class<?>) button[1]).getName(), screen.activityInfo.name);
        }
    }
}
