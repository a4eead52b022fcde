/*
 * Supplies the favorite-radio DAO keyed by Integer from AppModule; get() reaches
 * favoriteRadioDao() through provideInstance and the static proxy, which fails with a
 * NullPointerException on a null result.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.domain.FavoriteRadio;
import com.j256.ormlite.dao.Dao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFavoriteRadioDaoFactory implements Factory<Dao<FavoriteRadio, Integer>> {
  private final AppModule module;

  public AppModule_ProvideFavoriteRadioDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Dao<FavoriteRadio, Integer> get() {
    return provideInstance(module);
  }

  public static Dao<FavoriteRadio, Integer> provideInstance(AppModule module) {
    return proxyProvideFavoriteRadioDao(module);
  }

  public static AppModule_ProvideFavoriteRadioDaoFactory create(AppModule module) {
    return new AppModule_ProvideFavoriteRadioDaoFactory(module);
  }

  /**
   * Every call asks the module again, but the module reads the DAO from its one cached Database,
   * so repeated calls do not create a second helper.
   */
  public static Dao<FavoriteRadio, Integer> proxyProvideFavoriteRadioDao(AppModule instance) {
    return Preconditions.checkNotNull(instance.favoriteRadioDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
