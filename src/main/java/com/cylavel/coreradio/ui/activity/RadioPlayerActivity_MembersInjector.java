/*
 * Injects a RadioPlayerActivity with the five dependencies inherited from its base activity, plus
 * an ad manager and a RadioPlayerActivityViewModel factory. The inherited fields are written via
 * the static setters on BaseActivity_MembersInjector, and the two fields this activity declares
 * are written by the setters below. The constructor stores the seven providers untouched.
 * injectMembers calls get on each once per call, base fields first.
 */
package com.cylavel.coreradio.ui.activity;

import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.manager.AdManager;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;
import com.cylavel.coreradio.manager.PlayerStateManager;
import com.cylavel.coreradio.ui.activity.viewmodel.RadioPlayerActivityViewModel;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RadioPlayerActivity_MembersInjector implements MembersInjector<RadioPlayerActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<RadioService> radioServiceProvider;

  private final Provider<FirebaseManager> firebaseManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<PlayerStateManager> playerStateManagerProvider;

  private final Provider<AdManager> adManagerProvider;

  /**
   * One of two providers feeding fields declared on RadioPlayerActivity; the other five feed
   * inherited fields.
   */
  private final Provider<RadioPlayerActivityViewModel.Factory> radioPlayerActivityViewModelFactoryProvider;

  public RadioPlayerActivity_MembersInjector(Provider<Gson> gsonProvider,
      Provider<RadioService> radioServiceProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PlayerStateManager> playerStateManagerProvider,
      Provider<AdManager> adManagerProvider,
      Provider<RadioPlayerActivityViewModel.Factory> radioPlayerActivityViewModelFactoryProvider) {
    this.gsonProvider = gsonProvider;
    this.radioServiceProvider = radioServiceProvider;
    this.firebaseManagerProvider = firebaseManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.playerStateManagerProvider = playerStateManagerProvider;
    this.adManagerProvider = adManagerProvider;
    this.radioPlayerActivityViewModelFactoryProvider = radioPlayerActivityViewModelFactoryProvider;
  }

  /**
   * Equivalent to the constructor. The provider order must match its parameter list, and nothing
   * is validated until injectMembers calls get.
   */
  public static MembersInjector<RadioPlayerActivity> create(Provider<Gson> gsonProvider,
      Provider<RadioService> radioServiceProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PlayerStateManager> playerStateManagerProvider,
      Provider<AdManager> adManagerProvider,
      Provider<RadioPlayerActivityViewModel.Factory> radioPlayerActivityViewModelFactoryProvider) {
    return new RadioPlayerActivity_MembersInjector(gsonProvider, radioServiceProvider, firebaseManagerProvider, analyticsManagerProvider, playerStateManagerProvider, adManagerProvider, radioPlayerActivityViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(RadioPlayerActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    injectAdManager(instance, adManagerProvider.get());
    // The factory is assigned last. If any earlier provider throws, this field and adManager stay
    // as they were before injection.
    injectRadioPlayerActivityViewModel(instance, radioPlayerActivityViewModelFactoryProvider.get());
  }

  /**
   * Plain field assignment with no null check; it replaces any existing adManager.
   */
  public static void injectAdManager(RadioPlayerActivity instance, AdManager adManager) {
    instance.adManager = adManager;
  }

  /**
   * The parameter is a RadioPlayerActivityViewModel.Factory, and that factory object is what gets
   * stored in radioPlayerActivityViewModel.
   */
  public static void injectRadioPlayerActivityViewModel(RadioPlayerActivity instance,
      RadioPlayerActivityViewModel.Factory radioPlayerActivityViewModel) {
    instance.radioPlayerActivityViewModel = radioPlayerActivityViewModel;
  }
}
