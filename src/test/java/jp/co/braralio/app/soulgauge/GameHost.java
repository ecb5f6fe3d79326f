/*
 * Gives each test a running soulgauge activity and lets it read what the app logged through
 * Robolectric's ShadowLog. Before each test the device is prepared, the game data is installed
 * into FILES if it is missing, and the activity is started through SoulgaugeLaunch. Tests check
 * calls into the engine by matching lines logged under the "bitmagelib" tag, with byte arguments
 * written as lowercase hex by hex.
 */
package jp.co.braralio.app.soulgauge;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import game.util.game_tool;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Base of the tests: the game started as on a phone whose data is installed, and the logs read. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHost {
	static final File FILES = new File(SoulgaugeLaunch.APP_DIR, "files");
	soulgauge activity;

	@Before
	public void startGame() throws IOException {
		SoulgaugeLaunch.prepareDevice();
		// Data is installed only when ver005.dat is absent, so tests reuse what an earlier test
		// extracted; StartTest deletes FILES to force a fresh extraction.
		if (!new File(FILES, "ver005.dat").exists()) {
			FILES.mkdirs();
			game_tool.installGame(RuntimeEnvironment.getApplication(), FILES);
		}
		activity = SoulgaugeLaunch.start(new Intent(Intent.ACTION_MAIN));
	}

	static List<String> log(String tag) {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			lines.add(item.msg);
		}
		return lines;
	}

	static List<String> engine() {
		return log("bitmagelib");
	}

	static String last(String tag) {
		List<String> lines = log(tag);
		// Gives an empty string, not an exception, when nothing was logged under the tag.
		return lines.isEmpty() ? "" : lines.get(lines.size() - 1);
	}

	static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// The 0xff mask keeps a negative byte to two digits: byte -1 gives "ff", not
			// "ffffffff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	static String hex(String text) {
		// Uses the platform default charset, unlike the UTF-16LE bytes that several tests compare.
		return hex(text.getBytes());
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper, while other threads do their part, until done holds. */
	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// Gives up after 1000 rounds of about 10 ms each, roughly ten seconds, and the assertion
		// below then fails.
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}
}
