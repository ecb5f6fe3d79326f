/*
 * Shows a black waiting view with a white message and counts its own draws, calling invalidate
 * after each one so drawing repeats; the tenth draw instead calls GameStart on the soulgauge
 * activity and keeps its result in view_ret.
 */
package jp.co.braralio.app.soulgauge;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bishopsoft.Presto.SDK.Presto;

import game.util.game_tool;

class soulgaugeWatingView extends LinearLayout
{
    Button StartButton;
    
    /**
     * Static and shared by all instances; the constructor resets it so each new view waits ten
     * draws.
     */
    static int view_count = 0;
    
    static int view_ret =0;
    private String mGameDir = game_tool.DATA_FOLDER;
    

    soulgauge mContext;

    public soulgaugeWatingView(Context context)
    {
        super(context);
        mContext = (soulgauge)context;
        view_count = 0;
        
        this.setBackgroundColor(Color.BLACK);
        
        this.setFocusable(true);
        
        Resources res = getContext().getResources();
	      // The icon comes from a resource id looked up through Presto.getNS rather than an R
	      // constant.
	      soulgaugeicon = BitmapFactory.decodeResource(res, Presto.getNS("B856C55FAB969C953B71743AFB559C52"));
	      invalidate();
    }


    Bitmap soulgaugeicon;
    
    public void onDraw(Canvas gc)
    {
        Paint  paint = new Paint();
        
      	paint.setAntiAlias (true);
      	paint.setTextSize (16F);
      	paint.setColor (Color.WHITE);

      	paint.setTextSize (25F);
      	gc.drawText("[!] File Extract Please Wait ", 30, 30, paint);
        // 10回目の描画でゲームを開始する
        view_count++;
        // Each draw but the tenth calls invalidate, so this view keeps redrawing until it starts
        // the game. Each new view counts from 0.
        if(view_count == 10)
        {
        	// Only the draw that makes the count exactly 10 calls GameStart; later draws take the
        	// else branch, so it runs once per view.
        	view_ret = mContext.GameStart();
        }
        else
        {
            invalidate();
        }
        
    }


}
