/*
 * Dagger member injector for RadiosFragment, which needs four dependencies: an ad manager, a
 * Firebase manager, an analytics manager and a radio service. The constructor stores one provider
 * for each. injectMembers takes a value from every provider and assigns it to the fragment field
 * of the same type, starting with the ad manager. The static create factory and the per-field
 * inject methods let component code build the injector or set a single field directly, which
 * compiles only while those fields stay non-private in this package.
 */
package com.cylavel.coreradio.ui.fragment;

import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.manager.AdManager;
import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RadiosFragment_MembersInjector implements MembersInjector<RadiosFragment> {
  private final Provider<AdManager> adManagerProvider;

  private final Provider<FirebaseManager> firebaseManagerProvider;

  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<RadioService> radioServiceProvider;

  public RadiosFragment_MembersInjector(Provider<AdManager> adManagerProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RadioService> radioServiceProvider) {
    this.adManagerProvider = adManagerProvider;
    this.firebaseManagerProvider = firebaseManagerProvider;
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.radioServiceProvider = radioServiceProvider;
  }

  public static MembersInjector<RadiosFragment> create(Provider<AdManager> adManagerProvider,
      Provider<FirebaseManager> firebaseManagerProvider,
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<RadioService> radioServiceProvider) {
    return new RadiosFragment_MembersInjector(adManagerProvider, firebaseManagerProvider, analyticsManagerProvider, radioServiceProvider);
  }

  @Override
  public void injectMembers(RadiosFragment instance) {
    // Each provider's get() is called once per injection. Whether the fragment gets a shared or a
    // new instance is decided by the provider's scope, not here, and a provider that throws stops
    // the remaining fields from being set.
    injectAdManager(instance, adManagerProvider.get());
    injectFirebaseManager(instance, firebaseManagerProvider.get());
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectRadioService(instance, radioServiceProvider.get());
  }

  public static void injectAdManager(RadiosFragment instance, AdManager adManager) {
    instance.adManager = adManager;
  }

  public static void injectFirebaseManager(RadiosFragment instance,
      FirebaseManager firebaseManager) {
    instance.firebaseManager = firebaseManager;
  }

  public static void injectAnalyticsManager(RadiosFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectRadioService(RadiosFragment instance, RadioService radioService) {
    instance.radioService = radioService;
  }
}
