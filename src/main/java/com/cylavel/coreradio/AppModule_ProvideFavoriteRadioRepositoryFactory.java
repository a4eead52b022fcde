/*
 * Supplies FavoriteRadioRepository from AppModule by calling favoriteRadioRepository() on the
 * stored module each time get() runs, through provideInstance and the static proxy.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.domain.repository.FavoriteRadioRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFavoriteRadioRepositoryFactory implements Factory<FavoriteRadioRepository> {
  private final AppModule module;

  public AppModule_ProvideFavoriteRadioRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FavoriteRadioRepository get() {
    return provideInstance(module);
  }

  public static FavoriteRadioRepository provideInstance(AppModule module) {
    return proxyProvideFavoriteRadioRepository(module);
  }

  public static AppModule_ProvideFavoriteRadioRepositoryFactory create(AppModule module) {
    return new AppModule_ProvideFavoriteRadioRepositoryFactory(module);
  }

  /**
   * The module builds a new FavoriteRadioRepositoryImpl per call around the favorite DAO from its
   * cached Database; a null result throws NullPointerException here instead of reaching the
   * caller.
   */
  public static FavoriteRadioRepository proxyProvideFavoriteRadioRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.favoriteRadioRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
