/*
 * Supplies HistoryRadioRepository; the constructor and create() both just keep the module, and
 * get() reaches historyRadioRepository() through provideInstance and the static proxy.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.domain.repository.HistoryRadioRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideHistoryRadioRepositoryFactory implements Factory<HistoryRadioRepository> {
  private final AppModule module;

  public AppModule_ProvideHistoryRadioRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public HistoryRadioRepository get() {
    return provideInstance(module);
  }

  public static HistoryRadioRepository provideInstance(AppModule module) {
    return proxyProvideHistoryRadioRepository(module);
  }

  public static AppModule_ProvideHistoryRadioRepositoryFactory create(AppModule module) {
    return new AppModule_ProvideHistoryRadioRepositoryFactory(module);
  }

  /**
   * Each call wraps the history DAO in a new HistoryRadioRepositoryImpl; the DAO comes from the
   * module's cached Database, and a null result throws NullPointerException with the given
   * message.
   */
  public static HistoryRadioRepository proxyProvideHistoryRadioRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.historyRadioRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
