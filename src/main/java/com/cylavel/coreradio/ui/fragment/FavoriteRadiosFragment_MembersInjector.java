/*
 * Dagger member injector for FavoriteRadiosFragment. It holds providers for the Firebase manager,
 * the analytics manager and the radio service, and injectMembers takes one value from each
 * provider and assigns it to the matching fragment field in that order. The static create factory
 * and the static single-field inject methods give component code both whole-object and per-field
 * injection. These assignments need the fragment's fields to be non-private and in the same
 * package.
 */
package com.cylavel.coreradio.ui.fragment;

import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FavoriteRadiosFragment_MembersInjector implements MembersInjector<FavoriteRadiosFragment> {
  private final Provider<FirebaseManager> firebaseManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<RadioService> radioServiceProvider;

  public FavoriteRadiosFragment_MembersInjector(
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RadioService> radioServiceProvider) {
    this.firebaseManagerProvider = firebaseManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.radioServiceProvider = radioServiceProvider;
  }

  public static MembersInjector<FavoriteRadiosFragment> create(
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RadioService> radioServiceProvider) {
    return new FavoriteRadiosFragment_MembersInjector(firebaseManagerProvider, analyticsManagerProvider, radioServiceProvider);
  }

  @Override
  public void injectMembers(FavoriteRadiosFragment instance) {
    // Each get() runs once per injectMembers call, so repeated injection of the same fragment may
    // hand it different instances unless the provider is scoped.
    injectFirebaseManager(instance, firebaseManagerProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectRadioService(instance, radioServiceProvider.get());
  }

  public static void injectFirebaseManager(FavoriteRadiosFragment instance,
      FirebaseManager firebaseManager) {
    instance.firebaseManager = firebaseManager;
  }

  public static void injectAnalyticsManager(FavoriteRadiosFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectRadioService(FavoriteRadiosFragment instance,
      RadioService radioService) {
    instance.radioService = radioService;
  }
}
