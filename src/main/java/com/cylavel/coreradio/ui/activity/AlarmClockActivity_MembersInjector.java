/*
 * Injects an AlarmClockActivity with the five dependencies declared on its base activity, and none
 * of its own. injectMembers queries each stored provider and passes the result to the matching
 * static setter on BaseActivity_MembersInjector, which assigns the inherited field. This class
 * therefore holds no field-writing logic of its own.
 */
package com.cylavel.coreradio.ui.activity;

import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;
import com.cylavel.coreradio.manager.PlayerStateManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlarmClockActivity_MembersInjector implements MembersInjector<AlarmClockActivity> {
  /**
   * All five providers are held unresolved; get is called only inside injectMembers, once per
   * provider per call.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<RadioService> radioServiceProvider;

  private final Provider<FirebaseManager> firebaseManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<PlayerStateManager> playerStateManagerProvider;

  public AlarmClockActivity_MembersInjector(Provider<Gson> gsonProvider,
      Provider<RadioService> radioServiceProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PlayerStateManager> playerStateManagerProvider) {
    this.gsonProvider = gsonProvider;
    this.radioServiceProvider = radioServiceProvider;
    this.firebaseManagerProvider = firebaseManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.playerStateManagerProvider = playerStateManagerProvider;
  }

  /**
   * Same as calling the constructor. The providers are not checked here, so a null one surfaces
   * only as a NullPointerException when injectMembers calls get on it.
   */
  public static MembersInjector<AlarmClockActivity> create(Provider<Gson> gsonProvider,
      Provider<RadioService> radioServiceProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PlayerStateManager> playerStateManagerProvider) {
    return new AlarmClockActivity_MembersInjector(gsonProvider, radioServiceProvider, firebaseManagerProvider, analyticsManagerProvider, playerStateManagerProvider);
  }

  @Override
  public void injectMembers(AlarmClockActivity instance) {
    // The order matches BaseActivity_MembersInjector.injectMembers. If one get throws, the fields
    // set before it stay assigned and the rest are skipped.
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
  }
}
