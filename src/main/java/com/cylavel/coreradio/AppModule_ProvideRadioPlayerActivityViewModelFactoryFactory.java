/*
 * Supplies RadioPlayerActivityViewModel.Factory from AppModule; get() runs provideInstance, which
 * runs the static proxy, which calls radioPlayerActivityViewModelFactory() on the module stored by
 * the constructor or create().
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.ui.activity.viewmodel.RadioPlayerActivityViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideRadioPlayerActivityViewModelFactoryFactory implements Factory<RadioPlayerActivityViewModel.Factory> {
  private final AppModule module;

  public AppModule_ProvideRadioPlayerActivityViewModelFactoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public RadioPlayerActivityViewModel.Factory get() {
    return provideInstance(module);
  }

  public static RadioPlayerActivityViewModel.Factory provideInstance(AppModule module) {
    return proxyProvideRadioPlayerActivityViewModelFactory(module);
  }

  public static AppModule_ProvideRadioPlayerActivityViewModelFactoryFactory create(
      AppModule module) {
    return new AppModule_ProvideRadioPlayerActivityViewModelFactoryFactory(module);
  }

  public static RadioPlayerActivityViewModel.Factory proxyProvideRadioPlayerActivityViewModelFactory(
      AppModule instance) {
    // Each call wraps the result of MediaSessionConnection.getInstance in a new Factory, since the
    // module calls mediaSessionConnection() directly; Preconditions.checkNotNull turns a null
    // result into a NullPointerException.
    return Preconditions.checkNotNull(instance.radioPlayerActivityViewModelFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
