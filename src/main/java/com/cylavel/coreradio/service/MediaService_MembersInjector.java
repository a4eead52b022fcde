/*
 * Gives a MediaService its radio service, stream solver and player state manager by writing those
 * fields directly. The constructor only stores the three providers. No value is fetched until
 * injectMembers runs, which asks each provider once per call and assigns the results in that fixed
 * order. Because the static setters write the fields themselves, those fields must stay reachable
 * from this package.
 */
package com.cylavel.coreradio.service;

import com.cylavel.coreradio.domain.service.RadioService;
import com.cylavel.coreradio.manager.PlayerStateManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MediaService_MembersInjector implements MembersInjector<MediaService> {
  /**
   * Providers are kept instead of resolved objects, so each value is obtained at injection time
   * rather than when the injector is built.
   */
  private final Provider<RadioService> radioServiceProvider;

  private final Provider<StreamSolver> streamSolverProvider;

  private final Provider<PlayerStateManager> playerStateManagerProvider;

  public MediaService_MembersInjector(Provider<RadioService> radioServiceProvider,
      Provider<StreamSolver> streamSolverProvider,
      Provider<PlayerStateManager> playerStateManagerProvider) {
    this.radioServiceProvider = radioServiceProvider;
    this.streamSolverProvider = streamSolverProvider;
    this.playerStateManagerProvider = playerStateManagerProvider;
  }

  public static MembersInjector<MediaService> create(
      Provider<RadioService> radioServiceProvider, Provider<StreamSolver> streamSolverProvider,
      Provider<PlayerStateManager> playerStateManagerProvider) {
    return new MediaService_MembersInjector(radioServiceProvider, streamSolverProvider, playerStateManagerProvider);
  }

  @Override
  public void injectMembers(MediaService instance) {
    injectRadioService(instance, radioServiceProvider.get());
    injectStreamSolver(instance, streamSolverProvider.get());
    injectPlayerStateManager(instance, playerStateManagerProvider.get());
  }

  public static void injectRadioService(MediaService instance, RadioService radioService) {
    instance.radioService = radioService;
  }

  public static void injectStreamSolver(MediaService instance, StreamSolver streamSolver) {
    instance.streamSolver = streamSolver;
  }

  public static void injectPlayerStateManager(MediaService instance,
      PlayerStateManager playerStateManager) {
    instance.playerStateManager = playerStateManager;
  }
}
