package jp.co.braralio.app.soulgauge;

import static org.hamcrest.CoreMatchers.hasItem;
import static org.hamcrest.CoreMatchers.not;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThat;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class EngineTest extends GameHost {

	DemoGLSurfaceView view() {
		return (DemoGLSurfaceView) SoulgaugeLaunch.content(activity);
	}

	void touch(int action, float x, float y) {
		view().onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void touchReachesEngine() {
		touch(MotionEvent.ACTION_DOWN, 10, 20);
		touch(MotionEvent.ACTION_MOVE, 100, 20);
		touch(MotionEvent.ACTION_UP, 100, 20);
		assertThat(engine(), hasItem("nativeTouch 0 10.0 20.0 -1 0.0 0.0"));
		assertThat(engine(), hasItem("nativeTouch 2 100.0 20.0 -1 0.0 0.0"));
		assertThat(engine(), hasItem("nativeTouch 1 100.0 20.0 -1 0.0 0.0"));

		MotionEvent.PointerProperties[] ids = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		ids[1].id = 1;
		at[0].x = 10;
		at[0].y = 20;
		at[1].x = 300;
		at[1].y = 40;
		int secondDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		view().onTouchEvent(MotionEvent.obtain(0, 0, secondDown, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertThat(engine(), hasItem("nativeTouch -1 10.0 20.0 0 300.0 40.0"));
	}

	@Test
	public void heldPressIsRepeatedUntilReleasedOrCancelled() {
		String held = "nativeTouch 0 14.0 22.0 -1 0.0 0.0";
		for (int end : new int[] { MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL }) {
			ShadowLog.clear();
			touch(MotionEvent.ACTION_DOWN, 10, 20);
			touch(MotionEvent.ACTION_MOVE, 14, 22);
			assertThat(engine(), not(hasItem(held)));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
			assertThat(engine(), hasItem(held));
			touch(end, 14, 22);
			ShadowLog.clear();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			assertThat(engine(), not(hasItem(held)));
		}
	}

	@Test
	public void backKeyReachesEngine() {
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		view().onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertThat(engine(), hasItem("nativeBackButton 1"));
		assertThat(engine(), hasItem("nativeBackEdit 0"));
	}

	@Test
	public void pauseAndResumeReachEngine() {
		activity.onPause();
		assertThat(engine(), hasItem("nativeAppFocustControl 1"));
		assertThat(engine(), hasItem("nativeBgmPause 1"));
		ShadowLog.clear();
		activity.onResume();
		assertThat(engine(), hasItem("nativeAppFocustControl 0"));
		assertThat(engine(), hasItem("nativeBgmPause 0"));
		assertThat(engine(), hasItem("nativePause 0 30"));
	}

	@Test
	public void lockedScreenResumesOnlyWhenUnlocked() {
		KeyguardManager keyguard = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		shadowOf(keyguard).setinRestrictedInputMode(true);
		activity.onPause();
		ShadowLog.clear();
		activity.onResume();
		assertThat(engine(), not(hasItem("nativeBgmPause 0")));
		activity.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		idle();
		assertThat(engine(), hasItem("nativeBgmPause 0"));
	}

	EditText openInput(int type) {
		GameRenderer.OnCallInputType(type, 16);
		idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
		return (EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	@Test
	public void confirmedTextIsCheckedThenSent() {
		EditText edit = openInput(0x02);
		edit.setText("Hero");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertThat(engine(), hasItem("nativeString 2 " + hex(soulgauge.getBytesUTF16LE("Hero"))));
		assertThat(engine(), hasItem("nativeBackEdit 0"));

		edit = openInput(0x02);
		edit.setText("He\u0001ro");
		ShadowLog.clear();
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		assertThat(engine(), not(hasItem("nativeString 2 " + hex(soulgauge.getBytesUTF16LE("He\u0001ro")))));
		assertThat(engine(), hasItem("nativeBackEdit 0"));
	}

	@Test
	public void inputIsCutToItsMaximumAndCancelEndsEditing() {
		EditText edit = openInput(0x02);
		edit.setText("ABCDEFGHIJKLMNOPQRST");
		assertEquals("ABCDEFGHIJKLMNOP", edit.getText().toString());
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertThat(engine(), hasItem("nativeBackEdit 0"));
	}

	@Test
	public void refusedKeystrokeIsTakenBack() {
		EditText edit = openInput(0x15);
		edit.setText("ab");
		assertThat(engine(), hasItem("nativeString 21 " + hex(soulgauge.getBytesUTF16LE("ab"))));
		edit.append("\u0007");
		assertEquals("ab", edit.getText().toString());
	}

	@Test
	public void versionUpOpensStorePage() {
		GameRenderer.OnApkReinstall();
		idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=jp.co.braralio.app.soulgauge", intent.getDataString());
	}
}
