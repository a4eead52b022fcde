package com.cylavel.coreradio;

import com.cylavel.coreradio.service.StreamSolver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger factory for the StreamSolver binding; every call defers to AppModule.streamSolver,
 * so this class itself caches nothing.
 */
public final class AppModule_ProvideStreamSolverFactory implements Factory<StreamSolver> {
  private final AppModule module;

  public AppModule_ProvideStreamSolverFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public StreamSolver get() {
    return provideInstance(module);
  }

  public static StreamSolver provideInstance(AppModule module) {
    return proxyProvideStreamSolver(module);
  }

  public static AppModule_ProvideStreamSolverFactory create(AppModule module) {
    return new AppModule_ProvideStreamSolverFactory(module);
  }

  public static StreamSolver proxyProvideStreamSolver(AppModule instance) {
    // A null from streamSolver fails here with NullPointerException rather than reaching an
    // injection site.
    return Preconditions.checkNotNull(
        instance.streamSolver(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
