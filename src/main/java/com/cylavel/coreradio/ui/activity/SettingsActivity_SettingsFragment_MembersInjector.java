/*
 * Dagger members injector that sets the settings fragment's analytics and firebase manager fields
 * from two providers. injectMembers asks each provider at call time and writes the fields
 * directly, so the fields cannot be private and must be reachable from this package.
 */
package com.cylavel.coreradio.ui.activity;

import com.cylavel.coreradio.manager.AnalyticsManager;
import com.cylavel.coreradio.manager.FirebaseManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_SettingsFragment_MembersInjector
    implements MembersInjector<SettingsActivity.SettingsFragment> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<FirebaseManager> firebaseManagerProvider;

  public SettingsActivity_SettingsFragment_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<FirebaseManager> firebaseManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.firebaseManagerProvider = firebaseManagerProvider;
  }

  public static MembersInjector<SettingsActivity.SettingsFragment> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<FirebaseManager> firebaseManagerProvider) {
    return new SettingsActivity_SettingsFragment_MembersInjector(analyticsManagerProvider, firebaseManagerProvider);
  }

  @Override
  public void injectMembers(SettingsActivity.SettingsFragment instance) {
    // Analytics is set before firebase; each provider's get() runs on every injection, so whether
    // two fragments share an instance is up to the provider.
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectFirebaseManager(instance, firebaseManagerProvider.get());
  }

  /**
   * The static setters take a ready value, so one field can be set without going through a
   * provider.
   */
  public static void injectAnalyticsManager(SettingsActivity.SettingsFragment instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectFirebaseManager(SettingsActivity.SettingsFragment instance,
      FirebaseManager firebaseManager) {
    instance.firebaseManager = firebaseManager;
  }
}
