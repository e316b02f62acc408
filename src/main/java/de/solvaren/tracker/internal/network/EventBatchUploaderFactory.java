/*
 * Dagger factory that builds an EventBatchUploader from ten dependencies. The constructor and
 * create only store the providers. Each get call asks every provider for its value at that moment
 * and passes the ten values to newInstance, which calls the EventBatchUploader constructor. Field
 * and parameter names do not describe the types they carry: authProvider yields EventStorage,
 * cacheProvider yields EventJson, tokenProvider yields EventLogger, and so on. Only the position
 * of each argument decides which dependency fills which constructor slot. Keep the order identical
 * in all four places when adding or removing a dependency.
 */
package de.solvaren.tracker.internal.network;

import dagger.internal.Factory;

import de.solvaren.tracker.tracking.util.EventPublisher;
import de.solvaren.tracker.tracking.util.GzipRequestBuilder;
import de.solvaren.tracker.core.NetworkStateChecker;
import de.solvaren.tracker.event.factory.EventStorage;
import de.solvaren.tracker.factories.EventLogger;
import de.solvaren.tracker.internal.commons.identity.IdGenerator;
import de.solvaren.tracker.internal.commons.identity.TokenManager;
import de.solvaren.tracker.callbacks.Messenger;
import de.solvaren.tracker.serialization.EventJson;

import javax.inject.Provider;

public final class EventBatchUploaderFactory implements Factory<EventBatchUploader> {
  /**
   * Providers are held instead of resolved values, so no dependency is obtained until get runs.
   */
  private final Provider<EventBatchApi> apiProvider;

  private final Provider<EventStorage> authProvider;

  private final Provider<EventJson> cacheProvider;

  private final Provider<NetworkStateChecker> settingsProvider;

  private final Provider<GzipRequestBuilder> storageProvider;

  private final Provider<TokenManager> deviceIdProvider;

  private final Provider<IdGenerator> identityProvider;

  private final Provider<EventPublisher> trackerProvider;

  private final Provider<Messenger> geoProvider;

  private final Provider<EventLogger> tokenProvider;

  public EventBatchUploaderFactory(
      Provider<EventBatchApi> apiProvider,
      Provider<EventStorage> authProvider,
      Provider<EventJson> cacheProvider,
      Provider<NetworkStateChecker> settingsProvider,
      Provider<GzipRequestBuilder> storageProvider,
      Provider<TokenManager> deviceIdProvider,
      Provider<IdGenerator> identityProvider,
      Provider<EventPublisher> trackerProvider,
      Provider<Messenger> geoProvider,
      Provider<EventLogger> tokenProvider) {
    this.apiProvider = apiProvider;
    this.authProvider = authProvider;
    this.cacheProvider = cacheProvider;
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.deviceIdProvider = deviceIdProvider;
    this.identityProvider = identityProvider;
    this.trackerProvider = trackerProvider;
    this.geoProvider = geoProvider;
    this.tokenProvider = tokenProvider;
  }

  /**
   * Calls every provider once per invocation, in declaration order. Nothing is cached here, so
   * each call constructs a new EventBatchUploader. Whether the dependencies are shared between
   * uploaders depends on what each provider returns.
   */
  @Override
  public EventBatchUploader get() {
    return newInstance(
        apiProvider.get(),
        authProvider.get(),
        cacheProvider.get(),
        settingsProvider.get(),
        storageProvider.get(),
        deviceIdProvider.get(),
        identityProvider.get(),
        trackerProvider.get(),
        geoProvider.get(),
        tokenProvider.get());
  }

  /**
   * Static equivalent of the constructor. It takes the same providers in the same order and stores
   * them without resolving any.
   */
  public static EventBatchUploaderFactory create(
      Provider<EventBatchApi> apiProvider,
      Provider<EventStorage> authProvider,
      Provider<EventJson> cacheProvider,
      Provider<NetworkStateChecker> settingsProvider,
      Provider<GzipRequestBuilder> storageProvider,
      Provider<TokenManager> deviceIdProvider,
      Provider<IdGenerator> identityProvider,
      Provider<EventPublisher> trackerProvider,
      Provider<Messenger> geoProvider,
      Provider<EventLogger> tokenProvider) {
    return new EventBatchUploaderFactory(
        apiProvider,
        authProvider,
        cacheProvider,
        settingsProvider,
        storageProvider,
        deviceIdProvider,
        identityProvider,
        trackerProvider,
        geoProvider,
        tokenProvider);
  }

  /**
   * Skips the providers entirely, for callers that already hold resolved dependencies. The
   * arguments reach the EventBatchUploader constructor in exactly the order received, so swapping
   * two same-typed arguments would not be caught by the compiler.
   */
  public static EventBatchUploader newInstance(
      EventBatchApi api,
      EventStorage auth,
      EventJson cache,
      NetworkStateChecker settings,
      GzipRequestBuilder storage,
      TokenManager deviceId,
      IdGenerator identity,
      EventPublisher tracker,
      Messenger geo,
      EventLogger token) {
    return new EventBatchUploader(
        api, auth, cache, settings, storage, deviceId, identity, tracker, geo, token);
  }
}
