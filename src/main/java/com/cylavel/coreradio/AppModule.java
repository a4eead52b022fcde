/*
 * Builds the app-wide objects the dependency graph hands out, all from the application context.
 * The database helper is created once and cached in a field, and both DAOs are read from it; the
 * favorite and history repositories wrap those DAOs, the radio and filter repositories take the
 * context with a Gson, and RadioService combines three repositories. The view model factories and
 * StreamSolver are assembled from these same methods, so providers call one another directly
 * rather than receiving arguments.
 */
package com.cylavel.coreradio;

import android.content.ComponentName;
import android.content.Context;

import com.cylavel.coreradio.domain.FavoriteRadio;
import com.cylavel.coreradio.domain.HistoryRadio;
import com.cylavel.coreradio.domain.db.Database;
import com.cylavel.coreradio.domain.repository.FavoriteRadioRepository;
import com.cylavel.coreradio.domain.repository.FilterRepository;
import com.cylavel.coreradio.domain.repository.HistoryRadioRepository;
import com.cylavel.coreradio.domain.repository.RadioRepository;
import com.cylavel.coreradio.domain.repository.impl.FavoriteRadioRepositoryImpl;
import com.cylavel.coreradio.domain.repository.impl.FilterRepositoryImpl;
import com.cylavel.coreradio.domain.repository.impl.HistoryRadioRepositoryImpl;
import com.cylavel.coreradio.domain.repository.impl.RadioRepositoryImpl;
import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.domain.service.impl.RadioServiceImpl;
import com.cylavel.coreradio.manager.AdManager;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;
import com.cylavel.coreradio.manager.PlayerStateManager;
import com.cylavel.coreradio.media.MediaSessionConnection;
import com.cylavel.coreradio.service.MediaService;
import com.cylavel.coreradio.service.StreamSolver;
import com.cylavel.coreradio.ui.activity.viewmodel.HomeActivityViewModel;
import com.cylavel.coreradio.ui.activity.viewmodel.RadioPlayerActivityViewModel;
import com.google.gson.Gson;
import com.j256.ormlite.dao.Dao;

import dagger.Module;
import dagger.Provides;

import java.util.concurrent.TimeUnit;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

@Module
public class AppModule {

    /**
     * Taken from getApplicationContext in the constructor; that context lives as long as the
     * process, so every object built here may keep it.
     */
    private Context context;

    /**
     * Null until the first call to database(); after that every DAO method reads from this same
     * instance.
     */
    private Database database;

    public AppModule(App app) {
        this.context = app.getApplicationContext();
    }

    @Provides
    @Singleton
    Database database() {
        // The DAO methods below call this directly, past Dagger's scoping, so the one helper is
        // kept here: several helpers on one file would hold separate connections.
        if (database == null) database = new Database(context);
        return database;
    }

    @Provides
    @Singleton
    Gson gson() {
        // A new Gson on every call: radioRepository() and filterRepository() call this method
        // directly, so each gets its own instance.
        return new Gson();
    }

    @Provides
    @Singleton
    Dao<FavoriteRadio, Integer> favoriteRadioDao() { return database().getFavoriteRadioDao(); }

    @Provides
    @Singleton
    Dao<HistoryRadio, Integer> historyRadioDao() { return database().getHistoryRadioDao(); }

    @Provides
    @Singleton
    RadioRepository radioRepository() {
        return new RadioRepositoryImpl(context, gson());
    }

    @Provides
    @Singleton
    FilterRepository filterRepository() { return new FilterRepositoryImpl(context, gson()); }

    @Provides
    @Singleton
    FavoriteRadioRepository favoriteRadioRepository() { return new FavoriteRadioRepositoryImpl(favoriteRadioDao()); }

    @Provides
    @Singleton
    HistoryRadioRepository historyRadioRepository() { return new HistoryRadioRepositoryImpl(historyRadioDao()); }

    @Provides
    @Singleton
    RadioService radioService() {
        // Calls the repository methods directly, so each call creates new repository objects; the
        // two DAO-backed ones still share the cached Database.
        return new RadioServiceImpl(radioRepository(), favoriteRadioRepository(), historyRadioRepository());
    }

    @Provides
    @Singleton
    PlayerStateManager playerStateManager() { return new PlayerStateManager(context); }

    @Provides
    @Singleton
    AdManager adManager() { return new AdManager(context); }

    @Provides
    @Singleton
    AnalyticsManager analyticsManager() { return new AnalyticsManager(context); }

    @Provides
    @Singleton
    FirebaseManager firebaseManager() { return new FirebaseManager(context); }

    @Provides
    @Singleton
    MediaSessionConnection mediaSessionConnection() {
        // Points at MediaService in this app's package; getInstance receives it along with the
        // context.
        ComponentName componentName = new ComponentName(context, MediaService.class);
        return MediaSessionConnection.getInstance(context, componentName);
    }

    @Provides
    @Singleton
    HomeActivityViewModel.Factory homeActivityViewModelFactory() {
        // Combines a new RadioService and PlayerStateManager with the media session connection,
        // all built through the methods above.
        return new HomeActivityViewModel.Factory(radioService(), playerStateManager(), mediaSessionConnection());
    }

    @Provides
    @Singleton
    RadioPlayerActivityViewModel.Factory radioPlayerActivityViewModelFactory() {
        return new RadioPlayerActivityViewModel.Factory(mediaSessionConnection());
    }

    @Provides
    @Singleton
    StreamSolver streamSolver() {

        // Connections and writes give up after 10 seconds and reads after 20; a new client is
        // built on each call and used only by the StreamSolver returned here.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        return new StreamSolver(okHttpClient);
    }
}
