/*
 * Injects a FilterResultActivity with the five base-activity dependencies plus a RadioRepository.
 * The base fields are written through the static setters on BaseActivity_MembersInjector. Only the
 * repository, the one field this activity adds, is assigned by a setter in this class. The
 * constructor captures all six providers, and injectMembers resolves each of them once per call.
 */
package com.cylavel.coreradio.ui.activity;

import com.cylavel.coreradio.domain.repository.RadioRepository;
import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;
import com.cylavel.coreradio.manager.PlayerStateManager;
import com.google.gson.Gson;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FilterResultActivity_MembersInjector implements MembersInjector<FilterResultActivity> {
  private final Provider<Gson> gsonProvider;

  private final Provider<RadioService> radioServiceProvider;

  private final Provider<FirebaseManager> firebaseManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<PlayerStateManager> playerStateManagerProvider;

  /**
   * The only provider here that feeds a field declared on FilterResultActivity itself rather than
   * on BaseActivity.
   */
  private final Provider<RadioRepository> radioRepositoryProvider;

  public FilterResultActivity_MembersInjector(Provider<Gson> gsonProvider,
      Provider<RadioService> radioServiceProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PlayerStateManager> playerStateManagerProvider,
      Provider<RadioRepository> radioRepositoryProvider) {
    this.gsonProvider = gsonProvider;
    this.radioServiceProvider = radioServiceProvider;
    this.firebaseManagerProvider = firebaseManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.playerStateManagerProvider = playerStateManagerProvider;
    this.radioRepositoryProvider = radioRepositoryProvider;
  }

  /**
   * Static counterpart to the constructor, taking the providers in the same order; no provider is
   * validated at this point.
   */
  public static MembersInjector<FilterResultActivity> create(
      Provider<Gson> gsonProvider, Provider<RadioService> radioServiceProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<PlayerStateManager> playerStateManagerProvider,
      Provider<RadioRepository> radioRepositoryProvider) {
    return new FilterResultActivity_MembersInjector(gsonProvider, radioServiceProvider, firebaseManagerProvider, analyticsManagerProvider, playerStateManagerProvider, radioRepositoryProvider);
  }

  @Override
  public void injectMembers(FilterResultActivity instance) {
    BaseActivity_MembersInjector.injectGson(instance, gsonProvider.get());
    BaseActivity_MembersInjector.injectRadioService(instance, radioServiceProvider.get());
    BaseActivity_MembersInjector.injectFirebaseManager(instance, firebaseManagerProvider.get());
    BaseActivity_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
    BaseActivity_MembersInjector.injectPlayerStateManager(instance, playerStateManagerProvider.get());
    // The repository is set last, after all inherited fields. If any earlier get throws, this
    // field is never assigned.
    injectRadioRepository(instance, radioRepositoryProvider.get());
  }

  /**
   * Writes the field directly with no null check, so it can also be used on its own to set just
   * the repository.
   */
  public static void injectRadioRepository(FilterResultActivity instance,
      RadioRepository radioRepository) {
    instance.radioRepository = radioRepository;
  }
}
