/*
 * Runs once as the application starts: registers the alarm clock and sleep timer job creators with
 * JobManager, then builds the dependency graph from an AppModule and injects the application
 * itself; getAppComponent returns null until then.
 */
package com.cylavel.coreradio;

import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.cylavel.coreradio.alarm.AlarmClockJobCreator;
import com.cylavel.coreradio.alarm.SleepTimerJobCreator;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobManagerCreateException;

public class App extends MultiDexApplication {

    private static final String TAG = "App";
    private AppComponent appComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            JobManager jobManager = JobManager.create(this);
            jobManager.addJobCreator(new AlarmClockJobCreator());
            jobManager.addJobCreator(new SleepTimerJobCreator());
        } catch (JobManagerCreateException e) {
            // If JobManager cannot be created, neither creator is registered, but the graph below
            // is still built so startup carries on.
            Log.e(TAG, "Cannot instantiate JobManager");
        }

        appComponent = DaggerAppComponent.builder()
                .appModule(createAppModule())
                .build();
        getAppComponent().inject(this);
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    private AppModule createAppModule() {
        return new AppModule(this);
    }
}
