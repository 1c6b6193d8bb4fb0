/*
 * Custom view that paints an antialiased rectangle in a color taken from resources, running from
 * the top-left corner to the screen width and down to a fixed 200 pixels. Values passed to setY
 * and setHeight only reach the log lines on each redraw and do not change the drawn shape.
 */
package com.zendalia.wzry.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.zendalia.wzry.framework.Logger2;
import com.zendalia.wzry.utils.CommonUtils;
import com.zendalia.wzry.utils.UiUtils;
import com.tencent.tmgp.sgame.gl.wx.R;

public class CustomBg extends View
{
	
	private Paint paint;
	public CustomBg(Context context) {
		super(context);
		initPaint();
		Logger2.log("CustomBg");
	}
	
	public CustomBg(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    initPaint();
        Logger2.log("CustomBg");
	}
	
	public CustomBg(Context context, AttributeSet attrs, int defStyleAttr) {
	    super(context, attrs, defStyleAttr);
	    initPaint();
        Logger2.log("CustomBg");
	}
	
	/**
	 * Called by every constructor, so the paint exists before the first onDraw.
	 */
	private void initPaint() {
		paint=new Paint();
		paint.setColor(CommonUtils.getColor(R.color.c_F58339));
		paint.setAntiAlias(true);
	}
	
	private int y;
	public void setY(int y) {
		this.y=y;
	}
	
	private int height;
	public void setHeight(int height) {
		this.height=height;
	}

 
 
    @Override
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Logger2.log("重新绘制了 y = " + y);
		Logger2.log("重新绘制了 height = " + height);
		Logger2.log("重新绘制了 gaodu = " + (height+y));
		int endY = 200;
        canvas.drawRect(0, 0, UiUtils.getScreenWidth(),endY , paint);
    }



	
}
