package com.veltera.squareup.okhttp.internal.http;

import okio.Sink;

import java.io.IOException;

/** Cache exposes this interface to the HTTP client to stream response data into the cache. */
public interface CacheRequest {
    /**
     * Returns the stream to which the HTTP response body should be written.
     */
    Sink body() throws IOException;

    /**
     * Aborts the attempt to cache the response. This will prevent future
     * cache hits.
     */
    void abort();
}
