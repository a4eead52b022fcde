/*
 * Supplies PlayerStateManager from AppModule; the module is kept at construction or by create(),
 * and get() calls playerStateManager() on it through provideInstance and the static proxy.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.manager.PlayerStateManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvidePlayerStateManagerFactory implements Factory<PlayerStateManager> {
  private final AppModule module;

  public AppModule_ProvidePlayerStateManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public PlayerStateManager get() {
    return provideInstance(module);
  }

  public static PlayerStateManager provideInstance(AppModule module) {
    return proxyProvidePlayerStateManager(module);
  }

  public static AppModule_ProvidePlayerStateManagerFactory create(AppModule module) {
    return new AppModule_ProvidePlayerStateManagerFactory(module);
  }

  public static PlayerStateManager proxyProvidePlayerStateManager(AppModule instance) {
    // The module constructs a new PlayerStateManager from its context each time, so this factory
    // hands out a distinct, non-null object per call.
    return Preconditions.checkNotNull(instance.playerStateManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
