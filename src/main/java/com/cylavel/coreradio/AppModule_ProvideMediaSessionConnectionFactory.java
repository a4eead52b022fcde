/*
 * Supplies MediaSessionConnection from AppModule; get() calls mediaSessionConnection() on the
 * stored module by way of provideInstance and proxyProvideMediaSessionConnection.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.media.MediaSessionConnection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideMediaSessionConnectionFactory implements Factory<MediaSessionConnection> {
  private final AppModule module;

  public AppModule_ProvideMediaSessionConnectionFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public MediaSessionConnection get() {
    return provideInstance(module);
  }

  public static MediaSessionConnection provideInstance(AppModule module) {
    return proxyProvideMediaSessionConnection(module);
  }

  public static AppModule_ProvideMediaSessionConnectionFactory create(AppModule module) {
    return new AppModule_ProvideMediaSessionConnectionFactory(module);
  }

  public static MediaSessionConnection proxyProvideMediaSessionConnection(AppModule instance) {
    // The module builds a ComponentName for MediaService and passes it with the context to
    // MediaSessionConnection.getInstance on every call; whatever comes back must not be null, or
    // NullPointerException is thrown.
    return Preconditions.checkNotNull(instance.mediaSessionConnection(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
