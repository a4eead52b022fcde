/*
 * Dagger member injector for GenreFragment, built the same way as the other fragment injectors.
 * Three providers, for the Firebase manager, the analytics manager and the filter repository, are
 * kept as fields. injectMembers takes one value from each provider and writes it into the
 * fragment's field of the same type. The static create and per-field inject methods let component
 * code build the injector or set one field alone, which only compiles while those fields stay
 * non-private in this package.
 */
package com.cylavel.coreradio.ui.fragment;

import com.cylavel.coreradio.domain.repository.FilterRepository;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GenreFragment_MembersInjector implements MembersInjector<GenreFragment> {
  private final Provider<FirebaseManager> firebaseManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<FilterRepository> filterRepositoryProvider;

  public GenreFragment_MembersInjector(Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<FilterRepository> filterRepositoryProvider) {
    this.firebaseManagerProvider = firebaseManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.filterRepositoryProvider = filterRepositoryProvider;
  }

  public static MembersInjector<GenreFragment> create(
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<FilterRepository> filterRepositoryProvider) {
    return new GenreFragment_MembersInjector(firebaseManagerProvider, analyticsManagerProvider, filterRepositoryProvider);
  }

  @Override
  public void injectMembers(GenreFragment instance) {
    // Fields are filled in declaration order; none of the assignments reads another field, so the
    // order carries no dependency.
    injectFirebaseManager(instance, firebaseManagerProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectFilterRepository(instance, filterRepositoryProvider.get());
  }

  public static void injectFirebaseManager(GenreFragment instance,
      FirebaseManager firebaseManager) {
    instance.firebaseManager = firebaseManager;
  }

  public static void injectAnalyticsManager(GenreFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectFilterRepository(GenreFragment instance,
      FilterRepository filterRepository) {
    instance.filterRepository = filterRepository;
  }
}
