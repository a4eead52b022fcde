/*
 * Supplies RadioService; get(), provideInstance and proxyProvideRadioService pass the stored
 * AppModule along until radioService() is called on it.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.domain.service.RadioService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRadioServiceFactory implements Factory<RadioService> {
  private final AppModule module;

  public AppModule_ProvideRadioServiceFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RadioService get() {
    return provideInstance(module);
  }

  public static RadioService provideInstance(AppModule module) {
    return proxyProvideRadioService(module);
  }

  public static AppModule_ProvideRadioServiceFactory create(AppModule module) {
    return new AppModule_ProvideRadioServiceFactory(module);
  }

  public static RadioService proxyProvideRadioService(AppModule instance) {
    // The module answers with a new RadioServiceImpl over new radio, favorite and history
    // repositories on every call; a null result throws instead of being returned.
    return Preconditions.checkNotNull(instance.radioService(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
