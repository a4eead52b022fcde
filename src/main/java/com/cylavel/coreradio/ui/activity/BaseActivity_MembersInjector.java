/*
 * Holds the field-writing logic for the five dependencies a BaseActivity carries: Gson, radio
 * service, Firebase manager, analytics manager and player state manager. The subclass injectors
 * call its public static setters to fill these inherited fields. Its own injectMembers handles an
 * instance injected as a plain BaseActivity. Providers are stored at construction and resolved
 * only during injection.
 */
package com.cylavel.coreradio.ui.activity;

import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;
import com.cylavel.coreradio.manager.PlayerStateManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<RadioService> radioServiceProvider;

  private final Provider<FirebaseManager> firebaseManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<PlayerStateManager> playerStateManagerProvider;

  public BaseActivity_MembersInjector(Provider<Gson> gsonProvider,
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

  public static MembersInjector<BaseActivity> create(Provider<Gson> gsonProvider,
      Provider<RadioService> radioServiceProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PlayerStateManager> playerStateManagerProvider) {
    return new BaseActivity_MembersInjector(gsonProvider, radioServiceProvider, firebaseManagerProvider, analyticsManagerProvider, playerStateManagerProvider);
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Each provider is asked once per call, in this order. The subclass injectors repeat the same
    // order with their own providers before setting any extra fields.
    injectGson(instance, gsonProvider.get());
    injectRadioService(instance, radioServiceProvider.get());
    injectFirebaseManager(instance, firebaseManagerProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectPlayerStateManager(instance, playerStateManagerProvider.get());
  }

  /**
   * Public and static, so another injector can set this one field without holding an instance of
   * this class. It assigns whatever it receives, including null.
   */
  public static void injectGson(BaseActivity instance, Gson gson) {
    instance.gson = gson;
  }

  public static void injectRadioService(BaseActivity instance, RadioService radioService) {
    instance.radioService = radioService;
  }

  /**
   * Like the other setters, it overwrites any value already present, so injecting the same
   * activity twice replaces all five references.
   */
  public static void injectFirebaseManager(BaseActivity instance,
      FirebaseManager firebaseManager) {
    instance.firebaseManager = firebaseManager;
  }

  public static void injectAnalyticsManager(BaseActivity instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectPlayerStateManager(BaseActivity instance,
      PlayerStateManager playerStateManager) {
    instance.playerStateManager = playerStateManager;
  }
}
