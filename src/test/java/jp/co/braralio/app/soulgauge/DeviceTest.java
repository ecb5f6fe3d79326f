/*
 * Checks device-facing helpers of the activity from GameHost: the update APK install intent, the
 * wake lock behind the idle timer, the UUID hash, the version strings, UTF-16LE text encoding and
 * unzip's refusal of a destination that is not a folder.
 */
package jp.co.braralio.app.soulgauge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.PowerManager;

import game.util.game_tool;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

public class DeviceTest extends GameHost {

	@Test
	public void apkReinstallOpensDownloadedPackage() {
		// The reinstall runs through the activity's handler, so idle must run before the started
		// intent can be read.
		activity.AppProcHandler.sendEmptyMessage(soulgauge.HANDLE_APK_RE_INSTALL);
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", intent.getType());
		assertTrue(intent.getData().getPath().endsWith("/Download/SoulGaugeUpdate.apk"));
	}

	@Test
	public void idleTimerHoldsAndReleasesWakeLock() {
		soulgauge.SetIdleTimerDisabled(1);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		soulgauge.SetIdleTimerDisabled(0);
		assertFalse(lock.isHeld());
	}

	@Test
	public void uuidIsMd5OfDeviceIdAndBuild() {
		// The MD5 of "abc" is the standard test vector, pinning lowercase hex with leading zeros
		// kept.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", soulgauge.getMD5Hash("abc"));
		// The UUID hashes the test's device id joined by an underscore to Build.FINGERPRINT.
		assertEquals(soulgauge.getMD5Hash("5f3a9c0e12d4b687_" + Build.FINGERPRINT), soulgauge.getUUID());
	}

	@Test
	public void versionNamesKeepTheirParts() {
		assertEquals("1.0.0", soulgauge.getAppVersionName());
		assertEquals("1.0.0", soulgauge.getDevVersionName());
		PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
		info.versionName = "1.2.3.4.5";
		info.versionCode = 17;
		assertEquals("1.2.3", soulgauge.getAppVersionName());
		// Example: name 1.2.3.4.5 with code 17 gives app version 1.2.3 from the first three parts,
		// and dev version 4.17.5 from the fourth part, the code, then the fifth part.
		assertEquals("4.17.5", soulgauge.getDevVersionName());
	}

	@Test
	public void textIsSentAsUtf16LowByteFirst() {
		// Example: A is 41 00, b is 62 00 and U+30A2 is a2 30, each unit low byte first; empty
		// text gives null, not an empty array.
		assertEquals("41006200a230", hex(soulgauge.getBytesUTF16LE("Ab\u30a2")));
		assertNull(soulgauge.getBytesUTF16LE(""));
	}

	@Test(expected = IOException.class)
	public void unzipRefusesDestinationThatIsNoFolder() throws IOException {
		// ver005.dat names a file, not a folder, so unzip must throw before reading the empty
		// stream.
		game_tool.unzip(new ByteArrayInputStream(new byte[0]), new File(FILES, "ver005.dat"));
	}
}
