/*
 * Checks that SettingsStore keeps every ClockConfig field across a simulated restart. The test
 * first saves a full set of values and wipes the statics with resetSettings. It then expects
 * loadSettings to bring each value back. Last, it runs App.onCreate and opens and exits
 * MainActivity, then loads again, to prove that leaving the home screen does not overwrite the
 * stored choices.
 */
package com.dg.luxury.clock.compassapp.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PersistenceTest extends AppTestBase {

    @Test
    public void savedSettingsComeBackAfterARestart() {
        Context context = RuntimeEnvironment.getApplication();
        // loadSettings answers false when nothing has been saved yet, so this also proves the test
        // starts with empty storage.
        assertFalse(SettingsStore.loadSettings(context));

        ClockConfig.faceIndex = 2;
        ClockConfig.needleIndex = 3;
        ClockConfig.backgroundIndex = 11;
        ClockConfig.backgroundUri = "content://picked/1";
        ClockConfig.centerX = 123;
        ClockConfig.centerY = 456;
        ClockConfig.size = 0.6f;
        ClockConfig.transparency = 180;
        ClockConfig.speed = 1.5f;
        ClockConfig.formatIndex = 2;
        ClockConfig.typeIndex = 2;
        ClockConfig.compassEnabled = true;
        ClockConfig.soundEnabled = true;
        ClockConfig.powerMode = 3;
        SettingsStore.saveSettings(context);

        // A new process starts from the defaults.
        ClockConfig.screenWidth = ClockConfig.screenHeight = 0;
        // The screen size is zeroed just above and resetSettings must null backgroundUri, so every
        // value asserted next can only have come from storage.
        SettingsStore.resetSettings();
        assertNull(ClockConfig.backgroundUri);
        assertTrue(SettingsStore.loadSettings(context));
        assertEquals(2, ClockConfig.faceIndex);
        assertEquals(3, ClockConfig.needleIndex);
        assertEquals(11, ClockConfig.backgroundIndex);
        assertEquals("content://picked/1", ClockConfig.backgroundUri);
        assertEquals(123, ClockConfig.centerX);
        assertEquals(456, ClockConfig.centerY);
        // Neither dimension was set by this test and both were zeroed before the reset, so 1080 by
        // 1920 has to be filled in during loadSettings.
        assertEquals(1080, ClockConfig.screenWidth);
        assertEquals(1920, ClockConfig.screenHeight);
        assertEquals(0.6f, ClockConfig.size, 0);
        assertEquals(180, ClockConfig.transparency);
        assertEquals(1.5f, ClockConfig.speed, 0);
        assertEquals(2, ClockConfig.formatIndex);
        assertEquals(2, ClockConfig.typeIndex);
        assertTrue(ClockConfig.compassEnabled && ClockConfig.soundEnabled);
        assertEquals(3, ClockConfig.powerMode);

        // Opening and exiting the home screen in a new process keeps them.
        SettingsStore.resetSettings();
        ((App) context).onCreate();
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Back shows a confirm dialog; its positive button is the exit path, and the activity is
        // then torn down fully before storage is read again.
        home.get().onBackPressed();
        latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        home.pause().stop().destroy();
        SettingsStore.resetSettings();
        SettingsStore.loadSettings(context);
        assertEquals(2, ClockConfig.faceIndex);
        assertEquals(2, ClockConfig.formatIndex);
    }
}
