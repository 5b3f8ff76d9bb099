/*
 * Draws a character's three stat labels, each followed by a row of gauge icons that grows by one
 * icon per frame until the row is full. The layout rectangles are built once, on the first onDraw,
 * because the view's edges are only known after layout; every later frame reuses them. setType
 * picks the character, which chooses the gauge counts, and restarts the grow-in by zeroing the
 * counters that drawCount advances at the end of each onDraw. release recycles the four bitmaps,
 * so it belongs after the view has stopped drawing.
 */
package jp.co.selnovex.satbox.PickRobots;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

//ビューを表すクラス
public class SelectView extends View{
	private boolean init_flg = false;
	
	/**
	 * Captured from getRight and getBottom on the first draw; used only to work out the scale
	 * factors.
	 */
	private int DEF_WIDTH;
    private int DEF_HEIGHT;

    /**
     * Scale factors applied to every hard-coded coordinate and bitmap size below; they start at 0
     * and are set on the first draw.
     */
    public float  re_size_width;
    public float  re_size_height;

    public Rect game_rect;
    //各ビットマップ
    private Bitmap bmp_range;
    private Bitmap bmp_guard;
    private Bitmap bmp_speed;
    private Bitmap bmp_gauge;

    private int char_num;		//キャラクターナンバー格納
    private int gauge_range;
    private int gauge_guard;
    private int gauge_speed;
    /**
     * Frames since the last animation step; draw_count + 1 is how many gauge icons each row may
     * show.
     */
    private int count;
    private int draw_count;
    
    private Rect state_src;
    private Rect range_dst;
    private Rect speed_dst;
    private Rect guard_dst;
    private Rect gauge_src;
    private Rect gauge_dst;
    
    public Resources r;
	
	RedrawHandler handler;
	
	public SelectView(Context context) {
		super(context);
		
		// キーを操作できるようにフォーカスを当てる
        setFocusable(true);
    }

	//コンストラクタ
    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
		// スレッドを開始
        handler=new RedrawHandler(this,30);
        handler.start();
		
