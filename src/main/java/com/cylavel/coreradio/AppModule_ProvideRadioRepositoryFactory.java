/*
 * Supplies RadioRepository; get() goes through provideInstance to proxyProvideRadioRepository,
 * which calls radioRepository() on the module kept since construction or create().
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.domain.repository.RadioRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRadioRepositoryFactory implements Factory<RadioRepository> {
  private final AppModule module;

  public AppModule_ProvideRadioRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RadioRepository get() {
    return provideInstance(module);
  }

  public static RadioRepository provideInstance(AppModule module) {
    return proxyProvideRadioRepository(module);
  }

  public static AppModule_ProvideRadioRepositoryFactory create(AppModule module) {
    return new AppModule_ProvideRadioRepositoryFactory(module);
  }

  public static RadioRepository proxyProvideRadioRepository(AppModule instance) {
    // Each call gets a new RadioRepositoryImpl built from the module's context and a new Gson, and
    // a null result throws NullPointerException.
    return Preconditions.checkNotNull(instance.radioRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
