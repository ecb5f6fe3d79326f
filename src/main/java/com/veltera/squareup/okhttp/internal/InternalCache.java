package com.veltera.squareup.okhttp.internal;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.veltera.squareup.okhttp.internal.http.CacheRequest;
import com.squareup.okhttp.internal.http.CacheStrategy;

import java.io.IOException;

/**
 * OkHttp's internal cache interface. Applications shouldn't implement this:
 * instead use {@link com.squareup.okhttp.Cache}.
 */
public interface InternalCache {
  /**
   * Returns the stored response for this request, or null when nothing usable is cached.
   */
  Response get(Request request) throws IOException;

  /**
   * Begins storing the response; the caller streams the body through the returned request, which
   * may be null when the response is not cached.
   */
  CacheRequest put(Response response) throws IOException;

  /**
   * Remove any cache entries for the supplied {@code request}. This is invoked
   * when the client invalidates the cache, such as when making POST requests.
   */
  void remove(Request request) throws IOException;

  /**
   * Handles a conditional request hit by updating the stored cache response
   * with the headers from {@code network}. The cached response body is not
   * updated. If the stored response has changed since {@code cached} was
   * returned, this does nothing.
   */
  void update(Response cached, Response network) throws IOException;

  /**
   * Counts a conditional request that the server answered by confirming the cached copy.
   */
  void trackConditionalCacheHit();

  /**
   * Records which source, network or cache, the strategy chose for one response.
   */
  void trackResponse(CacheStrategy cacheStrategy);
}
