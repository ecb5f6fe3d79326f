/*
 * Pins the user agent that Version builds to the okhttp name followed by 2.4.0.
 */
package com.veltera.squareup.okhttp.internal;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionTest {

	@Test
	public void userAgentNamesOkHttpVersion() {
		assertEquals("okhttp/2.4.0", Version.userAgent());
	}
}
