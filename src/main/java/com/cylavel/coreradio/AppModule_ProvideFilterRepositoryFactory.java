/*
 * Supplies FilterRepository by delegating get() to provideInstance and then
 * proxyProvideFilterRepository, which calls filterRepository() on the module held since
 * construction or create().
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.domain.repository.FilterRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFilterRepositoryFactory implements Factory<FilterRepository> {
  private final AppModule module;

  public AppModule_ProvideFilterRepositoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FilterRepository get() {
    return provideInstance(module);
  }

  public static FilterRepository provideInstance(AppModule module) {
    return proxyProvideFilterRepository(module);
  }

  public static AppModule_ProvideFilterRepositoryFactory create(AppModule module) {
    return new AppModule_ProvideFilterRepositoryFactory(module);
  }

  /**
   * Each call yields a new FilterRepositoryImpl with the module's context and a fresh Gson; the
   * null check throws rather than returning null.
   */
  public static FilterRepository proxyProvideFilterRepository(AppModule instance) {
    return Preconditions.checkNotNull(instance.filterRepository(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
