/*
 * Runs runtime permission checks for one activity and reports the outcome to a listener stored
 * under the request code. checkSelfPermission does one of four things: it reports success at once,
 * shows a rationale dialog, opens the app settings screen, or asks the system.
 * onRequestPermissionsResult stores each grant result in shared preferences, then either reports
 * success or runs the check again with the same arguments. The last description and the
 * request-code map are shared between the two calls, so the activity must forward its permission
 * results to onRequestPermissionsResult. Below Android M the listener is told yes right away.
 */
package game.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.bishopsoft.Presto.SDK.Presto;

public class DFPermissionHelper {
	//Permission Check
	private Activity _activity = null;
	/**
	 * Description from the latest checkSelfPermission call; it is reused for the settings toast
	 * and for the retry after a denial.
	 */
	private String _description = null;
	/**
	 * Listeners keyed by request code; an entry is removed once a true result is delivered for it.
	 */
	private SparseArray<RequestListener>    _sparseListeners = new SparseArray<RequestListener>();	

	/**
	 * Returned by getPermission when no result has been stored for a permission, so it differs
	 * from both granted (0) and denied (-1).
	 */
	private static final int DFPERMISSION_NONE = -2;
	
	public DFPermissionHelper(Activity activity){
		_activity = activity;
	}
	/**
	 * Permissions are checked in order and the first one not granted decides which path is taken;
	 * the listener is called here only when every permission is already granted.
	 */
	@SuppressLint("NewApi")
	public void checkSelfPermission(final String[] permissions , final int requestCode, String description,RequestListener listener) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {


			_description = description;
			_sparseListeners.append(requestCode, listener);
			boolean permissionAllow = true;
			PERMISSION:for (String permission : permissions) {
				if (_activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED){
					permissionAllow = false;
					// The system wants a rationale after an earlier plain denial; the request then
					// waits until the user taps OK.
					if ( _activity.shouldShowRequestPermissionRationale(permission) ) {
						AlertDialog.Builder builder = new AlertDialog.Builder(_activity);
						builder.setTitle("SOUL GAUGE");
						builder.setMessage(_description);
						builder.setIcon(Presto.getNS("B856C55FAB969C953B71743AFB559C52"));
						builder.setCancelable(false);
						builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								_activity.requestPermissions(permissions, requestCode);
							}
						});
						builder.show();
					}
					else{
						// With no rationale wanted, a stored denied result (-1) from an earlier
						// callback sends the user to the settings screen and closes this activity.
						// A permission never asked for reads -2 and gets a normal request instead.
						if (getPermission(permission) == PackageManager.PERMISSION_DENIED) {
							runAppInfo();
							_activity.finish();
						}
						else {
							_activity.requestPermissions(permissions, requestCode);	
							Toast.makeText(_activity, description, Toast.LENGTH_LONG).show();
						}
					}
					// Only the first missing permission is examined, but any request made still
					// covers the whole array.
					break PERMISSION;
				}
			}
			// Still true only if the loop found nothing missing; otherwise the listener waits in
			// the map for onRequestPermissionsResult.
			if(permissionAllow){
				_sparseListeners.get(requestCode).onRequestPermissionsResultFinished(permissionAllow);
				_sparseListeners.delete(requestCode);
			}
		} else {
			// On these versions permissions are granted at install, so the listener is called
			// directly and never stored.
			listener.onRequestPermissionsResultFinished(true);
		}
	}



	/**
	 * Shows the description as a toast, then opens this app's details page in system settings as a
	 * new task that leaves no history entry.
	 */
	void runAppInfo() {
		Toast.makeText(_activity, _description, Toast.LENGTH_LONG).show();
		Intent i = new Intent();
		i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.setData(Uri.parse("package:" + _activity.getPackageName()));
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		_activity.startActivity(i);
	}

	/**
	 * Each permission gets its own preferences file named after it, holding one int under the same
	 * key; commit writes before returning.
	 */
	void setPermission(String permission ,int perm ) {
		SharedPreferences prefs = _activity.getSharedPreferences(permission, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(permission, perm);
		editor.commit();
	}

	int getPermission(String permission) {
		SharedPreferences prefs = _activity.getSharedPreferences(permission, Context.MODE_PRIVATE);
		return prefs.getInt(permission, DFPERMISSION_NONE); 
	}

	/**
	 * Results arrive as parallel arrays and allow is the AND of all of them, so results {0, -1}
	 * give false. A false result re-enters checkSelfPermission, which now finds the stored -1 for
	 * a permission without a rationale and opens settings.
	 */
	public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
		boolean allow = true;
		for(int i = 0; i < permissions.length; i++){
			allow &= grantResults[i] == PackageManager.PERMISSION_GRANTED;
			Log.d("aaa",permissions[i] + "  " + allow);
			setPermission(permissions[i],grantResults[i]);
		}
		if ( !allow  ){
			checkSelfPermission(permissions,requestCode,_description,_sparseListeners.get(requestCode));
		}else{
			_sparseListeners.get(requestCode).onRequestPermissionsResultFinished(allow);
			_sparseListeners.delete(requestCode);
		}
	}
	/**
	 * Receives the final outcome; in this class it is only called with true.
	 */
	public interface RequestListener {
		void onRequestPermissionsResultFinished(boolean allow);
	}

	//end Permission
}
