/*
 * Android service that copies three Firebase Remote Config values into shared preferences:
 * blockImage, the Google id string and the package URL. It fetches once on creation, again on
 * every start command, and then from a worker thread about once an hour. The worker and the fetch
 * listeners share the blocker object: after each fetch the worker waits on it until a listener
 * calls notifyAll or the wait times out. Starts return START_STICKY, and removing the task
 * schedules a restart one second later through AlarmManager.
 */
package com.galletor.dianshimi.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.NonNull;

import com.galletor.dianshimi.storage.SharedPreferencesStorage;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.Timer;
import java.util.TimerTask;

public class BackgroundService extends Service {

    /**
     * In milliseconds: 1000 * 60 * 60 = 3,600,000, one hour, well inside int range.
     */
    private int WAIT_TIME = 1000 * 60 * 60;
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    private int INTERVAL = 1000 * 60 * 60;
    private TimerTask timerTask;
    private Handler mTimerHandler;
    private Timer mTimer;
    private final IBinder mBinder = new LocalBinder();
    private boolean isTaskRemove = false;
    private Object blocker;
    private Thread thread;

    /**
     * Lets a component bound in the same process reach this service object through the binder that
     * onBind returns.
     */
    public class LocalBinder extends Binder {
        public BackgroundService getService() {
            return BackgroundService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTimerHandler = new Handler();
        // Created before the worker starts, because the worker and both fetch listeners
        // synchronize on it.
        this.blocker = new Object();
        // Each cycle sleeps INTERVAL, starts a fetch, then waits until a listener calls notifyAll
        // or WAIT_TIME passes. One cycle therefore lasts between one and two hours. The interrupt
        // from onDestroy ends the loop; other exceptions are printed and the loop continues.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (; ; ) {
                    try {
                        Thread.sleep(INTERVAL);
                        syncRemoteConfig();
                        synchronized (blocker) {
                            blocker.wait(WAIT_TIME);
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();
        // Firebase is initialized before firebaseRemoteConfig takes the Remote Config instance;
        // the worker's first fetch comes only an INTERVAL later, well after this has run.
        FirebaseApp.initializeApp(this);
        firebaseRemoteConfig();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // onCreate has already set mFirebaseRemoteConfig, so this fetch can use it; it runs on
        // every start request, on top of the hourly cycle.
        fetchData();
        // START_STICKY asks the system to recreate the service after it is killed and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Works whether the worker is in sleep or in wait, since both throw InterruptedException.
        thread.interrupt();
        super.onDestroy();
    }

    public void syncRemoteConfig(){
        // fetch only starts the request and returns at once; its listeners, added without an
        // executor, run later on the main thread.
        fetchData();
    }

    private void firebaseRemoteConfig(){
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        // With developer mode off, the library's normal limits on fetch frequency apply.
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        fetchData();
    }

    private void fetchData(){
        // Example: with 3600 s, a fetch made within an hour of the last successful one returns the
        // cached values.
        long cacheExpiration = 3600; // 1 hour in seconds.
        // In developer mode, or while no package URL is stored yet, cacheExpiration is set to 0,
        // so the fetch retrieves values from the service.
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() || SharedPreferencesStorage.getStringValue(this, "PACKAGE_URL", "").length() == 0 ) {
            cacheExpiration = 0;
        }

        mFirebaseRemoteConfig.fetch(cacheExpiration)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        e.printStackTrace();
                        // onComplete below also runs after a failure and notifies again; a
                        // notifyAll with no waiting thread does nothing.
                        synchronized (blocker){
                            blocker.notifyAll();
                        }

                    }
                }).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // Values are activated and copied only on success, so on failure the stored
                // preferences keep their old values. An absent package_url key comes back as an
                // empty string, which keeps later fetches at zero cache expiration.
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activateFetched();
                    boolean blockImage = mFirebaseRemoteConfig.getBoolean("blockImage");
                    String googleId = mFirebaseRemoteConfig.getString("dian_shi_mi_google_id");
                    String packageUrl = mFirebaseRemoteConfig.getString("package_url");

                    SharedPreferencesStorage.setBooleanValue(BackgroundService.this, "BLOCK_IMAGE", blockImage);
                    SharedPreferencesStorage.setStringValue(BackgroundService.this, "GOOGLE_ID", googleId);
                    SharedPreferencesStorage.setStringValue(BackgroundService.this, "PACKAGE_URL", packageUrl);
                }
                // Runs after success and after failure, so the worker's wait ends as soon as the
                // fetch finishes.
                synchronized (blocker){
                    blocker.notifyAll();
                }

            }
        });
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        isTaskRemove = true;
        Intent restartServiceTask = new Intent(getApplicationContext(), this.getClass());
        restartServiceTask.setPackage(getPackageName());
        // FLAG_ONE_SHOT lets this pending intent be used only once; request code 1 tells it apart
        // from other pending intents for the same service.
        PendingIntent restartPendingIntent = PendingIntent.getService(getApplicationContext(),1,restartServiceTask,PendingIntent.FLAG_ONE_SHOT);
        AlarmManager myAlarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake a sleeping device, so the restart comes 1000 ms after
        // removal, or later if the device is asleep then.
        myAlarmService.set(
                AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + 1000,
                restartPendingIntent);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
