/*
 * Dagger members injector that sets the native ad adapter's ad manager field from a provider; the
 * field is written directly, so it cannot be private.
 */
package com.cylavel.coreradio.ui.adapter;

import com.cylavel.coreradio.manager.AdManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NativeAdAdapter_MembersInjector implements MembersInjector<NativeAdAdapter> {
  private final Provider<AdManager> adManagerProvider;

  public NativeAdAdapter_MembersInjector(Provider<AdManager> adManagerProvider) {
    this.adManagerProvider = adManagerProvider;
  }

  public static MembersInjector<NativeAdAdapter> create(Provider<AdManager> adManagerProvider) {
    return new NativeAdAdapter_MembersInjector(adManagerProvider);
  }

  @Override
  public void injectMembers(NativeAdAdapter instance) {
    // The provider is asked again on each injection rather than once at construction.
    injectAdManager(instance, adManagerProvider.get());
  }

  public static void injectAdManager(NativeAdAdapter instance, AdManager adManager) {
    instance.adManager = adManager;
  }
}
