/*
 * Supplies AnalyticsManager from AppModule: create() or the constructor binds a module, and each
 * get() calls analyticsManager() on it through provideInstance and proxyProvideAnalyticsManager.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.manager.AnalyticsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideAnalyticsManagerFactory implements Factory<AnalyticsManager> {
  private final AppModule module;

  public AppModule_ProvideAnalyticsManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public AnalyticsManager get() {
    return provideInstance(module);
  }

  public static AnalyticsManager provideInstance(AppModule module) {
    return proxyProvideAnalyticsManager(module);
  }

  public static AppModule_ProvideAnalyticsManagerFactory create(AppModule module) {
    return new AppModule_ProvideAnalyticsManagerFactory(module);
  }

  /**
   * The static form needs no factory object; since the module method constructs a new
   * AnalyticsManager, each call, like each get(), yields a distinct object, never null.
   */
  public static AnalyticsManager proxyProvideAnalyticsManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.analyticsManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
