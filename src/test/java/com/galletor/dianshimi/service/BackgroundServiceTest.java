/*
 * Tests that BackgroundService stores remote config values in SharedPreferences and keeps them
 * when a fetch fails. It also tests that the worker thread stops on destroy, that a restart is
 * scheduled when the task is removed, and that the service binds locally. serve writes a
 * properties file and points the firebase.remoteconfig.file system property at it. The After
 * method clears that property, so each test starts with no config served. Each start command's
 * work is finished by idling the main looper before the preferences are read.
 */
package com.galletor.dianshimi.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.galletor.dianshimi.TestSupport;
import com.galletor.dianshimi.storage.SharedPreferencesStorage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServiceTest {
    private static final String FILE = "firebase.remoteconfig.file";

    @After
    public void clearServer() {
        System.clearProperty(FILE);
    }

    /**
     * The file maps blockImage, package_url and dian_shi_mi_google_id to the BLOCK_IMAGE,
     * PACKAGE_URL and GOOGLE_ID preferences the tests read back.
     */
    private static void serve(String packageUrl) throws IOException {
        File file = File.createTempFile("remoteconfig", ".properties");
        file.deleteOnExit();
        Files.write(file.toPath(), ("blockImage=true\npackage_url=" + packageUrl
                + "\ndian_shi_mi_google_id=gid-7\n").getBytes(StandardCharsets.UTF_8));
        System.setProperty(FILE, file.getPath());
    }

    /**
     * Reads with a null default, so a key that was never stored reads as null.
     */
    private static String get(Context c, String key) {
        return SharedPreferencesStorage.getStringValue(c, key, null);
    }

    @Test
    public void storesRemoteConfigInPreferences() throws IOException {
        serve("http://pkg.example/one");
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SharedPreferencesStorage.getBooleanValue(service, "BLOCK_IMAGE", false));
        assertEquals("gid-7", get(service, "GOOGLE_ID"));
        assertEquals("http://pkg.example/one", get(service, "PACKAGE_URL"));
    }

    @Test
    public void failedFetchKeepsPreferencesAndCacheHoldsOnlyWhilePackageUrlIsStored() throws IOException {
        ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class);
        BackgroundService service = controller.get();
        // GOOGLE_ID is stored before create and no file is served, so the failed fetch must leave
        // it alone and write neither of the other keys.
        SharedPreferencesStorage.setStringValue(service, "GOOGLE_ID", "old");
        controller.create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("old", get(service, "GOOGLE_ID"));
        assertFalse(SharedPreferencesStorage.getBooleanValue(service, "BLOCK_IMAGE", false));
        assertEquals(null, get(service, "PACKAGE_URL"));

        serve("http://pkg.example/one");
        controller.startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://pkg.example/one", get(service, "PACKAGE_URL"));
        // PACKAGE_URL is replaced only when empty. Serving two while one is stored keeps one, and
        // once the value is set to the empty string the next start stores two.
        serve("http://pkg.example/two");
        controller.startCommand(0, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://pkg.example/one", get(service, "PACKAGE_URL"));
        SharedPreferencesStorage.setStringValue(service, "PACKAGE_URL", "");
        controller.startCommand(0, 4);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://pkg.example/two", get(service, "PACKAGE_URL"));
    }

    /** Live threads running the service's fetch loop. */
    private static long workers() {
        // Counts every thread whose stack holds a frame from a nested or anonymous class of
        // BackgroundService.
        return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
                .anyMatch(f -> f.getClassName().startsWith(BackgroundService.class.getName() + "$"))).count();
    }

    @Test
    public void destroyEndsTheFetchLoop() {
        // Measured against a baseline, so threads already running before this test do not change
        // the result; create adds exactly one thread and destroy removes it.
        long before = workers();
        ServiceController<BackgroundService> controller = Robolectric.buildService(BackgroundService.class).create();
        TestSupport.waitFor(() -> workers() == before + 1);
        controller.destroy();
        TestSupport.waitFor(() -> workers() == before);
    }

    @Test
    public void restartsAfterTaskRemovedAndBindsLocally() {
        BackgroundService service = Robolectric.buildService(BackgroundService.class).create().get();
        service.onTaskRemoved(new Intent());
        ShadowAlarmManager alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
        // onTaskRemoved should leave an ELAPSED_REALTIME alarm due 1000 ms ahead, whose
        // PendingIntent starts BackgroundService. The exact time check relies on elapsedRealtime
        // reading the same here as in the service.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        assertEquals(BackgroundService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // onBind returns a LocalBinder that hands back this very service instance.
        assertSame(service, ((BackgroundService.LocalBinder) service.onBind(new Intent())).getService());
    }
}
