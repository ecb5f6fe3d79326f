/*
 * Hosts a game whose logic runs in native libraries. The activity loads those libraries, gathers
 * the device id, storage path, package name and model name, and hands each to native code as a
 * tagged byte array through nativeString once storage permission is granted. Native code and other
 * classes steer the activity by posting message codes to AppProcHandler, which runs purchases,
 * consumes, web pages, store links, notice fetches, installed-app scans and the exit dialog on the
 * main thread. Purchase results come back through onActivityResult, and the receipt JSON goes to
 * native code before a later HANDLE_BUY_SUCCESS consumes it. The static s_currentActivity and the
 * static wake-lock fields are shared by the static helpers, so onCreate must run first.
 */
package jp.co.braralio.app.soulgauge;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.android.vending.billing.util.Purchase;
import com.bishopsoft.Presto.SDK.Presto;
import com.zentelio.omg.DFGoogleAnalytics;
import com.zentelio.omg.DFIgaWorksHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smrtbeat.SmartBeat;

import game.util.DFPermissionHelper;
import game.util.game_tool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.braralio.app.dgfrog.platform.DFPlatform;

import org.fmod.FMODAudioDevice;
import org.json.JSONException;
import org.json.JSONObject;

public class soulgauge extends Activity {
	
	private static final String TAG = "soulgauge";

	/**
	 * Request code given to every DFGoogleIAP call and matched in onActivityResult, where
	 * DFGoogleIAP reports back with its own result codes instead of the usual Activity ones.
	 */
	static final int DFGOOGLEIAP_REQUEST_CODE = 1002;
    /**
     * GameStart replaces this default with a path that ends in the package name and a files
     * folder.
     */
    private static String mGameDir = game_tool.DATA_FOLDER;

	static final int ANOTHER_ACTIVITY = 1010;
	/**
	 * The HANDLE_ values are the msg.what codes that AppProcHandler switches on. A code with no
	 * case there, such as HANDLE_BUY_FAIL or HANDLE_IMM_INPUT_CLOSE, reaches the default branch
	 * and is ignored by this handler.
	 */
	public static final int HANDLE_APK_RE_INSTALL          =       0x00000001;
	public static final int HANDLE_IMM_INPUT_CLOSE         =       0x000003E8;
	public static final int HANDLE_EXIT_POPUP              =       0x0000270F;
	public static final int HANDLE_CONSUME_INVEN_LIST      =       0x00000006;	
	public static final int HANDLE_CONSUME_INVEN_COMMIT    =       0x00000007;	
	public static final int HANDLE_BUY_FAIL                =       0x00000008;	
	public static final int HANDLE_BUY_SUCCESS             =       0x00000009;	
	public static final int HANDLE_ITEM_BUY                =       0x0000000A;	
	
	public static final int HANDLE_YAHOO_NOTICE            =       0x0000006E;
	public static final int HANDLE_NOTICE_PROC             =       0x00000078;
	public static final int HANDLE_CALL_WEBPAGE            =       0x00000082;
	public static final int HANDLE_CALL_VERUP              =       0x0000008C;
	public static final int HANDLE_GOOGLE_LOGIN            =       0x000026AC;
	public static final int HANDLE_CHEAT_CHECK             =       0x000000C8;
	public static final int HANDLE_YAHOO_ID                =       0x00002710;
	public static final int HANDLE_ACHIEVMENTS_OPEN        =       0x00002328;
	public static final int HANDLE_ACHIEVMENTS_UNLOCK      =       0x00002332;
	
	/**
	 * The STRING_TYPE_ values tag each byte array sent through nativeString, so native code can
	 * tell which value arrives. HANDLE_CHEAT_CHECK and STRING_TYPE_INAPP_INFO share 0xC8 without
	 * clashing, because one is a handler code and the other a nativeString tag.
	 */
	public static final int STRING_TYPE_PHONE_NUM          =       0x00000046;
	public static final int STRING_TYPE_MODEL_NUM          =       0x00000047;
	public static final int STRING_TYPE_LOGIN              =       0x00000049;
	public static final int STRING_TYPE_COUPON             =       0x00000048;
	public static final int STRING_TYPE_DEVICE_ID          =       0x00000050;
	public static final int STRING_TYPE_YAHOO_ID           =       0x0000005A;
	public static final int STRING_TYPE_STORAGE_DIR        =       0x00000064;
	public static final int STRING_TYPE_INAPP_INFO         =       0x000000C8;
	public static final int STRING_TYPE_INAPP_INFO_PROC    =       0x000000C9;
	public static final int STRING_TYPE_PAKCAGE_NAME       =       0x0000006E;
	/**
	 * Set to 1 while the exit dialog is showing, so that ResumeProc does not unpause the game
	 * beneath it.
	 */
	public static int m_ShowMessageBoxFlag;
	/**
	 * Index into PayCode, read when HANDLE_ITEM_BUY arrives; it must be set beforehand and stay
	 * within 0 to 8.
	 */
	public static int m_PayCodeNum = 0;
	public static int m_AchivementsCodeNum = 0;
	/**
	 * Twenty opaque achievement identifier strings, kept exactly as given.
	 */
	public static final String AchivementsCode[] = {
			"CgkIu97CkIocEAIQAA",
			"CgkIu97CkIocEAIQAQ",
			"CgkIu97CkIocEAIQAg",
			"CgkIu97CkIocEAIQAw",
			"CgkIu97CkIocEAIQBA",
			"CgkIu97CkIocEAIQBQ",
			"CgkIu97CkIocEAIQBg",
			"CgkIu97CkIocEAIQBw",
			"CgkIu97CkIocEAIQCA",
			"CgkIu97CkIocEAIQCQ",
			"CgkIu97CkIocEAIQCg",
			"CgkIu97CkIocEAIQCw",
			"CgkIu97CkIocEAIQDA",
			"CgkIu97CkIocEAIQDQ",
			"CgkIu97CkIocEAIQEA",
			"CgkIu97CkIocEAIQEQ",
			"CgkIu97CkIocEAIQEA",
			"CgkIu97CkIocEAIQEQ",
			"CgkIu97CkIocEAIQEg",
			"CgkIu97CkIocEAIQEw",
	};

