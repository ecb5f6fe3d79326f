/*
 * Bridges an OpenGL ES surface to native game code: onSurfaceCreated initializes the native side
 * and resumes it, and onDrawFrame renders one native frame and then sleeps to hold about 30 frames
 * per second. The static methods send requests either back to native code or to the soulgauge
 * activity, mostly by storing values in its fields and then posting a Message to its
 * AppProcHandler. These static methods read the static mContext, so a GameRenderer must be
 * constructed before any of them runs. Text input opens a DFInputDialog on the UI thread and
 * passes accepted text to native code.
 */
package jp.co.braralio.app.soulgauge;

import android.content.Context;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.smrtbeat.SmartBeat;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.braralio.app.zentelio.DFInputDialog;

// OpenGL ESのビューを管理するためのクラス
class GameRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * Threshold that the nanosecond sleepTime in onDrawFrame must exceed before the frame sleeps;
	 * when rendering overruns the target, sleepTime is negative and no sleep happens.
	 */
	private long minSleepTime = 30;
	/**
	 * Target frame period in nanoseconds: 33,333,333 ns is about 30 fps, so a render taking 10 ms
	 * leaves about 23 ms to sleep.
	 */
	private static long targetFrameInterval = 33333333L;

	// 初期化処理
	private static native void nativeInit(byte[] appverdata, byte[] loginauth);
	// 初期化処理（開発バージョン付き）
	private static native void nativeInitWithMainTenanace(byte[] appverdata, byte[] loginauth, byte[] devverdata);
	// 描画
	private static native void nativeRender(); // 再描画処理
	private static native void nativeGLInit();

	private static native void nativeResume(); // 再開

	private static native void nativePause(int finishflag, int State); // 中断処理

	private static native void nativeResize(int width, int height);
	// 消費終了通知
	private static native void nativeItemResult(int result, int status);

	static int stop_view = 0;
	/**
	 * Shared by every static method below; each new GameRenderer overwrites it, and the
	 * constructor's cast fails with ClassCastException unless the Context is a soulgauge activity.
	 */
	static soulgauge mContext;
	int count = 0;

	/**
	 * コンストラクタです。
	 */
	public GameRenderer(Context context) {
		super();
		mContext = (soulgauge) context;
	}

	// ViewがCreateされたタイミングで呼ばれる処理
	// バージョン情報と認証情報をnativeに送る
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		SmartBeat.onSurfaceCreated(7938);
		nativeGLInit();

		// Each string is converted with the platform default charset, so native code receives raw
		// bytes; soulgauge._loginAuth must already be set before the surface is created.
		nativeInitWithMainTenanace(soulgauge.getAppVersionName().getBytes(), soulgauge._loginAuth.getBytes(), soulgauge.getDevVersionName().getBytes());


		// Runs on every surface creation, so a recreated surface resumes native processing after
		// the full init sequence above.
		OnGameResume();
		
		
		
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		// 画面の縦横が変わった時に呼ばれる
		gl.glViewport(0, 0, w, h);
	}

		// 描画
		@Override
		public synchronized void onDrawFrame(GL10 gl) {
			
			// The begin/end pair brackets both the render and the sleep, so the reported frame
			// includes the idle time.
			SmartBeat.beginOnDrawFrame();
			
			try {
				long frameStartTime = System.nanoTime();

				nativeRender();

				long frameEndTime = System.nanoTime();

				long deltaTime = (frameEndTime - frameStartTime);
				long sleepTime = targetFrameInterval - deltaTime;

				try {
					if (sleepTime > minSleepTime) {
						long slpMillis = 0;
						int slpNanos = 0;
						// Thread.sleep takes whole milliseconds plus 0 to 999,999 nanoseconds; for
						// example a 10 ms render leaves 23,333,333 ns, split into 23 ms and
						// 333,333 ns.
						if (sleepTime > 999999) {
							slpMillis = sleepTime / 1000000;
							slpNanos = (int) (sleepTime % 1000000);
						} else {
							slpMillis = 0;
							// Under one millisecond, e.g. 500,000 ns, the whole wait goes in the
							// nanosecond argument with 0 ms.
							slpNanos = (int) sleepTime;
						}

						Thread.sleep(slpMillis, slpNanos);
					}
				} catch (java.lang.InterruptedException e) {
					// An interrupted sleep just ends the wait early; the frame finishes normally.
					;
				}

			} 
			catch (java.lang.RuntimeException e1){ ; }
			
			
			// Reached even when render or sleep threw a RuntimeException, because that is
			// swallowed above, so every begin call is paired with an end call.
			SmartBeat.endOnDrawFrame();
			
			
			
		}

		/**
		 *  バックグラウンドの処理再開
		 ***/
		public static void OnGameResume() {
			nativeResume();
		}


		/**
		 * バックグラウンドの処理停止
		 */
		public static void OnGamePause(int flag, int frame) {
			nativePause(flag, frame);
		}

		/**
		 * Java内のGC処理
		 ***/
		public static void OnClearGC() {
			System.gc();
		}

		/**
		 * Parses a JSON object with MSG_CNT, NOTICE_URL_CNT, URL and optionally MSG into
		 * soulgauge.url_str: for {"MSG_CNT":1,"NOTICE_URL_CNT":2,"URL":["a","b"],"MSG":"m"} it
		 * writes url_str[0]="m", url_str[1]="a" and url_str[2]="b". URL must hold at least
		 * NOTICE_URL_CNT items and url_str needs NOTICE_URL_CNT+1 slots, or an index exception is
		 * thrown.
		 */
		public static void sendMaintenanceResultStr(String msg) {
			JsonParser parser = new JsonParser();
		    JsonElement element = parser.parse (msg);
		    JsonObject json_obj = element.getAsJsonObject();
		    
		    final int MSG_CNT = json_obj.get("MSG_CNT")
		                           .getAsInt();
		    final int NOTICE_URL_CNT = json_obj.get("NOTICE_URL_CNT")
					        	   .getAsInt();
		    final JsonArray subnode = json_obj.get("URL").getAsJsonArray();
		    
		    Log.d("MSG : ", "url_cnt" + NOTICE_URL_CNT + "msg_cnt" + MSG_CNT );
		    for(int i=0;i< NOTICE_URL_CNT;i++){
		    	soulgauge.url_str[i+1] = subnode.get(i).getAsString();
		    	Log.d("MSG : ", soulgauge.url_str[i+1] );
		    }
		    if(MSG_CNT > 0){
		    	// When MSG_CNT is 0 the MSG key is not read and url_str[0] keeps its earlier
		    	// value.
		    	soulgauge.url_str[0] = json_obj.get("MSG").getAsString();
		    }
		}

		/**
		 * 音量変化
		 ***/
		public static void OnSetSoundVol(int sound_mode, int volume) {
			float vol;
			vol = volume / 100f;

			switch (sound_mode) {
			case 1:
				break;

			case 2:
				break;

			case 3:
				break;

			}
		}

		/**
		 * サウンド再生
		 */
		public static void OnStartSound(int music_mode, int inner_music_id, int speaker_id) {

			switch (music_mode) {
			case 0:
				break;

			case 1:

				break;

			case 2:
				break;

			case 3:
				break;

			case 4:
				break;
			}

		}

		/**
		 * サウンド停止
		 */
		public static void OnStopSound(int music_mode, int inner_music_id) {
			switch (music_mode) {
			case 0:
				;
				break;

			case 1:
				;
				break;

			case 2:
				;
				break;
			}

		}

		/**
		 * 各ステージボイス登録
		 */
		public static void OnStageVoiceSet(int sound_id) {
		}

		/**
		 * 各ステージボイス削除
		 */
		public static void OnStageVoiceDelete(int sound_id) {

		}

		/**
		 * アプリ内での文字入力処理 １：文字入力処理を始める
		 */
		public static void OnCallInputType(
				final int type
				,final int maxLength
				) {

			
			// Android dialogs must be built on the UI thread, so the dialog setup is posted there
			// and this method returns before the dialog appears.
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final DFInputDialog inputDialog = new DFInputDialog(mContext, new DFInputDialog.OnEditorActionListener() {
						@Override
						public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
							if (actionId == EditorInfo.IME_ACTION_DONE
									|| actionId == EditorInfo.IME_ACTION_NEXT) {
								// Types 0x02, 0x0d, 0x13 and 0x14 are validated once, on Done or
								// Next, with the trimmed text; the other types are checked
								// keystroke by keystroke in the TextWatcher.
								switch (type) {
								// 確定時にまとめてチェックする入力種別
								case 0x02:
								case 0x0d:
								case 0x13:
								case 0x14:
									byte[] byte_buffer2 = soulgauge.getBytesUTF16LE(v.getText().toString().trim());
									// Text reaches native code only when the native check returns
									// 1; rejected confirmed text is dropped.
									if (soulgauge.nativeCheckAllCharacterSwitch(type,byte_buffer2) == 1) {
										soulgauge.nativeString(type, byte_buffer2);
									}
									break;
								case 0x15:
								case 0x20:
								default:
	
								}
								// Sent on every Done or Next action whether or not the text passed
								// the check; onCancel sends the same call.
								soulgauge.nativeBackEdit(0);
							}
							return false;
						}
					});
					
					inputDialog.setTextWatcher(new TextWatcher() {
						@Override
						public void onTextChanged(CharSequence s, int start,int before, int count) {
							switch (type) {
							// 確定時にまとめてチェックする入力種別
							case 0x02:
							case 0x0d:
							case 0x13:
							case 0x14:
								break;

							case 0x15:

							case 0x20:
							default:// 入力の度にチェックする
								// Per-keystroke types, including 0x15, 0x20 and any unlisted type,
								// send the whole untrimmed text to native code after each change
								// that passes the check.
								byte[] byte_buffer2 = soulgauge.getBytesUTF16LE(s.toString());
								if (soulgauge.nativeCheckAllCharacterSwitch(type,byte_buffer2) == 1) {
									soulgauge.nativeString(type, byte_buffer2);
									break;
								} else {
									// Character deletion
									StringBuilder sb = new StringBuilder(s);
									// Removes the characters just inserted: typing "c" into "ab"
									// gives s="abc", start=2, count=1, so delete(2,3) restores
									// "ab".
									String str = sb.delete(start, start + count).toString();
									inputDialog.setText(str);
								}
								break;
	
							}
						}
	
						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {
	
						}
	
						@Override
						public void afterTextChanged(Editable s) {
	
						}
					});
					
					inputDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							soulgauge.nativeBackEdit(0);
						}
					});
					// The limit is applied before show, so it already holds for the first
					// keystroke.
					inputDialog.setMaxLength(maxLength);
					inputDialog.show();
				}
			});
			
		}

		/**
		 * アプリ内での文字入力処理 3:完了処理 *
		 ***/
		public static void OnCallInputClose() {
			// Closing is left to the activity's handler on receiving HANDLE_IMM_INPUT_CLOSE.
			Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_IMM_INPUT_CLOSE);
			mContext.AppProcHandler.sendMessage(msg);
		}

		/** 消費 */
		public static void OnConsumeCommit(String message, int selectnum) {
			// Both fields are written before the message is sent, since the message itself carries
			// no data.
			mContext.m_BuyItemIndex = selectnum;
			Log.i("OnConsumeCommit", "OnConsumeCommit data = " + message);
			mContext.OrderID = message;
			Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_CONSUME_INVEN_COMMIT);
			mContext.AppProcHandler.sendMessage(msg);
		}


		/** 選択番号に応じた購入処理をAppProcHandlerへ通知 */
		public static void SelectItemBuy(int result, int selectNum) {
			mContext.m_BuyItemIndex = selectNum;
			// Codes 1000 to 1002 map to fixed handler messages; any other result is stored as the
			// pay code before HANDLE_ITEM_BUY is posted.
			switch (result) {

			case 1000:
				Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_BUY_SUCCESS);
				mContext.AppProcHandler.sendMessage(msg);
				break;
			case 1001:
				Message msg1 = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_BUY_FAIL);
				mContext.AppProcHandler.sendMessage(msg1);
				break;

			case 1002:
				Message msg1002 = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_CONSUME_INVEN_LIST);
				mContext.AppProcHandler.sendMessage(msg1002);
				break;

			// For example result 5 stores m_PayCodeNum=5 and posts HANDLE_ITEM_BUY; m_BuyItemIndex
			// was set above for every branch.
			default:
				mContext.m_PayCodeNum = result;
				Message msg3 = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_ITEM_BUY);
				mContext.AppProcHandler.sendMessage(msg3);
				break;
			}

		}

		/**
		 * Behaves exactly as SelectItemBuy, including the 1000 to 1002 special codes.
		 */
		public static void OnItemBuy(int result, int selectNum) {
			SelectItemBuy(result, selectNum);

		}

		public static void OnItemResult(int itemStatus, int selectNum) {
			nativeItemResult(itemStatus, selectNum);

		}

		/** Googleログイン */
		public static void OnGoogleLoginSet(int result) {
			// Only result 1 posts the login message; any other value does nothing.
			switch (result) {
			case 1:
				Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_GOOGLE_LOGIN);
				mContext.AppProcHandler.sendMessage(msg);
				break;
			}
		}

		/** 広告ページ表示 */
		public static void OnAdPageRun(int result) {

			// Posts the same message as OnCallYahooADWebView but ignores result and leaves
			// url_position as it was.
			Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_YAHOO_NOTICE);
			mContext.AppProcHandler.sendMessage(msg);

		}

		/** お知らせ表示 */
		public static void OnNoticeRun() {
			
			Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_NOTICE_PROC);
			mContext.AppProcHandler.sendMessage(msg);
		}

		/** 実績画面表示 */
		public static void OnGooglePlayOpenAchievements() {
			Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_ACHIEVMENTS_OPEN);
			mContext.AppProcHandler.sendMessage(msg);

		}

		/** 実績解除 */
		public static void OnGooglePlayUnLockAchievements(final int section) {
			
			mContext.runOnUiThread(new Runnable() {
				@Override
				public void run() {
									
				}
			});
			
		}

		/** Metaps log */
		public static void OnMetapsLog(String action, String item,
				int item_price, int track_type) {
		}

		/**
		 * WebView表示
		 */
		public static void OnCallWebPage(String data, int num) {
			Log.i("OnCallWebPage", "OnCallWebPage data = " + data);
			// Stored in activity fields before the message is posted, since the message itself
			// carries no data.
			mContext.HttpsStr = data;
			mContext.HttpsType = num;
			Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_CALL_WEBPAGE);
			mContext.AppProcHandler.sendMessage(msg);
		}

		public static void OnApkReinstall() {
			Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_CALL_VERUP);
			mContext.AppProcHandler.sendMessage(msg);

		}

		public static void OnCallYahooID(int type) {
			Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_YAHOO_ID);
			mContext.AppProcHandler.sendMessage(msg);
		}

		public static void OnCallYahooADWebView(int url_num) {
			mContext.url_position = url_num;
			Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_YAHOO_NOTICE);
			mContext.AppProcHandler.sendMessage(msg);
		}

		/** 終了メニュー */
		public static void OnExitMenu() {
			Message msg = Message.obtain(mContext.AppProcHandler, soulgauge.HANDLE_EXIT_POPUP);
			mContext.AppProcHandler.sendMessage(msg);
		}

		public static void OnReviewPage() {

		}

		public static void OnMovieRun() {

		}

		public static void OnCheatAppCheck(int num) {

		}

		public static void OnBlackUserFinish() {

		}

		public static void OnEventPage(int event_num) {

			switch (event_num) {

			case 0:
				break;

			case 1:
				break;

			case 2:
				break;

			case 3:
				break;

			case 4:
				break;

			case 5:
				break;
			}

		}

		public static void OnOpenFeintSet(int type) {
			switch (type) {
			case 0:
				break;
			case 1:
				break;
			}
		}

		public static void OnOpenFeintScoreUp(int type, int score) {

			switch (type) {
			case 1:

				break;
			case 2:

				break;

			}
		}

		public static void OnUserInfoJSONSend() {
			;
		}

		/**
		 * バナー広告設置
		 */
		public static void OnShowBanner() {
			mContext.showBanner();
		}

		/**
		 * バナー広告削除
		 */
		public static void OnRemoveBanner() {
			mContext.removeBanner();
		}

		/**
		 * バナー広告表示状態変更
		 * @param visibleFlag 0:表示しない.1:表示
		 */
		public static void OnBannerVisible(int visibleFlag) {
			// Any value other than 1, not just 0, hides the banner.
			if (visibleFlag == 1) {
				mContext.setVisibleBanner(true);
			} else {
				mContext.setVisibleBanner(false);
			}
		}
		
		public static void OnShowFrogFreeShop() {
			
			
		}
		
		public static void OnShowTnkFreeShop() {
			
		}
		
		public static void OnGetFreeCoin() {
			
		}
	
	
}
