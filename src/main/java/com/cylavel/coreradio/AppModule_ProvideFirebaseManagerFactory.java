/*
 * Supplies FirebaseManager from a stored AppModule; get(), provideInstance and
 * proxyProvideFirebaseManager form one call chain ending in firebaseManager().
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.manager.FirebaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideFirebaseManagerFactory implements Factory<FirebaseManager> {
  private final AppModule module;

  public AppModule_ProvideFirebaseManagerFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public FirebaseManager get() {
    return provideInstance(module);
  }

  public static FirebaseManager provideInstance(AppModule module) {
    return proxyProvideFirebaseManager(module);
  }

  public static AppModule_ProvideFirebaseManagerFactory create(AppModule module) {
    return new AppModule_ProvideFirebaseManagerFactory(module);
  }

  /**
   * No result is kept, so each call constructs another FirebaseManager from the module's context;
   * a null from the module fails here with NullPointerException.
   */
  public static FirebaseManager proxyProvideFirebaseManager(AppModule instance) {
    return Preconditions.checkNotNull(instance.firebaseManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
