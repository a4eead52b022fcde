/*
 * Wires app objects into activities, fragments, a service and an adapter from one AppModule. Build
 * it with builder().appModule(module).build(); the constructor then wraps each AppModule factory
 * in a caching provider once. Each inject overload passes the target to a private method that
 * reads those providers and hands each value to the target type's members injector. Because every
 * provider caches its first result, all targets injected by one component share one instance per
 * binding; for example, HomeActivity and NativeAdAdapter receive the same AdManager. The only
 * state shared across calls is these eleven provider fields.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.domain.repository.FilterRepository;
import com.cylavel.coreradio.domain.repository.RadioRepository;
import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.manager.AdManager;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;
import com.cylavel.coreradio.manager.PlayerStateManager;
import com.cylavel.coreradio.service.MediaService;
import com.cylavel.coreradio.service.MediaService_MembersInjector;
import com.cylavel.coreradio.service.StreamSolver;
import com.cylavel.coreradio.ui.activity.AlarmClockActivity;
import com.cylavel.coreradio.ui.activity.BaseActivity;
import com.cylavel.coreradio.ui.activity.BaseActivity_MembersInjector;
import com.cylavel.coreradio.ui.activity.FilterResultActivity;
import com.cylavel.coreradio.ui.activity.FilterResultActivity_MembersInjector;
import com.cylavel.coreradio.ui.activity.HomeActivity;
import com.cylavel.coreradio.ui.activity.HomeActivity_MembersInjector;
import com.cylavel.coreradio.ui.activity.RadioPlayerActivity;
import com.cylavel.coreradio.ui.activity.RadioPlayerActivity_MembersInjector;
import com.cylavel.coreradio.ui.activity.RecentRadiosActivity;
import com.cylavel.coreradio.ui.activity.SettingsActivity;
import com.cylavel.coreradio.ui.activity.SettingsActivity_SettingsFragment_MembersInjector;
import com.cylavel.coreradio.ui.activity.SleepTimerActivity;
import com.cylavel.coreradio.ui.activity.viewmodel.HomeActivityViewModel;
import com.cylavel.coreradio.ui.activity.viewmodel.RadioPlayerActivityViewModel;
import com.cylavel.coreradio.ui.adapter.NativeAdAdapter;
import com.cylavel.coreradio.ui.adapter.NativeAdAdapter_MembersInjector;
import com.cylavel.coreradio.ui.fragment.CityFragment;
import com.cylavel.coreradio.ui.fragment.CityFragment_MembersInjector;
import com.cylavel.coreradio.ui.fragment.FavoriteRadiosFragment;
import com.cylavel.coreradio.ui.fragment.FavoriteRadiosFragment_MembersInjector;
import com.cylavel.coreradio.ui.fragment.GenreFragment;
import com.cylavel.coreradio.ui.fragment.GenreFragment_MembersInjector;
import com.cylavel.coreradio.ui.fragment.RadiosFragment;
import com.cylavel.coreradio.ui.fragment.RadiosFragment_MembersInjector;
import com.google.gson.Gson;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each provider field is assigned once in initialize and never reassigned, so it holds the same
   * caching wrapper for the component's whole life.
   */
  private Provider<Gson> gsonProvider;

  private Provider<RadioService> radioServiceProvider;

  private Provider<FirebaseManager> firebaseManagerProvider;

  private Provider<AnalyticsManager> analyticsManagerProvider;

  private Provider<PlayerStateManager> playerStateManagerProvider;

  private Provider<AdManager> adManagerProvider;

  private Provider<HomeActivityViewModel.Factory> homeActivityViewModelFactoryProvider;

  private Provider<RadioPlayerActivityViewModel.Factory> radioPlayerActivityViewModelFactoryProvider;

  private Provider<RadioRepository> radioRepositoryProvider;

  private Provider<FilterRepository> filterRepositoryProvider;

  private Provider<StreamSolver> streamSolverProvider;

  /**
   * The only constructor is private and is reached only through Builder.build, which has already
   * checked that a module is set.
   */
  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    // DoubleCheck.provider calls the wrapped factory on the first get() only and returns the
    // stored result afterwards, so each AppModule method runs at most once per component. These
    // assignments depend only on builder.module and not on one another, so their order does not
    // change any result.
    this.gsonProvider = DoubleCheck.provider(AppModule_ProvideGsonFactory.create(builder.module));
    this.radioServiceProvider = DoubleCheck.provider(AppModule_ProvideRadioServiceFactory.create(builder.module));
    this.firebaseManagerProvider = DoubleCheck.provider(AppModule_ProvideFirebaseManagerFactory.create(builder.module));
    this.analyticsManagerProvider = DoubleCheck.provider(AppModule_ProvideAnalyticsManagerFactory.create(builder.module));
    this.playerStateManagerProvider = DoubleCheck.provider(AppModule_ProvidePlayerStateManagerFactory.create(builder.module));
    this.adManagerProvider = DoubleCheck.provider(AppModule_ProvideAdManagerFactory.create(builder.module));
    this.homeActivityViewModelFactoryProvider = DoubleCheck.provider(AppModule_ProvideHomeActivityViewModelFactoryFactory.create(builder.module));
    this.radioPlayerActivityViewModelFactoryProvider = DoubleCheck.provider(AppModule_ProvideRadioPlayerActivityViewModelFactoryFactory.create(builder.module));
    this.radioRepositoryProvider = DoubleCheck.provider(AppModule_ProvideRadioRepositoryFactory.create(builder.module));
    this.filterRepositoryProvider = DoubleCheck.provider(AppModule_ProvideFilterRepositoryFactory.create(builder.module));
    // The StreamSolver factory rejects a null from AppModule.streamSolver. Its first get() happens
    // in injectMediaService, so a null there surfaces as an exception when MediaService is
    // injected, not when the component is built.
    this.streamSolverProvider = DoubleCheck.provider(AppModule_ProvideStreamSolverFactory.create(builder.module));
  }

  /**
   * App receives nothing through this component, so this overload performs no work.
   */
  @Override
  public void inject(App app) {}

  @Override
  public void inject(BaseActivity baseActivity) {
    injectBaseActivity(baseActivity);
  }

  @Override
  public void inject(HomeActivity homeActivity) {
    injectHomeActivity(homeActivity);
  }

  @Override
  public void inject(RadioPlayerActivity radioPlayerActivity) {
    injectRadioPlayerActivity(radioPlayerActivity);
  }

  @Override
  public void inject(SleepTimerActivity sleepTimerActivity) {
    injectSleepTimerActivity(sleepTimerActivity);
  }

  @Override
  public void inject(SettingsActivity settingsActivity) {
    injectSettingsActivity(settingsActivity);
  }

  @Override
  public void inject(RecentRadiosActivity recentRadiosActivity) {
    injectRecentRadiosActivity(recentRadiosActivity);
  }

  @Override
  public void inject(AlarmClockActivity alarmClockActivity) {
    injectAlarmClockActivity(alarmClockActivity);
  }

  @Override
  public void inject(FilterResultActivity filterResultActivity) {
    injectFilterResultActivity(filterResultActivity);
  }

  @Override
  public void inject(RadiosFragment radiosFragment) {
    injectRadiosFragment(radiosFragment);
  }

  @Override
  public void inject(FavoriteRadiosFragment favoriteRadiosFragment) {
    injectFavoriteRadiosFragment(favoriteRadiosFragment);
  }

  @Override
  public void inject(SettingsActivity.SettingsFragment settingsFragment) {
    injectSettingsFragment(settingsFragment);
  }

  @Override
  public void inject(CityFragment cityFragment) {
    injectCityFragment(cityFragment);
  }

  @Override
  public void inject(GenreFragment genreFragment) {
    injectGenreFragment(genreFragment);
  }

  @Override
  public void inject(MediaService mediaService) {
    injectMediaService(mediaService);
  }

  /**
   * RadioService has no members set here; calling this overload leaves the instance unchanged.
   */
  @Override
  public void inject(RadioService radioService) {}

  @Override
  public void inject(NativeAdAdapter nativeAdAdapter) {
    injectNativeAdAdapter(nativeAdAdapter);
  }

  /**
   * Every call fetches all five base values from the caching providers, so injecting a second
   * BaseActivity reuses the same Gson, RadioService, FirebaseManager, AnalyticsManager and
   * PlayerStateManager objects.
   */
  private BaseActivity injectBaseActivity(BaseActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    return instance;
  }

  /**
   * The five BaseActivity injections are repeated here instead of delegating to
   * injectBaseActivity. A member added to BaseActivity therefore has to be injected in each
   * activity method, or that activity is left without it.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    // The AdManager and view model factory are set after the base members, so the subclass
    // injector runs only once the inherited fields are already filled.
    HomeActivity_MembersInjector.injectAdManager(instance, adManagerProvider.get());
    HomeActivity_MembersInjector.injectHomeActivityViewModelFactory(instance, homeActivityViewModelFactoryProvider.get());
    return instance;
  }

  private RadioPlayerActivity injectRadioPlayerActivity(RadioPlayerActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    RadioPlayerActivity_MembersInjector.injectAdManager(instance, adManagerProvider.get());
    // The value passed is the RadioPlayerActivityViewModel.Factory taken from its provider, not a
    // view model instance.
    RadioPlayerActivity_MembersInjector.injectRadioPlayerActivityViewModel(instance, radioPlayerActivityViewModelFactoryProvider.get());
    return instance;
  }

  /**
   * SleepTimerActivity receives only the five inherited base members and nothing of its own.
   */
  private SleepTimerActivity injectSleepTimerActivity(SleepTimerActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    return instance;
  }

  /**
   * SettingsActivity gets only the base members; its nested SettingsFragment is injected
   * separately through injectSettingsFragment.
   */
  private SettingsActivity injectSettingsActivity(SettingsActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    return instance;
  }

  /**
   * RecentRadiosActivity, like SleepTimerActivity, gets only the inherited base members.
   */
  private RecentRadiosActivity injectRecentRadiosActivity(RecentRadiosActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    return instance;
  }

  /**
   * AlarmClockActivity also receives only the five base members.
   */
  private AlarmClockActivity injectAlarmClockActivity(AlarmClockActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    return instance;
  }

  /**
   * FilterResultActivity adds the RadioRepository on top of the base members; this is the only
   * injection site that reads radioRepositoryProvider.
   */
  private FilterResultActivity injectFilterResultActivity(FilterResultActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    FilterResultActivity_MembersInjector.injectRadioRepository(instance, radioRepositoryProvider.get());
    return instance;
  }

  /**
   * Fragments do not go through BaseActivity_MembersInjector; each sets its own fields, which
   * still point at the same cached manager and service instances that the activities receive.
   */
  private RadiosFragment injectRadiosFragment(RadiosFragment instance) {
    RadiosFragment_MembersInjector.injectAdManager(instance, adManagerProvider.get());
    RadiosFragment_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    RadiosFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    RadiosFragment_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    return instance;
  }

  /**
   * FavoriteRadiosFragment gets the same managers and RadioService as RadiosFragment, minus the
   * AdManager.
   */
  private FavoriteRadiosFragment injectFavoriteRadiosFragment(FavoriteRadiosFragment instance) {
    FavoriteRadiosFragment_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    FavoriteRadiosFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    FavoriteRadiosFragment_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    return instance;
  }

  /**
   * SettingsFragment receives only the two managers. A SettingsActivity injection does not fill
   * this fragment, so the fragment must call its own inject overload.
   */
  private SettingsActivity.SettingsFragment injectSettingsFragment(SettingsActivity.SettingsFragment instance) {
    SettingsActivity_SettingsFragment_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    SettingsActivity_SettingsFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    return instance;
  }

  /**
   * CityFragment and GenreFragment read the same filterRepositoryProvider, so both work against
   * one FilterRepository instance.
   */
  private CityFragment injectCityFragment(CityFragment instance) {
    CityFragment_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    CityFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    CityFragment_MembersInjector.injectFilterRepository(instance, filterRepositoryProvider.get());
    return instance;
  }

  /**
   * Same three bindings as CityFragment, set through the GenreFragment injector.
   */
  private GenreFragment injectGenreFragment(GenreFragment instance) {
    GenreFragment_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    GenreFragment_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    GenreFragment_MembersInjector.injectFilterRepository(instance, filterRepositoryProvider.get());
    return instance;
  }

  /**
   * MediaService is the only target of streamSolverProvider, so the AppModule.streamSolver call
   * first happens when this method runs.
   */
  private MediaService injectMediaService(MediaService instance) {
    MediaService_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    MediaService_MembersInjector.injectStreamSolver(instance, streamSolverProvider.get());
    MediaService_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    return instance;
  }

  /**
   * NativeAdAdapter shares its cached AdManager with HomeActivity, RadioPlayerActivity and
   * RadiosFragment.
   */
  private NativeAdAdapter injectNativeAdAdapter(NativeAdAdapter instance) {
    NativeAdAdapter_MembersInjector.injectAdManager(instance, adManagerProvider.get());
    return instance;
  }

  /**
   * The constructor is private, so builder() is the only way to obtain an instance; a builder
   * starts with no module set.
   */
  public static final class Builder {
    private AppModule module;

    private Builder() {
    }

    /**
     * A missing module fails here with IllegalStateException, whose message uses AppModule's
     * canonical class name.
     */
    public AppComponent build() {
      if (module == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      // The factories capture the module object during construction, so calling appModule again on
      // this builder later has no effect on a component that is already built.
      return new DaggerAppComponent(this);
    }

    public Builder appModule(AppModule module) {
      // A null module fails immediately with NullPointerException rather than waiting for build.
      // Calling this again replaces the module stored earlier.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }
  }
}
