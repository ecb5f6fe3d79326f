/*
 * Wraps a GLSurfaceView so that a 32-bit EGL surface is rendered by a GameRenderer, and translates
 * touch and back-key input into native calls. onTouchEvent reports the first two pointers to
 * nativeTouch with a flag per slot: -1 for none, 0 for press, 1 for release, 2 for move. Small
 * moves near the press point count as holding and start the repeater on key_handler. Any larger
 * move or a release stops it. Both mRenderer and mContext are static, so the most recently
 * constructed view replaces them for all instances.
 */
package jp.co.braralio.app.soulgauge;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

class DemoGLSurfaceView extends GLSurfaceView implements SensorEventListener {
	static GameRenderer mRenderer;
	static soulgauge mContext;
	
	String mImeBuffer = "";
    String mImeBufferComposingText = "";
    int mStrStartPos = 0;
    int mStrEndPos = 0;
    int mInputType = 0;
    int mLimitLen = 0;
    
    int beforeTouchX = 0;
	int beforeTouchY = 0;
	boolean isMoved = false;
	
	private native static void nativeTouch(int is_push1, float x1, float y1, int is_push2, float x2, float y2);
	private native static void nativeBackEdit(int type);
	/**
	 * Repeater state: pushingDown gates re-posting, while push_x, push_y and push_count hold the
	 * latest held positions.
	 */
	Handler key_handler = new Handler();
	boolean pushingDown = false;
	int[] push_x = new int[10];
	int[] push_y = new int[10];
	int push_count = 0;
	

	
	/**
	 * While a press is held, resends the last touch position as a press every 500 ms; the first
	 * repeat is scheduled 1000 ms after the press starts. The second slot is pressed only when a
	 * second finger was down.
	 */
	Runnable repeater = new Runnable(){
		public void run(){
			Log.e("pressing down", "pressing down");
			if(pushingDown==true){
				nativeTouch(0, push_x[0], push_y[0], push_count > 1 ? 0 : -1, push_x[1], push_y[1] );
			}
			
			if(pushingDown==true) key_handler.postDelayed(this, 500);
		}
	};

	public DemoGLSurfaceView(Context context) {
		super(context);
		mRenderer = new GameRenderer(context);

		getHolder().setFormat(PixelFormat.RGBA_8888); 
		// RGBA 8 bits per channel with a 16-bit depth buffer and no stencil, matching the
		// RGBA_8888 holder format.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			// Only runs above Honeycomb.
			setPreserveEGLContextOnPause(true);
		}
		setRenderer(mRenderer);
		setFocusable(true);
		setFocusableInTouchMode(true);

		mContext = (soulgauge)context;
	}
	
	public void onPause() {
		// The renderer's pause is queued to the GL thread before super.onPause pauses that thread.
		queueEvent(new Runnable(){
			public void run() {
				mRenderer.onPause();
			}});
		super.onPause();
	}
	
	public void onDestroy() {
		mRenderer.onDestroy();
	}

	public void SetInputString(int input_type, String text_str,int limit_len)
	{
		mInputType = input_type;
		mImeBuffer  = text_str;
		mStrStartPos = 0;
		// Selection covers the whole text, e.g. "abc" gives start 0 and end 3; a null text_str
		// throws here.
		mStrEndPos = mImeBuffer.length();
		mLimitLen = limit_len;
	}

	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d("back", "back");
			// The back key reaches native code before the IME sees it; returning false lets normal
			// handling continue.
			nativeBackEdit(0);
		}
		return false;
	}

	
	public boolean onTouchEvent(MotionEvent event) {
		int pointerId =0;
		int x[]= new int[10];
		int y[]= new int[10];
		int flag[]= new int[10];
		int pointerCount = event.getPointerCount();
		int action = event.getAction();
		int pointerIndex;
		
		for(int i=0; i<10; i++){
			flag[i] = -1;	// なにもない
		}
		
		for(int i=0; i<pointerCount; i++){
			x[i] = (int)event.getX(i);
			y[i] = (int)event.getY(i);
		}
		
		switch (action & MotionEvent.ACTION_MASK) 
		{
			case MotionEvent.ACTION_DOWN:
				flag[0] = 0;
				isMoved = false;
				//long押しモード
				pushingDown=false;
				
				for(int i=0; i<pointerCount; i++){
					push_x[i] = (int)event.getX(i);
					push_y[i] = (int)event.getY(i);
				}
				
				beforeTouchX =  (int)event.getX(0);
				beforeTouchY =  (int)event.getY(0);
				break;

			case MotionEvent.ACTION_POINTER_DOWN:
				pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				pointerId = event.getPointerId(pointerIndex);
				// Flags are indexed by pointer id while coordinates are indexed by pointer index,
				// and only slots 0 and 1 reach nativeTouch.
				flag[pointerId] = 0;
				break;
				
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				flag[0] = 1;
				//long押しモード
				pushingDown = false;
				key_handler.removeCallbacks(repeater);
				break;
				
			case MotionEvent.ACTION_POINTER_UP:
				pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				pointerId = event.getPointerId(pointerIndex);
				flag[pointerId] = 1;
				break;
				
			case MotionEvent.ACTION_MOVE:
				//左右斜めどの方向でも移動が次の判定
				if(isMoved == false && (Math.abs(x[0]-beforeTouchX) < 16 && Math.abs(y[0]-beforeTouchY) < 16) )
				{
					//16ピクセル未満はスライドしてないと判定
					flag[0] = 0;
					isMoved=false;
					
					//long押しモード
					if(pushingDown==false){
						pushingDown= true;
						// The first repeat fires after 1000 ms; later ones follow every 500 ms.
						key_handler.postDelayed(repeater, 1000);
					}
					
					push_count = pointerCount;
					for(int i=0; i<pointerCount; i++){
						push_x[i] = (int)event.getX(i);
						push_y[i] = (int)event.getY(i);
					}
					
					// Hold moves return here without calling nativeTouch; only the repeater
					// reports them.
					return true;
				}else{
					flag [0] = 2;
					if(pointerCount > 1) flag [1] = 2;
					
					//long押しモード
					pushingDown = false;
					key_handler.removeCallbacks(repeater);
					isMoved= true;
				}
				break;
			default :
				break;
		}

		Log.v("pointerId", "pointerId="+pointerId);
		nativeTouch(flag[0], x[0], y[0], flag[1], x[1], y[1] );

		return true;
	}



	public void onSensorChanged(SensorEvent event) {
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// not used
	}
}
