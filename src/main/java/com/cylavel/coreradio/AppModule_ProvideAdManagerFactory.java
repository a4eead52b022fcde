/*
 * Wraps AppModule.adManager() as a Factory: get() goes through provideInstance to
 * proxyProvideAdManager, which calls the module and rejects a null result. Nothing is cached here,
 * so each get() builds a new AdManager from the module's context.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.manager.AdManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAdManagerFactory implements Factory<AdManager> {
  private final AppModule module;

  public AppModule_ProvideAdManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AdManager get() {
    return provideInstance(module);
  }

  public static AdManager provideInstance(AppModule module) {
    return proxyProvideAdManager(module);
  }

  public static AppModule_ProvideAdManagerFactory create(AppModule module) {
    return new AppModule_ProvideAdManagerFactory(module);
  }

  public static AdManager proxyProvideAdManager(AppModule instance) {
    // Throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(instance.adManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
