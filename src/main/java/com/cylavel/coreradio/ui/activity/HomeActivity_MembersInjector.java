/*
 * Injects a HomeActivity with the five dependencies inherited from its base activity, plus an ad
 * manager and a factory for HomeActivityViewModel. The inherited fields go through the static
 * setters on BaseActivity_MembersInjector, and the two HomeActivity fields use the setters defined
 * here. The constructor only stores the seven providers. injectMembers resolves each one once per
 * call in declaration order, base fields first.
 */
package com.cylavel.coreradio.ui.activity;

import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.manager.AdManager;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;
import com.cylavel.coreradio.manager.PlayerStateManager;
import com.cylavel.coreradio.ui.activity.viewmodel.HomeActivityViewModel;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<RadioService> radioServiceProvider;

  private final Provider<FirebaseManager> firebaseManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<PlayerStateManager> playerStateManagerProvider;

  /**
   * Feeds adManager, a field declared on HomeActivity rather than on its base class.
   */
  private final Provider<AdManager> adManagerProvider;

  /**
   * Provides the Factory type, so the value stored on the activity is a
   * HomeActivityViewModel.Factory, not a view model.
   */
  private final Provider<HomeActivityViewModel.Factory> homeActivityViewModelFactoryProvider;

  public HomeActivity_MembersInjector(Provider<Gson> gsonProvider,
      Provider<RadioService> radioServiceProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PlayerStateManager> playerStateManagerProvider,
      Provider<AdManager> adManagerProvider,
      Provider<HomeActivityViewModel.Factory> homeActivityViewModelFactoryProvider) {
    this.gsonProvider = gsonProvider;
    this.radioServiceProvider = radioServiceProvider;
    this.firebaseManagerProvider = firebaseManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.playerStateManagerProvider = playerStateManagerProvider;
    this.adManagerProvider = adManagerProvider;
    this.homeActivityViewModelFactoryProvider = homeActivityViewModelFactoryProvider;
  }

  /**
   * Same as the constructor. The seven providers must be passed in this exact order, and none is
   * checked for null here.
   */
  public static MembersInjector<HomeActivity> create(Provider<Gson> gsonProvider,
      Provider<RadioService> radioServiceProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PlayerStateManager> playerStateManagerProvider,
      Provider<AdManager> adManagerProvider,
      Provider<HomeActivityViewModel.Factory> homeActivityViewModelFactoryProvider) {
    return new HomeActivity_MembersInjector(gsonProvider, radioServiceProvider, firebaseManagerProvider, analyticsManagerProvider, playerStateManagerProvider, adManagerProvider, homeActivityViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    // The activity-specific fields are set only after all five base fields. A failure in any
    // earlier get leaves both of them unassigned.
    injectAdManager(instance, adManagerProvider.get());
    injectHomeActivityViewModelFactory(instance, homeActivityViewModelFactoryProvider.get());
  }

  /**
   * A direct field write, usable on its own; a null argument simply leaves adManager null.
   */
  public static void injectAdManager(HomeActivity instance, AdManager adManager) {
    instance.adManager = adManager;
  }

  /**
   * Assigns the factory without checks; calling it again replaces the previously injected factory.
   */
  public static void injectHomeActivityViewModelFactory(HomeActivity instance,
      HomeActivityViewModel.Factory homeActivityViewModelFactory) {
    instance.homeActivityViewModelFactory = homeActivityViewModelFactory;
  }
}