	/**
	 * Product ids for Google Play in-app billing, indexed by m_PayCodeNum. The nine entries make 0
	 * to 8 the valid indices.
	 */
	String PayCode[] = {
			"jp.co.braralio.app.soulgauge.bit.f1200_100",
		    "jp.co.braralio.app.soulgauge.bit.d240_100",
		    "jp.co.braralio.app.soulgauge.bit.120_100",
		    "jp.co.braralio.app.soulgauge.bit.480_100",
		    "jp.co.braralio.app.soulgauge.bit.1100_100",
		    "jp.co.braralio.app.soulgauge.bit.2100_100",
		    "jp.co.braralio.app.soulgauge.bit.3600_100",	
		    "jp.co.braralio.app.soulgauge.bit.6500_100",
		    "jp.co.braralio.app.soulgauge.bit.12500_100",
	};
	/**
	 * Assigned in onCreate. getUUID, getAppVersionName and getDevVersionName dereference it, so
	 * calling them before onCreate throws NullPointerException.
	 */
	public static soulgauge s_currentActivity;	
	static String _loginAuth = "";
	DFPermissionHelper		_permissionHelper;
	/**
	 * Filled in onActivityResult after a successful purchase. HANDLE_BUY_SUCCESS reads it, so that
	 * message must come only after such a result.
	 */
	Purchase _purchaseInfo;
	/**
	 * Slot 0 holds the notice message and slots 1 to 9 hold notice URLs, all filled by
	 * ProcessJSONSendTask. HANDLE_YAHOO_NOTICE opens url_str[url_position].
	 */
	static String[] url_str = new String[10];
	public static int m_WebViewViewFlag = 0;
	final int RC_RESOLVE = 5000; final int RC_UNUSED = 5001;
	private int _freepassFlag = 0;
	/**
	 * Makes InitGame run its permission request only once, even though both onCreate and a
	 * successful notice fetch call it.
	 */
	private boolean _isInit = false;
	/**
	 * Passed unchanged to every DFGoogleIAP purchase and consume call.
	 */
	final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnJSVfMIuAY7g61V8i5r9Cz4u98so6N97svo/NZthR4R8e6FIvzPFhbjOLcT2KCMYIzNT+UT0LcgDKOU8GPVmpw0luJV5MJSiag281ShAFfOrRoTx2oL2ROhKneTwqwrgsemmZY/sLRZkLRDiSMjaoBhxCDgFVY6qMh8+KPRYogJ2SfQHqJgTnfPVlew1QiZsjwjLCoKBFH5sogBtYNdI6hu6sE2elTuuafnAYlUZqN+ZjAXqVUs/EAF0iKGa78jiYKeEXVSFWTFH46V0klrvL2sy1I9Cve0EJcZdmPdzuz0gdrZSMWd3ymToejpbdldd+bRARxNnoypj+R1Q8NfS7wIDAQAB";

	public int 	android_phone_type_flag;
	private Handler 				mHandler;
	public Context                  activityContext;
	private Activity             	mContext;	
    private InputMethodManager 		input_imm;
    private AssetManager 			asset_mng;
	Locale							m_locale;
	/**
	 * Shown in place of the GL view when the resource file checked by IsExistResource is absent.
	 */
	private soulgaugeWatingView    	waitView = null;
    SensorManager 					sensorManager = null;
	DemoGLSurfaceView     			mGLView = null;
    public int 						EditBoxType;
    public int						EditBoxMaxLength;
	public static int				m_HomeButtonFlag = 0;
    byte[] 							tel_num_buffer = new byte[32];
    String							tel_num_str;
    byte[] 							model_name_buffer = new byte[64];
    String							model_name_str;
    byte[] 							byte_buffer = new byte[256];
    public static int 				m_BuyItemIndex = 0;
    
    /**
     * -1 means no notice entry is selected, and HANDLE_YAHOO_NOTICE then does nothing. Slot 0
     * opens the web view with a last argument of 0; any other slot passes 1.
     */
    int 							url_position = -1;
    public static int 				m_InitFirstFlag = 0;
	String 							android_id_str = "";
	String 							OrderID = "";
	String 							HttpsStr = "";
	/**
	 * Chooses how HANDLE_CALL_WEBPAGE opens HttpsStr: 0 uses the in-app platform web view, and any
	 * other value hands the URI to an external ACTION_VIEW activity.
	 */
	int								HttpsType = 0;
	public static int				m_PauseFlag = 0;
	/**
	 * Set to 1 when a purchase starts. It is cleared when the consume result arrives or when
	 * ResumeProc runs.
	 */
	public static int 				m_ItemBuyFlag = 0;
    private EditorInfo 				mEditorInfo = new EditorInfo();
	String 							m_StorageDir = null;
	String 							m_PackageName = null;
	byte[] 							m_StorageDirByte = new byte[64];
	String 							android_id = "";
    byte[] 							android_id_buffer = new byte[64];
	/**
	 * Kept static so the static SetIdleTimerDisabled can reach them. wl is null whenever no lock
	 * is held through these helpers.
	 */
	private static PowerManager     pm = null;
	private static PowerManager.WakeLock wl = null;
	static int						DPAD_FLAG = 0;
    private FMODAudioDevice         mFMODAudioDevice = new FMODAudioDevice();
	private String 					param_result;
    /**
     * Package-name fragments matched by substring against installed apps. setCheatAppName fills
     * the list from native data; otherwise NetCheatChect fills it from a built-in list.
     */
    ArrayList<String> 				m_CheatApp = new ArrayList<String>();
	public int 						m_CheatAppNum = 0;
	byte[] 							app_name_buffer = new byte[64];
	/**
	 * Keeps a second install-check dialog from stacking on the first one. It is reset only when
	 * the user taps the dialog's button.
	 */
	public int 						CheatAppMessageBoxFlag = 0;
	public int 						BlackListUserFinishMessageBoxFlag = 0;
    
