/*
 * Supplies the history-radio DAO keyed by Integer; get() passes the stored module through
 * provideInstance to the static proxy, which calls historyRadioDao() and checks the result is not
 * null.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.domain.HistoryRadio;
import com.j256.ormlite.dao.Dao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideHistoryRadioDaoFactory implements Factory<Dao<HistoryRadio, Integer>> {
  private final AppModule module;

  public AppModule_ProvideHistoryRadioDaoFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Dao<HistoryRadio, Integer> get() {
    return provideInstance(module);
  }

  public static Dao<HistoryRadio, Integer> provideInstance(AppModule module) {
    return proxyProvideHistoryRadioDao(module);
  }

  public static AppModule_ProvideHistoryRadioDaoFactory create(AppModule module) {
    return new AppModule_ProvideHistoryRadioDaoFactory(module);
  }

  /**
   * The module takes this DAO from the same cached Database as the favorite DAO, so both share one
   * helper however often this runs.
   */
  public static Dao<HistoryRadio, Integer> proxyProvideHistoryRadioDao(AppModule instance) {
    return Preconditions.checkNotNull(instance.historyRadioDao(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
