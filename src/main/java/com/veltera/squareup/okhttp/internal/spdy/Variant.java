package com.veltera.squareup.okhttp.internal.spdy;

import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.internal.spdy.FrameReader;
import com.squareup.okhttp.internal.spdy.FrameWriter;

import okio.BufferedSink;
import okio.BufferedSource;

/**
 * A concrete multiplexed transport based on SPDY or HTTP/2.
 *
 * <p>See <a href="http://www.chromium.org/spdy/spdy-whitepaper">SPDY</a> and
 * <a href="http://tools.ietf.org/html/draft-ietf-httpbis-http2-06">HTTP/2 draft 06</a>
 */
public interface Variant {
  /** @param client true if created by the HTTP client; false if from the HTTP server. */
  FrameReader newReader(BufferedSource source, boolean client);

  /** @param client true if created by the HTTP client; false if from the HTTP server. */
  FrameWriter newWriter(BufferedSink sink, boolean client);

  /**
   * Tells callers which protocol this transport speaks, so a variant can be chosen to match what
   * the connection negotiated.
   */
  Protocol getProtocol();
}
