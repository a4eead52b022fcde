package com.cylavel.coreradio;

import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.service.MediaService;
import com.cylavel.coreradio.ui.activity.AlarmClockActivity;
import com.cylavel.coreradio.ui.activity.BaseActivity;
import com.cylavel.coreradio.ui.activity.FilterResultActivity;
import com.cylavel.coreradio.ui.activity.HomeActivity;
import com.cylavel.coreradio.ui.activity.RadioPlayerActivity;
import com.cylavel.coreradio.ui.activity.RecentRadiosActivity;
import com.cylavel.coreradio.ui.activity.SettingsActivity;
import com.cylavel.coreradio.ui.activity.SleepTimerActivity;
import com.cylavel.coreradio.ui.adapter.NativeAdAdapter;
import com.cylavel.coreradio.ui.fragment.CityFragment;
import com.cylavel.coreradio.ui.fragment.FavoriteRadiosFragment;
import com.cylavel.coreradio.ui.fragment.GenreFragment;
import com.cylavel.coreradio.ui.fragment.RadiosFragment;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {
    void inject(App app);

    void inject(RadioService radioService);

    // activity
    void inject(BaseActivity baseActivity);

    void inject(AlarmClockActivity alarmClockActivity);

    void inject(SleepTimerActivity sleepTimerActivity);

    void inject(HomeActivity homeActivity);

    void inject(RecentRadiosActivity recentRadiosActivity);

    void inject(RadioPlayerActivity radioPlayerActivity);

    // adapter
    void inject(NativeAdAdapter nativeAdAdapter);

    void inject(MediaService mediaService);

    /**
     * Takes the fragment nested in SettingsActivity, so that fragment is filled separately from
     * its enclosing activity.
     */
    void inject(SettingsActivity.SettingsFragment settingsFragment);

    void inject(SettingsActivity settingsActivity);

    void inject(FilterResultActivity filterResultActivity);

    void inject(FavoriteRadiosFragment favoriteRadiosFragment);

    void inject(CityFragment cityFragment);

    void inject(GenreFragment genreFragment);

    void inject(RadiosFragment radiosFragment);
}
