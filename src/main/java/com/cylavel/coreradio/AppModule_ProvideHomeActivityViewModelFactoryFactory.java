/*
 * Supplies HomeActivityViewModel.Factory from AppModule: get() leads through provideInstance to
 * the static proxy, which calls homeActivityViewModelFactory() on the stored module.
 */
package com.cylavel.coreradio;

import com.cylavel.coreradio.ui.activity.viewmodel.HomeActivityViewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideHomeActivityViewModelFactoryFactory implements Factory<HomeActivityViewModel.Factory> {
  private final AppModule module;

  public AppModule_ProvideHomeActivityViewModelFactoryFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public HomeActivityViewModel.Factory get() {
    return provideInstance(module);
  }

  public static HomeActivityViewModel.Factory provideInstance(AppModule module) {
    return proxyProvideHomeActivityViewModelFactory(module);
  }

  public static AppModule_ProvideHomeActivityViewModelFactoryFactory create(AppModule module) {
    return new AppModule_ProvideHomeActivityViewModelFactoryFactory(module);
  }

  public static HomeActivityViewModel.Factory proxyProvideHomeActivityViewModelFactory(
      AppModule instance) {
    // One call sets off a chain in the module: a new RadioService over three new repositories, a
    // new PlayerStateManager and the connection from getInstance, all wrapped in a new Factory;
    // null throws.
    return Preconditions.checkNotNull(instance.homeActivityViewModelFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
