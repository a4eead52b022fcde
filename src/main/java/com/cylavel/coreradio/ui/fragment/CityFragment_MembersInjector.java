/*
 * Dagger member injector for CityFragment. It keeps one provider per dependency, and injectMembers
 * takes a value from each provider and writes it into the fragment's Firebase manager, analytics
 * manager and filter repository fields, in that order. The static create factory builds the
 * injector, and the static per-field inject methods let component code set a single field
 * directly. These assignments compile only while the fragment's fields stay non-private and in
 * this package.
 */
package com.cylavel.coreradio.ui.fragment;

import com.cylavel.coreradio.domain.repository.FilterRepository;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CityFragment_MembersInjector implements MembersInjector<CityFragment> {
  private final Provider<FirebaseManager> firebaseManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<FilterRepository> filterRepositoryProvider;

  public CityFragment_MembersInjector(Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<FilterRepository> filterRepositoryProvider) {
    this.firebaseManagerProvider = firebaseManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.filterRepositoryProvider = filterRepositoryProvider;
  }

  public static MembersInjector<CityFragment> create(
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<FilterRepository> filterRepositoryProvider) {
    return new CityFragment_MembersInjector(firebaseManagerProvider, analyticsManagerProvider, filterRepositoryProvider);
  }

  @Override
  public void injectMembers(CityFragment instance) {
    // Each provider's get() is called once per injection, so whether the fragment receives a
    // shared or a new instance depends on how the provider is scoped, not on this class.
    injectFirebaseManager(instance, firebaseManagerProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectFilterRepository(instance, filterRepositoryProvider.get());
  }

  public static void injectFirebaseManager(CityFragment instance,
      FirebaseManager firebaseManager) {
    instance.firebaseManager = firebaseManager;
  }

  public static void injectAnalyticsManager(CityFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectFilterRepository(CityFragment instance,
      FilterRepository filterRepository) {
    instance.filterRepository = filterRepository;
  }
}
