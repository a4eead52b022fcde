/*
 * Fills a SettingsActivity with the five base-activity dependencies only; it declares no setters
 * of its own. Each call to injectMembers fetches one value from every stored provider and routes
 * it through the static setters on BaseActivity_MembersInjector, which write the inherited fields.
 * The constructor and create do nothing but keep the providers.
 */
package com.cylavel.coreradio.ui.activity;

import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;
import com.cylavel.coreradio.manager.PlayerStateManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector implements MembersInjector<SettingsActivity> {
  /**
   * Stored as providers so each injection fetches a value at that moment rather than reusing one
   * taken at construction.
   */
  private final Provider<Gson> gsonProvider;

  private final Provider<RadioService> radioServiceProvider;

  private final Provider<FirebaseManager> firebaseManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<PlayerStateManager> playerStateManagerProvider;

  public SettingsActivity_MembersInjector(Provider<Gson> gsonProvider,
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
   * Static factory matching the constructor's parameter order; the providers are not inspected
   * here.
   */
  public static MembersInjector<SettingsActivity> create(Provider<Gson> gsonProvider,
      Provider<RadioService> radioServiceProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PlayerStateManager> playerStateManagerProvider) {
    return new SettingsActivity_MembersInjector(gsonProvider, radioServiceProvider, firebaseManagerProvider, analyticsManagerProvider, playerStateManagerProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // The base fields are written in a fixed sequence. If a get throws partway through, the fields
    // earlier in the sequence remain assigned and the later ones do not.
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
  }
}
