// Stand-in for Firebase Remote Config: a small local config store. Its "server" is a UTF-8
// java.util.Properties file named by the system property firebase.remoteconfig.file.
// fetch(cacheExpirationSeconds) reads that file, unless the last successful fetch is less than cacheExpirationSeconds old, in which case it
// keeps the values already fetched. Without the property or a readable file the fetch fails, as
// on a device that is offline. Fetched values take effect only after activateFetched(). A missing
// key reads as false or "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public final class FirebaseRemoteConfig {

    /** System property naming the Properties file that plays the Remote Config server. */
    private static final String SERVER_FILE_PROPERTY = "firebase.remoteconfig.file";

    private static FirebaseRemoteConfig instance;

    private FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder().build();
    /** Values in effect, read by the getters. */
    private Properties activeValues = new Properties();
    /** Values from the last successful fetch, or null if none has succeeded yet. */
    private Properties fetchedValues;
    /** Whether fetchedValues have already been activated. */
    private boolean fetchedActivated;
    /** System.currentTimeMillis() of the last successful read of the file, or -1 if none. */
    private long lastFetchMillis = -1;

    private FirebaseRemoteConfig() {
    }

    /** Returns the one shared config store. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.configSettings = settings;
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    /**
     * Fetches the server values into the fetched set. The returned task is already complete: it
     * succeeds when the file was read or the cached values are fresh enough, and fails with the
     * read error otherwise, leaving the fetched set as it was.
     */
    public synchronized Task<Void> fetch(long cacheExpirationSeconds) {
        long now = System.currentTimeMillis();
        if (fetchedValues != null && lastFetchMillis >= 0
                && now - lastFetchMillis < TimeUnit.SECONDS.toMillis(cacheExpirationSeconds)) {
            return Tasks.forResult(null);
        }
        Properties values;
        try {
            values = readServerFile();
        } catch (IOException e) {
            return Tasks.forException(e);
        }
        fetchedValues = values;
        fetchedActivated = false;
        lastFetchMillis = now;
        return Tasks.forResult(null);
    }

    /**
     * Makes the last fetched values the active ones. Returns false, changing nothing, if nothing
     * has been fetched since the last activation.
     */
    public synchronized boolean activateFetched() {
        if (fetchedValues == null || fetchedActivated) {
            return false;
        }
        activeValues = fetchedValues;
        fetchedActivated = true;
        return true;
    }

    /** The active value parsed with Boolean.parseBoolean after trimming; false if missing. */
    public synchronized boolean getBoolean(String key) {
        String value = activeValues.getProperty(key);
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /** The active value, or "" if missing. */
    public synchronized String getString(String key) {
        return activeValues.getProperty(key, "");
    }

    private static Properties readServerFile() throws IOException {
        String path = System.getProperty(SERVER_FILE_PROPERTY);
        if (path == null || path.isEmpty()) {
            throw new IOException("Remote Config server unreachable: system property "
                    + SERVER_FILE_PROPERTY + " is not set");
        }
        Properties values = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            values.load(in);
        }
        return values;
    }
}
