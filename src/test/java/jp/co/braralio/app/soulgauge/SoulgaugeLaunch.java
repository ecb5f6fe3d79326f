package jp.co.braralio.app.soulgauge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.android.vending.billing.InAppBillingStandIn;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: runs the app under Robolectric, the host here, doing the host's part and no more.
 * It gives the device an ANDROID_ID, creates the app's data folder, binds the billing stand-in,
 * launches soulgauge, grants the storage permission it asks for, draws the waiting view until it
 * starts the game, then plays the GL thread for a few frames. Run it with
 * {@code mvn test -Dtest=SoulgaugeLaunch}; the tests use its host steps too.
 */
@RunWith(RobolectricTestRunner.class)
public class SoulgaugeLaunch {
	static final File APP_DIR = new File("/data/data/jp.co.braralio.app.soulgauge");

	@Test
	public void start() {
		ShadowLog.stream = System.out;
		prepareDevice();
		start(new Intent(Intent.ACTION_MAIN));
		playFrames(3);
	}

	/** What the phone gives the app before it starts: a device id, its data folder, Google Play's billing. */
	static void prepareDevice() {
		Application app = RuntimeEnvironment.getApplication();
		// A fixed ANDROID_ID gives the app the same device id on every run.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3a9c0e12d4b687");
		APP_DIR.mkdirs();
		// Binding this intent connects the InAppBillingStandIn in process, so asInterface can cast
		// it. asInterface gives null for any binder that is not local.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "InAppBillingService"), new InAppBillingStandIn());
	}

	/** Launches soulgauge, grants what it asks for and draws the waiting view until the game starts. */
	static soulgauge start(Intent intent) {
		soulgauge activity = Robolectric.buildActivity(soulgauge.class, intent).setup().get();
		// setup() takes the activity through to resumed. A permission request made there is
		// answered as granted: PERMISSION_GRANTED is 0, so the all-zero array grants every
		// permission.
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		if (request != null) {
			shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
			activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
					new int[request.requestedPermissions.length]);
		}
		// Drawing the waiting view is what moves the activity on to the game view. After at most
		// 10 draws on a 64x64 bitmap the activity is returned, whatever its content is by then.
		Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 10 && content(activity) instanceof soulgaugeWatingView; i++) {
			content(activity).draw(canvas);
		}
		return activity;
	}

	static View content(soulgauge activity) {
		// The first child of the content frame is the view given to setContentView.
		return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/** The GL thread's part: the surface is made, sized and drawn. */
	static void playFrames(int frames) {
		// Every GL call goes to a proxy that returns null, so no real GL context is needed.
		GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
				(proxy, method, args) -> null);
		DemoGLSurfaceView.mRenderer.onSurfaceCreated(gl, null);
		// The surface is sized before the first frame, the same order a GL thread follows.
		DemoGLSurfaceView.mRenderer.onSurfaceChanged(gl, 1280, 720);
		for (int i = 0; i < frames; i++) {
			DemoGLSurfaceView.mRenderer.onDrawFrame(gl);
		}
	}
}