        bmp_range = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_range);
        bmp_guard = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_guard);
        bmp_speed = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_speed);
        bmp_gauge = BitmapFactory.decodeResource(context.getResources(), R.drawable.select_gauge);
    	
        char_num = 0; 
        gauge_range = 0;
        gauge_guard = 0;
        gauge_speed = 0;
        count = 0;
        draw_count = 0;
    }

	//コンストラクタ
    public SelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //幅高さが変更された場合この関数が呼ばれる
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
    }
   
    /** onPaint描画処理*/
    @Override
    protected void onDraw(Canvas canvas)
    {
    	// The view's edges are valid here but not at construction, so the layout is built lazily,
    	// once, guarded by init_flg.
    	if (!init_flg)
		{
			final Rect		view_size = new Rect(getLeft(), getTop(), getRight(), getBottom());
			//ビューサイズ取得
			DEF_WIDTH = getRight();
			DEF_HEIGHT = getBottom();
			
			//el 画面全体の倍率取得
			if(re_size_width >= view_size.right)
			{
				re_size_width = (float)DEF_WIDTH/view_size.right;
			}else{
				re_size_width = (float)view_size.right/DEF_WIDTH;	
			}
			if(re_size_height >= view_size.bottom)
			{
				re_size_height = (float)DEF_HEIGHT/view_size.bottom;
			}else{
				re_size_height = (float)view_size.bottom/DEF_HEIGHT;
			}
			//el キャラ選択画面
			state_src = new Rect(0, 0, bmp_range.getWidth(), bmp_range.getHeight());					
			// Labels sit at x=20 and y=0, 80 and 160 before scaling; the gauge rows in stateDraw
			// use y=25, 105 and 185, 25 below each label.
			range_dst = new Rect((int)(re_size_width*20.0f), (int)(re_size_height*0), 
					(int)(re_size_width*20.0f + state_src.right * re_size_width), 
					(int)(re_size_height*0 + state_src.bottom * re_size_height));				
			speed_dst = new Rect((int)(re_size_width*20.0f), (int)(re_size_height*80), 
					(int)(re_size_width*20.0f + state_src.right * re_size_width), 
					(int)(re_size_height*80 + state_src.bottom * re_size_height));			
			guard_dst = new Rect((int)(re_size_width*20.0f), (int)(re_size_height*160), 
					(int)(re_size_width*20.0f + state_src.right * re_size_width), 
					(int)(re_size_height*160 + state_src.bottom * re_size_height));			
			gauge_src = new Rect(0, 0, bmp_gauge.getWidth(), bmp_gauge.getHeight());			
			// Placeholder reused for every gauge icon; stateDraw overwrites it with set before
			// each draw.
			gauge_dst = new Rect(0, 0, 0, 0);

			//el 初期化終了
			init_flg  = true;
		}
    	//ステータス画像表示
    	canvas.drawBitmap(bmp_range, state_src, range_dst, null);
    	canvas.drawBitmap(bmp_guard, state_src, guard_dst, null);
    	canvas.drawBitmap(bmp_speed, state_src, speed_dst, null);
    	
    	stateDraw(canvas);
    	
    	// Runs after drawing, so the first frame shows draw_count 0, which is one icon per row.
    	drawCount();
    }
    
    //表示カウント処理
    private void drawCount(){
    	count++;
        // count was just incremented, so this test always passes and draw_count advances once per
        // onDraw, stopping at 11 because the increment is taken only while it is at most 10.
        if (count >= 1) {
            //限界値超えない処理
            if(draw_count <= 10){
                draw_count++;
            }
            count = 0;
        }
    }
    
    private void stateDraw(Canvas canvas){
    	
    	//各ステータスの描画個数指定
    	switch(char_num){
    	case 0:
	    	   gauge_range = 7;
	    	   gauge_speed = 3;
	    	   gauge_guard = 6;
	    	   break;
    	case 1:
    		gauge_range = 5;
	        gauge_speed = 5;
	        gauge_guard = 5;
	        break;
    	case 2:
    		gauge_range = 3;
	        gauge_speed = 7;
	        gauge_guard = 4;
	        break;
    	}
    	
    	// Icon i appears once draw_count reaches i, so a row of 7 is complete on the seventh frame
    	// after setType (draw_count 6); icons step 30 units right from x=220.
    	for(int i=0; i<gauge_range; i++){
    		if(i <= draw_count)
			{
    			gauge_dst.set((int)((220+(i*30))*re_size_width), (int)(25*re_size_height), 
					(int)((220+(i*30))*re_size_width + gauge_src.right * re_size_width), 
					(int)(25*re_size_height + gauge_src.bottom * re_size_height));
          		canvas.drawBitmap(bmp_gauge, gauge_src, gauge_dst, null);
    		}
    	}
    	
    	for(int i=0; i<gauge_speed; i++){
    		if(i <= draw_count)
			{
    			gauge_dst.set((int)((220+(i*30))*re_size_width), (int)(105*re_size_height), 
					(int)((220+(i*30))*re_size_width + gauge_src.right * re_size_width), 
					(int)(105*re_size_height + gauge_src.bottom * re_size_height));
          		canvas.drawBitmap(bmp_gauge, gauge_src, gauge_dst, null);
    		}
    	}
    	
    	for(int i=0; i<gauge_guard; i++){
    		if(i <= draw_count)
			{
    			gauge_dst.set((int)((220+(i*30))*re_size_width), (int)(185*re_size_height), 
					(int)((220+(i*30))*re_size_width + gauge_src.right * re_size_width), 
					(int)(185*re_size_height + gauge_src.bottom * re_size_height));
          		canvas.drawBitmap(bmp_gauge, gauge_src, gauge_dst, null);
    		}
    	}
    }
    
    //画像リリース
    public void release(){
    	// After this, onDraw must not run again, since drawBitmap rejects recycled bitmaps.
    	bmp_range.recycle();
        bmp_guard.recycle();
        bmp_speed.recycle();
        bmp_gauge.recycle();
    }
    
    //キャラ選択状態設定
    public void setType(int _type){
    	// Zeroing both counters restarts the grow-in animation for the newly chosen character.
    	char_num = _type;
    	count = 0;
    	draw_count = 0;
    }
}
