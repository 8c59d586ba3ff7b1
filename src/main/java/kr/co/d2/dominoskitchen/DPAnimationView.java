/*
 * Plays a frame-by-frame bitmap animation on a translucent surface kept above the window's other
 * views. loadImageResources reads a typed array of frame file names and starts a thread that
 * decodes each file into frames, then sets loaded. drawAnimation waits for loaded, plays a sound
 * and draws each frame in order with an 80 ms pause. It then drops the bitmaps and clears loaded,
 * so every play needs its own loadImageResources call first.
 */
package kr.co.d2.dominoskitchen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import kr.co.d2.dominoskitchen.util.AssetStreamLoader;
import kr.co.d2.dominoskitchen.util.Logger;
import kr.co.d2.dominoskitchen.util.SoundManager;

public class DPAnimationView extends SurfaceView  implements SurfaceHolder.Callback
{
    private Bitmap frames[];
    private Rect frameRect;
    private SurfaceHolder holder;
    private Paint paint = new Paint();
    private TypedArray imageArray;
    com.android.vending.expansion.zipfile.ZipResourceFile expansionFile;
    Context context;

    /**
     * Handoff flag between the loader thread and the drawing caller: frameLoader sets it after the
     * last frame, and drawAnimation resets it after playing.
     */
    private AtomicBoolean loaded;

    private final static String TAG = DPAnimationView.class.getSimpleName();

    public DPAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        int expansionFileVersion = Integer.parseInt(context.getString(R.string.expension_version));

        try {
            // If opening the expansion file throws, expansionFile stays null and is passed on as
            // null to AssetStreamLoader for every frame.
            expansionFile = com.android.vending.expansion.zipfile.APKExpansionSupport.getAPKExpansionZipFile(this.context.getApplicationContext(), expansionFileVersion, 0);
        } catch (IOException e) {
            e.printStackTrace();
        }

        loaded = new AtomicBoolean(false);

        getHolder().addCallback(this);

        // Keeping the surface on top and translucent lets the cleared pixels show the views
        // beneath it.
        setZOrderOnTop(true);
        holder = getHolder();
        holder.setFormat(PixelFormat.TRANSLUCENT); // to allow transparency
        paint.setFilterBitmap(true);
    }


    public void clearFrames(){
        for(int i = 0; i < frames.length; i++){
            frames[i] = null;
        }
    }
    public void drawAnimation() {
        // Blocks the calling thread, checking every 200 ms, until frameLoader has finished.
        while(!loaded.get()){
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        SoundManager.playAnimationSound(); // 효과음

        frameRect = new Rect(0, 0, getWidth(), getHeight());
        try{
            for (int i = 0; i < frames.length; i++) {
                // lockCanvas returns null while the surface is unavailable; the
                // NullPointerException that follows is caught below, so that frame is lost but the
                // loop goes on.
                Canvas c = holder.lockCanvas();
                try {
                    synchronized (holder) { // make sure threads stay synchronized
                        // CLEAR resets every pixel to transparent so the previous frame does not
                        // show through the next.
                        c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                        c.drawBitmap(frames[i], null, frameRect, paint);
                    }
                } catch (NullPointerException e) {
                    // a frame that cannot be drawn is skipped
                } finally {
                    if (c != null) {
                        holder.unlockCanvasAndPost(c);
                    }
                }

                // At 80 ms per frame the animation runs at about 12.5 frames per second, so 20
                // frames take at least 1.6 s.
                Thread.sleep(80);
            }
        }catch (InterruptedException e){

        }
        // Runs even after an interrupt, so the decoded bitmaps are released once playing stops.
        for (int i = 0; i < frames.length; i++) {
            frames[i] = null;
        }

        loaded.set(false);
        Logger.d(TAG, "isLoadedAnimation: " + loaded);
    }

    public void loadImageResources(int imageArrayResId){
        imageArray = getResources().obtainTypedArray(imageArrayResId); // file names of the animation frames
        frames = new Bitmap[imageArray.length()];

        new Thread(frameLoader).start();
    }

    Runnable frameLoader = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < frames.length; i++) {
                String fn =  "image/animation/"+imageArray.getString(i);
                InputStream stream = AssetStreamLoader.getInputStreamByFileName(context, fn, expansionFile);
                frames[i] = BitmapFactory.decodeStream(stream);
            }

            loaded.set(true);
            Logger.d(TAG, "isLoadedAnimation: " + loaded);
        }
    };

    public void startFrameAnimation(int animationArrayResId){

    }

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2,
			int arg3) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
	

}