	private static DFWebViewManager	webManager;

	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the activity, which is
	 * the main thread. Any thread can post codes here, and the dialogs and activity launches then
	 * run on the UI thread.
	 */
	public Handler AppProcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_APK_RE_INSTALL:
				ApkReInstall();
				break;
			case HANDLE_CONSUME_INVEN_LIST:
				DFGoogleIAP.ConsumeInven(mContext, DFGOOGLEIAP_REQUEST_CODE, PUBLIC_KEY);
				break;
			case HANDLE_CONSUME_INVEN_COMMIT:
				// Commits a pending purchase using OrderID, then runs the purchase-log hook for
				// the current item index.
				DFGoogleIAP.ConsumeInvenCommit(mContext, DFGOOGLEIAP_REQUEST_CODE, PUBLIC_KEY, OrderID);
				BuyMetapsLog(m_BuyItemIndex);
				break;
			case HANDLE_BUY_SUCCESS:
				// Consumes the purchase saved by onActivityResult. It throws NullPointerException
				// if no successful purchase result has been stored yet.
				DFGoogleIAP.Consume(mContext, DFGOOGLEIAP_REQUEST_CODE, PUBLIC_KEY,
						_purchaseInfo.getItemType(),
						_purchaseInfo.getOriginalJson(),
						_purchaseInfo.getSignature());
				BuyMetapsLog(m_BuyItemIndex);
				break;
			case HANDLE_ITEM_BUY:
				m_ItemBuyFlag = 1;
				// The flag is raised before launching the purchase flow. An m_PayCodeNum outside 0
				// to 8 throws ArrayIndexOutOfBoundsException here.
				DFGoogleIAP.Purchase(mContext, DFGOOGLEIAP_REQUEST_CODE, PUBLIC_KEY, PayCode[m_PayCodeNum]);
				break;
			case HANDLE_YAHOO_NOTICE:
				if (url_position != -1) {
					DFPlatform platform = DFPlatform.getInstance();
					if (url_position == 0) {
						platform.ShowWebView(false, 0, 0, 0, 0, mContext, url_str[url_position], 0);
					} else {
						platform.ShowWebView(false, 0, 0, 0, 0, mContext, url_str[url_position], 1);
					}
				}
				break;
			case HANDLE_NOTICE_PROC:
				NoticeProc();
				break;
			case HANDLE_CALL_WEBPAGE: {
				m_WebViewViewFlag = 1;
				// Example: HttpsType 0 keeps the page inside the app; HttpsType 1 makes
				// startActivity open it in whatever app handles the URI.
				if (HttpsType == 0) {
					DFPlatform platform = DFPlatform.getInstance();
					platform.ShowWebView(false, 0, 0, 0, 0, mContext, HttpsStr, 1);
				} else {
					Uri uri = Uri.parse(HttpsStr);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
				break;
			}
			case HANDLE_CALL_VERUP: {
				// The store address comes from native code. This opens it with ACTION_VIEW so the
				// installed store or a browser can resolve it.
				Uri uri = Uri.parse(nativeStoreURL());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;
			}
			case HANDLE_CHEAT_CHECK:
				NetCheatChect();
				break;
			case HANDLE_EXIT_POPUP:
				// Shows the exit confirmation dialog; the game stays paused until the user
				// answers.
				GameStopMessage();
				break;
			default:
				break;
			}
		}
	};

	public void postLeaderboard(int type, int score){
		
	}
	/**
	 * Always reports 0, which callers receive as not signed in.
	 */
	public static int GoogleIsSignedIn(){
		return 0;
	}
	public static void GoogleSignIn() {
		
	}

	public static void GoogleSignOut() {
		
	}

	/**
	 * Passing 1 creates a new wake lock and acquires it; any other value releases the held one. If
	 * onCreate has not yet set pm, no lock is made and nothing is acquired.
	 */
	public static void SetIdleTimerDisabled(int is_disable) {
		if (is_disable == 1) {
			getSystemWakelock();
			aquire();
		} else {
			releaseWakelock();
		}
	}
	
	/**
	 * Reads m_CheatAppNum names from native code through the shared 64-byte buffer, decodes each
	 * one as KSC5601, appends it to m_CheatApp, and then runs the installed-app scan.
	 */
	public void setCheatAppName(){
		Log.e("m_CheatAppNum", "m_CheatAppNum="+m_CheatAppNum);
		if(m_CheatAppNum > 0){
			String app_name[] = new String[m_CheatAppNum];
			for(int i = 0; i < m_CheatAppNum; i++){
				// The buffer has to be cleared for every name. The length below counts every
				// non-zero byte, so leftovers from a longer previous name would be counted and
				// copied.
				for(int f = 0; f < 64; f++)
						app_name_buffer[f] = 0;
				nativegetCheatAppData(app_name_buffer, i);
				int len = 0;
				// Example: if native code writes "gamekiller" followed by zeros, ten bytes are
				// non-zero and len is 10. The copy then keeps just those first ten bytes.
				for(int f = 0; f < 64; f++){		
					if(app_name_buffer[f] != 0){
						++len;
					}
				}		
				byte temp_buffer[] = new byte[len];
				for(int f = 0; f < len; f++){		
					temp_buffer[f] = app_name_buffer[f];
				}
				try {
					// If the charset is not supported, app_name[i] stays null and that null is the
					// value added to the list.
					app_name[i] = new String(temp_buffer, "KSC5601");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				m_CheatApp.add(app_name[i]);
			}
			NetCheatChect();
		}
	}
	
	/**
	 * Scans every installed package against m_CheatApp, shows the blocking dialog on the first
	 * match, and returns. Matching is by substring, so the fragment "gamekiller" also matches
	 * "cn.maocai.gamekiller".
	 */
	public void NetCheatChect(){
		List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);
		int nSize = appList.size();
		// A list with fewer than ten entries is discarded and replaced by the seventeen built-in
		// fragments. A native-supplied list of ten or more is used as it is.
		if(m_CheatApp.size() < 10){
			m_CheatApp.clear();
			m_CheatApp.add("cn.mc.sq");
			m_CheatApp.add("org.aqua.gg");
			m_CheatApp.add("www.google.android.gg");
			m_CheatApp.add("com.cih.gamecih2");
			m_CheatApp.add("idv.aqua.bulldog");
			m_CheatApp.add("com.cih.gamecih_n");
			m_CheatApp.add("com.cih.game_cih");
			m_CheatApp.add("game_cih");
			m_CheatApp.add("gamecih");
			m_CheatApp.add("gamekiller");
			m_CheatApp.add("cn.maocai.gamekiller");
			m_CheatApp.add("cn.maocai1.gamekiller");
			m_CheatApp.add("com.cih.gamecih3");
			m_CheatApp.add("com.cih.gamecih1");
			m_CheatApp.add("cn.luomao.gamekiller");
			m_CheatApp.add("com.cih.gamecih5");
			m_CheatApp.add("com.cih.gamecih4");
		}
		for(int i = 0; i < nSize; i++){
			for(int f = 0; f < m_CheatApp.size(); f++){			
				if(appList.get(i).packageName.indexOf(m_CheatApp.get(f) ) != -1){
					CheatAppMessageBox();
					return;
				}
			}
		}
	}
	
	public void CheatAppMessageBox(){
		// Pauses the game before the check for an open dialog, so each call pauses even when a
		// dialog is already showing.
		GameRenderer.OnGamePause(1, 30);
		if(CheatAppMessageBoxFlag == 0){
			CheatAppMessageBoxFlag = 1;	
			AlertDialog.Builder builder = new Builder(mContext);
			builder.setTitle(Presto.getNS("7EABE1F4F0A28E88B1339F3A03C593BE"));
			builder.setMessage("error");
			builder.setIcon(Presto.getNS("B856C55FAB969C953B71743AFB559C52"));
			builder.setCancelable(false);
			builder.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			        // The listener consumes the first press of Menu and Search so that they do not
			        // reach the window behind. setCancelable(false) already stops Back from
			        // closing the dialog.
			        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
			            return true;
			        } else if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
			            return true;
			        }
					return false;
				}
			});
			builder.setNegativeButton("Yes", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CheatAppMessageBoxFlag = 0;
					finish();
					// finish alone would leave native state and threads in the process, so the
					// process is killed right after.
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.show();			
		}
	}
	
	/**
	 * Uses the same pattern as CheatAppMessageBox: pause, open at most one non-cancelable dialog,
	 * and end the process when its only button is tapped.
	 */
	public void BlackListUserFinish(){
		GameRenderer.OnGamePause(1, 30);
		if(BlackListUserFinishMessageBoxFlag == 0){
			BlackListUserFinishMessageBoxFlag = 1;	
			AlertDialog.Builder builder = new Builder(mContext);
			builder.setTitle(Presto.getNS("7EABE1F4F0A28E88B1339F3A03C593BE"));
			builder.setMessage("Black User");
			builder.setIcon(Presto.getNS("B856C55FAB969C953B71743AFB559C52"));
			builder.setCancelable(false);
			builder.setOnKeyListener(new OnKeyListener() {
				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
			            return true;
			        } else if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
			            return true;
			        }
					return false;
				}
			});
			builder.setNegativeButton("Yes", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					BlackListUserFinishMessageBoxFlag = 0;
					finish();
					android.os.Process.killProcess(android.os.Process.myPid());
				}
			});
			builder.show();			
		}
	}
	
	public void BuyMetapsLog(int item_index) {
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data); 
		switch (requestCode) { 
		case DFGOOGLEIAP_REQUEST_CODE:
			// purchase finished
			if (resultCode == DFGoogleIAP.RESULT_PURCHASE_FINISHED) {
			    // DFGoogleIAP places its success flag and receipt fields in extras of the returned
			    // intent.
			    boolean isOK = data.getBooleanExtra("RESULT", false);
			    
				Log.d(TAG, "RESULT_PURCHASE_FINISHED : " + isOK);
			    
			    if (isOK == true) {
				    String json_type    = data.getStringExtra("ITEM_TYPE");
				    String json_receipt = data.getStringExtra("JSON_RECEIPT");
				    String signature    = data.getStringExtra("SIGNATURE");
				    
					try {
						// On JSONException the stack trace is printed and _purchaseInfo keeps
						// whatever it held before, while the receipt is still sent on below.
						_purchaseInfo = new Purchase(json_type, json_receipt, signature);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					// Only the receipt JSON goes to native code here. Consumption waits until
					// native code posts HANDLE_BUY_SUCCESS, which uses the Purchase saved above.
					nativeString(STRING_TYPE_INAPP_INFO, json_receipt.getBytes());
				} else {
				    GameRenderer.OnItemResult(1, 0);
				}				
			// consume finished
			} else if (resultCode == DFGoogleIAP.RESULT_CONSUME_FINISHED) {
		        // Clears the buy flag whether the consume succeeded or not; isOK is only logged.
		        m_ItemBuyFlag = 0;              
			    boolean isOK = data.getBooleanExtra("RESULT", false);
		        
			    Log.d(TAG, "RESULT_CONSUME_FINISHED : " + isOK);
			// list of purchases still to be committed
		    } else if (resultCode == DFGoogleIAP.RESULT_CONSUME_LIST_FINISHED) {
		        boolean isOK = data.getBooleanExtra("RESULT", false);
				
				if (isOK == true) {
					@SuppressWarnings("unchecked")
					ArrayList<String> list = (ArrayList<String>) data.getSerializableExtra("PurchaseList");

					// Each purchase still awaiting commit is handed to native code, one receipt
					// string at a time, under the INAPP_INFO_PROC tag.
					for (int i = 0; i < list.size(); i++) {
						Log.d("Purchase List", "str : " + list.get(i));
						ConsumeInvenCommit(list.get(i));
					}
				}
			}
			
			break;
		default: 
			break; 
		} 
	}
	
	public void ConsumeInvenCommit(String json_str) {
		Log.d("ConsumeInvenCommit", "json_str :" + json_str);
		
		nativeString(STRING_TYPE_INAPP_INFO_PROC, json_str.getBytes());
	}
	
	/**
	 * Writes each char as a low byte followed by a high byte. For example, "A" (0x0041) becomes 41
	 * 00 and U+3042 becomes 42 30, while surrogate pairs come out as two units each. Empty text
	 * returns null rather than an empty array, and null text throws.
	 */
	public static byte[] getBytesUTF16LE(String text) {
	    int length = text.length();
	    
	    if (length == 0) {
	        return null;
	    }
	    
	    char[] buffer = new char[length];
	    text.getChars(0, length, buffer, 0);
	    
	    byte[] bytes = new byte[length * 2];
	    
	    for (int j = 0; j < length; j++) {
	        bytes[j * 2 + 0] = (byte)(buffer[j] & 0x00ff);
	        bytes[j * 2 + 1] = (byte)(buffer[j] >> 8);
	    }
	    
	    return bytes;
	}
	
	public void SetEditBoxString(int type, String text_str) {
		getBytesUTF16LE(text_str);
	}

	/**
	 * Reads only the intent that launched the activity, and is called from onCreate.
	 */
	private void initUrlShemeData(){
		Intent intent = getIntent();
		if(intent != null){
			Uri data = intent.getData();
			if(data != null){
				// Coupon links use the "serial-soulgauge-omg" scheme and pass their code through
				// the "code" query parameter to native code. A link without that parameter is
				// ignored.
				if(data.getScheme().equals("serial-soulgauge-omg")) {
					String op1 = data.getQueryParameter("code");
					if(op1 != null) {
						Toast.makeText(mContext, op1, Toast.LENGTH_LONG).show();
						nativeString(STRING_TYPE_COUPON, op1.getBytes());
					}
				}
				// Login links (soulgauge://login) pass their token through the "auth" query
				// parameter, which GameRenderer sends to native code; without it the auth stays.
				if(data.getScheme().equals("soulgauge") && data.getHost().equals("login") && data.getQueryParameter("auth") != null){
					_loginAuth = data.getQueryParameter("auth");
				}
			}
		}
	}
	
	private void DetectDialog(String message)
	{
		// Builds a dialog that cannot be dismissed without its button; OK finishes the activity.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage(message)
		  .setCancelable(false)
		  .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int id) { finish(); }
		  });
		AlertDialog alert = dialog.create();
		alert.show();
	}
    /** Called when the activity is first created. */
    @SuppressLint({ "NewApi", "ServiceCast" })
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activityContext = this;
		// Presto is initialised first, because later steps and dialogs call Presto.getNS.
		Presto.getInstance().Presto_Init(this);
		try {
			// The SmartBeat key is read from manifest meta-data. If the package lookup fails, the
			// error is logged and startup continues without a session.
			ApplicationInfo ai = getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
			String smartbeat_api_key = ai.metaData.getString("smartbeat_api_key");
			SmartBeat.initAndStartSession(getApplication(),smartbeat_api_key);
			SmartBeat.enableLogCat();
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("soulgauge", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
        // Set before any branch below, so static helpers can reach the activity even when it
        // finishes at once.
        s_currentActivity = this;

        DFIgaWorksHelper.IgaWorks_StartApplication();
        _isInit = false;
		_permissionHelper = new DFPermissionHelper(this);
    	
    	// 全画面で実行
    	getWindow().setFlags(
    			WindowManager.LayoutParams.FLAG_FULLSCREEN,
    			WindowManager.LayoutParams.FLAG_FULLSCREEN
			);

    	// An activity brought to front from an existing task finishes right away. None of the
    	// setup in the else branch runs, so fields like mContext stay null for that instance.
    	if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
    		finish();
    	}
    	else {
	    	m_locale = getResources().getConfiguration().locale;
	    	mContext = this;
	    	webManager = new DFWebViewManager(this);
	    	// Yields 1 when the device has no telephony radio and 0 otherwise; the value is passed
	    	// later to nativeStart.
	    	android_phone_type_flag = getPhoneTypeFlag(this.mContext); 
	    	
	    	input_imm 		= (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    	
	    	// The libraries must load before the first native call. SetPhoneModelName below
	    	// already calls nativeString.
	    	System.loadLibrary("fmodex");
	        System.loadLibrary("bitmagelib");
	        
	        m_ShowMessageBoxFlag = 0;
	    	
	    	sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	    	
	    	m_StorageDir 	= Environment.getExternalStorageDirectory().getAbsolutePath();
	    	m_PackageName 	= mContext.getPackageName();
	    	asset_mng		= getResources().getAssets();
	    	
	    	// The power manager has to be fetched first, because getSystemWakelock creates nothing
	    	// while pm is null.
	    	getSystemPowermanager(this);
	    	getSystemWakelock();
	        aquire();
	        
	        mFMODAudioDevice.start();
	        
	        android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
                
            try {
        	    // If the charset is not supported, the buffer keeps its initial 64 zero bytes.
        	    android_id_buffer = android_id.getBytes("KSC5601");
            } catch (UnsupportedEncodingException e) {
        	    e.printStackTrace();
            }
	    	
	    	// 機種を設定します。
	    	SetPhoneModelName();
	    	
	    	// URL からきたintentを取得
	    	initUrlShemeData();
	    	
			// GooglePlayに接続
	        DFGoogleIAP.initialize(mContext);
	        // Runs after billing setup. It asks for storage permission, and the game itself starts
	        // from the permission callback.
	        InitGame();
	    	DFGoogleAnalytics.init();
    	}
    }
    /**
     * Joins ANDROID_ID and the build fingerprint with an underscore and returns their MD5 hex
     * digest. The result stays the same for a given device and build.
     */
    public static String getUUID(){
    	String androidId = Settings.Secure.getString(
    	        s_currentActivity.getContentResolver(),
    	        Settings.Secure.ANDROID_ID
    	    );
    	String strUUID = androidId + "_" + android.os.Build.FINGERPRINT;
    	return getMD5Hash(strUUID);
	    }

	// ハッシュ化
	public static String getMD5Hash(String s) {
    	    // BigInteger.toString(16) drops leading zeros. A digest whose first byte is 0x0a gives
    	    // a string starting with "a", 31 characters long instead of 32. Null is returned when
    	    // MD5 is unavailable.
    	    String hash = null;

    	    // アルゴリズムにMD5を設定
    	    MessageDigest md;
    	    try {
    	        md = MessageDigest.getInstance("MD5");
    	        md.update(s.getBytes(), 0, s.length());

    	        // ハッシュ値を取得する
    	        hash = new BigInteger(1, md.digest()).toString(16);
    	    } catch (NoSuchAlgorithmException e) {
    	        e.printStackTrace();
    	    }
    	    return hash;
    	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// The helper's result listener is what drives InitGame's permission callback, so results
		// must be forwarded here.
		if(_permissionHelper != null) {
			_permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		}
	@Override
	protected void onStop() {
		super.onStop();
	}
	/**
	 * Returns true for null and for a zero-length string. A string of spaces counts as not empty.
	 */
	public static boolean isEmptyString(String value) {
		boolean isEmpty = false;
		if(value ==null || value.length() == 0){
			isEmpty = true;
		}

		return isEmpty;
	}

	public void showBanner(){
		// Banner calls may come from any thread, so each one moves onto the UI thread before
		// touching webManager, which onCreate creates.
		mContext.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				webManager.createNOpen("http://web.example/soulgauge/banner.php?tel=6");				
			}
		});
	}
	
	public void removeBanner(){
		mContext.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				webManager.remove();				
			}
		});
	}
	
	public void setVisibleBanner(final boolean isVisible){
		mContext.runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				webManager.setVisible(isVisible);
			}
		});
	}	
	
	/**
	 * Checks installed packages by substring against a fixed list of fragments. On a match it
	 * shows a toast and finishes the activity without killing the process.
	 */
	public void noCheat(){
		List<ApplicationInfo> appList = getPackageManager().getInstalledApplications(0);
		int nSize = appList.size();
			for(int i = 0; i < nSize; i++){
				if(appList.get(i).packageName.indexOf("com.cih.gamecih2" ) != -1
					|| appList.get(i).packageName.indexOf("com.cih.game_cih") != -1
					|| appList.get(i).packageName.indexOf("com.cih.gamecih_n") != -1
					|| appList.get(i).packageName.indexOf("game_cih") != -1    
					|| appList.get(i).packageName.indexOf("cn.maocai.gamekiller") != -1        
					|| appList.get(i).packageName.indexOf("cn.maocai1.gamekiller") != -1
					|| appList.get(i).packageName.indexOf("com.cih.gamecih5") != -1
					|| appList.get(i).packageName.indexOf("com.cih.gamecih4") != -1
					|| appList.get(i).packageName.indexOf("com.cih.gamecih3") != -1
					|| appList.get(i).packageName.indexOf("com.cih.gamecih1") != -1
					|| appList.get(i).packageName.indexOf("cn.luomao.gamekiller") != -1
					|| appList.get(i).packageName.indexOf("com.cih.gamecih2" ) != -1){   
					Toast.makeText(mContext, "aa", Toast.LENGTH_LONG).show();
					finish();
				}
			}

	}
	public void endApp(){
		finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Example: a Wi-Fi-only tablet reports PHONE_TYPE_NONE and gets 1; a phone with a GSM or CDMA
	 * radio gets 0.
	 */
	public int getPhoneTypeFlag(Context context)
	{
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		int phone_type = telephonyManager.getPhoneType();

		if(phone_type == TelephonyManager.PHONE_TYPE_NONE)
			return 1;
		else
			return 0;
	}

	public void InitGame(){
		// 権限処理だけ別クラスで行う。
		if (!_isInit) {
			_isInit = true;

			// Requests storage read and write with request code 80000 and an explanatory message
			// from resources. The callback does nothing when permission is denied.
			_permissionHelper.checkSelfPermission(
					new String[]{permission.WRITE_EXTERNAL_STORAGE, permission.READ_EXTERNAL_STORAGE},
					80000,
					getString(Presto.getNS("55884D14A20481B64A49C4C30DE0F150")),
					new DFPermissionHelper.RequestListener() {
						@Override
						public void onRequestPermissionsResultFinished(boolean isGrant) {
							if (isGrant) {
								// データ保存設定はこっちでやる。
								if (!IsExistResource()) {
									waitView = new soulgaugeWatingView(s_currentActivity);
									setContentView(waitView);
								}
								else {
									Log.d("android_id", "android_id :" + android_id);
									Log.d("StorageDir", "StorageDir :" + m_StorageDir);
									
									// nativeStart must come before the three nativeString calls,
									// and the GL view is created last, after native code has its
									// device id, storage path and package name.
									nativeStart(android_phone_type_flag, asset_mng);

									nativeString(STRING_TYPE_DEVICE_ID, android_id.getBytes());
									nativeString(STRING_TYPE_STORAGE_DIR, m_StorageDir.getBytes());
									nativeString(STRING_TYPE_PAKCAGE_NAME, m_PackageName.getBytes());

									mGLView = new DemoGLSurfaceView(mContext);
									setContentView(mGLView);
									mGLView.requestFocus();
								}
							}
						}
					}
			);
		}
	}
	
    /**
     * Extracts the game data into the app's files folder, then starts the game.
     */
    public int GameStart()
    {	   
    	// The result is DATA_FOLDER, then the package name, then "files" and a trailing separator.
    	mGameDir = game_tool.DATA_FOLDER + getPackageName() + File.separator + "files" + File.separator;
    	
		return startGame(mGameDir);
    }
    
    /**
     * mkdir creates only the last folder, so the parent must already exist. A failed install
     * returns 1. A folder that cannot be created returns 0 without starting anything, and a
     * successful start also returns 0.
     */
    public int startGame(String baseDir) {
		File file = new File(baseDir);
		boolean exist = file.exists();
		
		if( !exist ){//存在しないPathならばMKDIRする
			exist = file.mkdir();					
		}
		
		if (exist) {
			try {
				game_tool.installGame(mContext, file);
			} catch (Exception e) {
				return 1;
			}
		
			nativeStart(android_phone_type_flag, asset_mng);
			
			nativeString(STRING_TYPE_DEVICE_ID, android_id.getBytes());
			nativeString(STRING_TYPE_STORAGE_DIR, m_StorageDir.getBytes());
			nativeString(STRING_TYPE_PAKCAGE_NAME, m_PackageName.getBytes());
			
			mGLView = new DemoGLSurfaceView(mContext);
			setContentView(mGLView);
			mGLView.requestFocus();
		}
    	
    	return 0;
    }
    
    /**
     * Treats the resource file as present only if it opens for reading. A missing file and a
     * permission failure both count as absent.
     */
    private boolean IsExistResource()
    {
    	String name = "/data/data/" + getPackageName() + "/files/ver005.dat";
    	
    	boolean ret = false;
    	FileInputStream in = null;
		try {
			in = new FileInputStream(name);
			ret = true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
        try {
        	if (in != null)
                in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
        
    	return ret;
    }
    
    @Override
	public void onDestroy() {
        // The wake lock is released before teardown so it is not held past the activity's life.
        releaseWakelock();
        super.onDestroy();
    	Presto.getInstance().StopScan();
	}
	protected void onUserLeaveHint(){
		Log.d("soul_log", "Click Home button!!!!!!!!!!!");
		// onPause, which follows, sets this flag back to 0.
		m_HomeButtonFlag = 1;
		super.onUserLeaveHint();
	}	
	
    @Override
    protected void onPause() {
    	// Native code learns of the focus loss first; then audio and GL rendering are paused.
    	nativeAppFocustControl(1);	

    	m_HomeButtonFlag = 0;
    	m_PauseFlag = 1;
    	nativeBgmPause(1);
    	if (mGLView != null) {
    		mGLView.onPause();
    	}
    	// Unregistering the unlock receiver here stops a resume that is still waiting from firing
    	// after the pause.
    	if (scrUnlockReceiver != null) {
    		unregisterReceiver(scrUnlockReceiver);
    		scrUnlockReceiver = null;
    	}
		SmartBeat.notifyOnPause(this);
        super.onPause();
    	DFIgaWorksHelper.IgaWorks_EndSession();
    }     

    /**
     * Shared resume step, run directly from onResume or by the unlock receiver. It leaves the game
     * paused while the exit dialog is open.
     */
    public void ResumeProc(){
		Log.d("soul_gauge", "ResumeProc");
    	m_PauseFlag = 0;
    	nativeBgmPause(0);
    	m_ItemBuyFlag = 0;
        if (mGLView != null) {
            mGLView.onResume();
            mGLView.requestFocus();
        }
    	if(m_ShowMessageBoxFlag == 0)
    		GameRenderer.OnGamePause(0, 30);
	
    	
    }
	@Override
	protected void onResume() {		
		// Native code regains focus at once, even if the rest of the resume waits for an unlock.
		nativeAppFocustControl(0);

		SmartBeat.notifyOnResume(this);
		
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService( Context.KEYGUARD_SERVICE );
		// While the lock screen is up, resuming waits until the user unlocks. The receiver then
		// calls ResumeProc and unregisters itself; a pause first unregisters it.
		if( keyguardManager.inKeyguardRestrictedInputMode() ){
			IntentFilter unlockReceiverfilter = new IntentFilter();
			unlockReceiverfilter.addAction(Intent.ACTION_USER_PRESENT);
			scrUnlockReceiver = new ScreenUnlockReceiver();
			registerReceiver( scrUnlockReceiver, unlockReceiverfilter);
			
		}
		else
			ResumeProc();

		super.onResume();
		DFIgaWorksHelper.IgaWorks_StartSession();
    }
    
    
	/**
	 * Pauses the game and asks whether to quit. Back, cancel and No all resume and clear
	 * m_ShowMessageBoxFlag, while Yes ends the process.
	 */
	public void GameStopMessage() {
        m_ShowMessageBoxFlag = 1;
    	GameRenderer.OnGamePause(1, 30);
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(Presto.getNS("7EABE1F4F0A28E88B1339F3A03C593BE"));
		builder.setMessage(Presto.getNS("D3B72E47BBB06D63C21DF6ADE229FBE7"));
		builder.setIcon(Presto.getNS("B856C55FAB969C953B71743AFB559C52"));
		
		builder.setCancelable(true);
		DFGoogleAnalytics.eventTracking("Title", "Key", "Back", 0L, false);
		builder.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface arg0) {
				GameRenderer.OnGamePause(0, 30);
				m_ShowMessageBoxFlag = 0;
				DFGoogleAnalytics.eventTracking("Title Popup Exit", "Touch", "Cancel", 0L, false);
			}
		});
		builder.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		        if ((keyCode == KeyEvent.KEYCODE_MENU) && (event.getRepeatCount() == 0)) {
		            return true;
		        } else if ((keyCode == KeyEvent.KEYCODE_SEARCH) && (event.getRepeatCount() == 0)) {
		            return true;
		        }
				return false;
			}
		});
		// The positive slot holds "No" and resumes play; the negative slot holds "Yes" and quits.
		builder.setPositiveButton("No", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GameRenderer.OnGamePause(0, 30);
				m_ShowMessageBoxFlag = 0;
				DFGoogleAnalytics.eventTracking("Title Popup Exit", "Touch", "Cancel", 0L, false);
			}
		});
		builder.setNegativeButton("Yes", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				m_ShowMessageBoxFlag = 0;
				DFGoogleAnalytics.eventTracking("Title Popup Exit", "Touch", "Quit", 0L, false);
				finish();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {						
		// Back goes to native code, and returning true stops the default handling from finishing
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			nativeBackButton(1);
			
			return true;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	public String getDeviceModel(){
		return Build.MODEL;
	}
		
	/**
	 * tel_num_str must be set before this call, or getBytes throws NullPointerException.
	 */
	public void SetPhoneNumber()
	{
		try {
			tel_num_buffer = tel_num_str.getBytes("KSC5601");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		nativeString(STRING_TYPE_PHONE_NUM, tel_num_buffer);
	}	
	
	public void SetPhoneModelName()
	{
		// The model is encoded as KSC5601 and sent with the model tag. If the charset fails, the
		// buffer keeps its 64 zero bytes.
		model_name_str = getDeviceModel();
		try {
			model_name_buffer = Build.MODEL.getBytes("KSC5601");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		nativeString(STRING_TYPE_MODEL_NUM, model_name_buffer);
	}

	public static void getSystemPowermanager(Activity Context){
		pm = (PowerManager) Context.getSystemService(Context.POWER_SERVICE);
	}    

	public static void getSystemWakelock(){
		if(pm!=null){
			// FULL_WAKE_LOCK keeps the screen and keyboard backlight on while held. Each call
			// replaces the reference in wl with a new lock.
			wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "sg");
		}
	}
	public static void aquire(){
			if(wl!=null){
				wl.acquire();
			}	
	}
	public static void releaseWakelock(){
		// The reference is cleared after release, so a second call does nothing instead of
		// releasing twice.
		if(wl!=null){
			wl.release();
			wl=null;
		}
	}
	/**
	 * Fetches notice JSON on a background thread, reads MSG_CNT, NOTICE_URL_CNT, the URL array and
	 * MSG, and passes the counts and message to native code. onPostExecute then runs on the UI
	 * thread.
	 */
	private class ProcessJSONSendTask extends AsyncTask<Void, Void, Boolean> {
		
		@Override
		protected Boolean doInBackground(Void... params) {
			JSONObject jsonObj = new JSONObject();

			try {
				StringBuffer sb = new StringBuffer();
				URL website = new URL("https://notice.example/webapplication_my/mtNotice.php?ver=" + getAppVersionName() + "&os=6");

				String result = "";
				try (BufferedReader br = new BufferedReader(new InputStreamReader(website.openStream()))) {
					while((result = br.readLine()) != null) {
						sb.append(result);
					}
				}
				Log.d("JSON SEND STRING", sb.toString());
				JsonParser parser = new JsonParser();
				JsonElement element = parser.parse(sb.toString());
				JsonObject json_obj = element.getAsJsonObject();
				int msg_cnt = json_obj.get("MSG_CNT").getAsInt();
				int url_cnt = json_obj.get("NOTICE_URL_CNT").getAsInt();
				JsonArray subnode = json_obj.get("URL").getAsJsonArray();
				// The count is limited by the slots available and the array length. Example:
				// url_str has 10 slots, so at most 9 fit; NOTICE_URL_CNT 12 with a 5-element array
				// gives min(12, min(9, 5)) = 5, and a negative count gives 0.
				url_cnt = Math.max(0, Math.min(url_cnt, Math.min(url_str.length - 1, subnode.size())));

				Log.d("MSG : ", "url_cnt" + url_cnt + "msg_cnt"+ msg_cnt);
				for(int i = 0; i < url_cnt; i++){
					// URL i is stored at slot i + 1 because slot 0 holds the notice message.
					url_str[i + 1] = subnode.get(i).getAsString();
					Log.d("MSG : ", url_str[i + 1]);
				}

				if(msg_cnt > 0){
					url_str[0] = json_obj.get("MSG").getAsString();
					// Native code receives the message as UTF-16LE bytes, as built by
					// getBytesUTF16LE.
					byte_buffer = getBytesUTF16LE(json_obj.get("MSG").getAsString());
					nativeNoticeMessage(msg_cnt, url_cnt, byte_buffer);
				} else {
					nativeNoticeMessage(msg_cnt, url_cnt, null);
				}

			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				// Reaching InitGame again after an earlier call has no effect, because _isInit has
				// already been set.
				InitGame();
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setMessage("サーバと通信できませんでした。\nネットワーク環境をご確認下さい。");
				builder.setIcon(Presto.getNS("B856C55FAB969C953B71743AFB559C52"));
				builder.setCancelable(false);
				builder.setNeutralButton("確認", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// The only button starts a new fetch, so the dialog returns after each
						// failed attempt.
						NoticeProc();
					}
				});
				builder.show();
			}
		}
	}
	
	public void ApkReInstall(){
		// Hands the APK at a fixed path under external storage's Download folder to the package
		// installer through a file URI.
		String apk_path = m_StorageDir + "/Download/SoulGaugeUpdate.apk";
		File apkFile = new File(apk_path);      
	    Intent webLinkIntent = new Intent(Intent.ACTION_VIEW);       
	    webLinkIntent.setDataAndType(Uri.fromFile(apkFile),"application/vnd.android.package-archive");
	    startActivity(webLinkIntent);
	}
	
	private void NoticeProc() {
		new ProcessJSONSendTask().execute(null, null, null);		
	}
	
	/**
	 * Keeps the first three dot-separated parts. "1.2.3.4.5" becomes "1.2.3", "1.2.3" is
	 * unchanged, and a failed lookup gives "".
	 */
	public static String getAppVersionName() {
    	String versionName = "";

    	try {
			PackageInfo packInfo = s_currentActivity.getPackageManager().getPackageInfo(s_currentActivity.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		String[] versionSplit;
		versionSplit = versionName.split("\\.");
		if (versionSplit.length > 3) {
			versionName = versionSplit[0] + '.' + versionSplit[1] + '.' + versionSplit[2];
		}

    	return versionName;
    }

    public static String getDevVersionName() {
    	String versionName = "";

    	try {
			PackageInfo packInfo = s_currentActivity.getPackageManager().getPackageInfo(s_currentActivity.getPackageName(), 0);
	    	versionName = packInfo.versionName;
	    	
	    	String[] versionSplit;
    		versionSplit = versionName.split("\\.");
			// With five or more parts, the fourth part, the version code and the fifth part are
			// joined. "1.2.3.4.5" with version code 42 gives "4.42.5"; shorter names are returned
			// whole.
			if (versionSplit.length > 4) {
				versionName = versionSplit[3] + '.' + packInfo.versionCode + '.' + versionSplit[4];
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return versionName;
    }
    
    /**
     * Waits for the first unlock after a locked resume, then unregisters itself before calling
     * ResumeProc, so it resumes only once.
     */
    private class ScreenUnlockReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        	Presto.setInstance(context);
            if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
                // ロック画面解除時に呼ばれる処理
            	if( scrUnlockReceiver != null ){
            		unregisterReceiver( scrUnlockReceiver );
            		scrUnlockReceiver = null;
            	}
            	ResumeProc();
            }
        }
        
    }
    /**
     * Non-null only between a locked onResume and the next unlock or pause.
     */
    ScreenUnlockReceiver	scrUnlockReceiver = null;
    
	/**
	 * Implemented in the libraries loaded in onCreate. Calling any of them before
	 * System.loadLibrary throws UnsatisfiedLinkError.
	 */
	private static native int nativeStart(int m_Phone_Type, AssetManager asset_mng);
	
	private static native int nativeBackButton(int type);
	
	public static native void nativeString(int type, byte[] data);
	
	private static native void nativeAppFocustControl(int type);
	
	public static native int nativeCheckAllCharacterSwitch(int result, byte[] data);
	
	private static native int nativeGetUserNo();
	
	private static native void nativeLoginFail();
	
	private static native int nativeBgmPause(int type);
	
	public static native void nativeBackEdit(int type);
	
	private static native void nativeGetFreeCoin(int type);
	
	private static native String nativeStoreURL();
	
	private static native void nativeNoticeMessage(int num, int url_num, byte[] data);
	
	private static native void nativeSetMaintenance(int type, byte[] data, int sTime, int eTime);
	
	private static native void nativegetCheatAppData(byte[] data, int num);
		
	public void Result_Scanning(String result){	
		// The text is stored in a field and read later by the posted Runnable, which shows it in a
		// dialog on the handler's thread.
		param_result = result;
		resultHandler.post(new Runnable() {
			@Override
			public void run() {
			    AlertDialog.Builder alertDlg = new AlertDialog.Builder(activityContext);
			    alertDlg.setTitle("Warning");
			    alertDlg.setMessage(param_result);
			    alertDlg.setCancelable(false);
			    alertDlg.setPositiveButton("Finish", new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {							
			            finish();
			        }
			    });
			    alertDlg.show();
			}
		});
	}
	/**
	 * Bound to the thread that constructs the activity, so Result_Scanning can be called from any
	 * thread.
	 */
	private Handler resultHandler = new Handler();
}
