/*
 * Registers the application context with Presto when the Application is created.
 */
package jp.co.braralio.app.soulgauge;

import android.app.Application;

import com.bishopsoft.Presto.SDK.Presto;

public class MyApplication extends Application {

	@Override
	public void onCreate() {
		Presto.setInstance(getApplicationContext());
	}

}
