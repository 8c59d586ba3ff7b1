// Stand-in for PanoramaGL's PLView: an Activity base class with an empty panorama area
// (a FrameLayout), a camera that only keeps its zoom level, sensor/inertia/scrolling switches
// (only the sensorial rotation's state is kept), and JSON loading whose listener callbacks are posted on the main looper.
// Nothing is rendered and no sensors are used.
package com.panoramagl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.panoramagl.hotspots.PLIHotspot;
import com.panoramagl.ios.structs.CGPoint;
import com.panoramagl.loaders.PLILoader;
import com.panoramagl.structs.PLPosition;
import com.panoramagl.transitions.PLITransition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PLView extends Activity implements PLIView {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Camera camera = new Camera();
    private List<PLIHotspot> hotspots = Collections.emptyList();
    private PLViewListener listener;
    private View panoramaView;

    private boolean sensorialRotationRunning;

    /** Builds the panorama area, passes it to onContentViewCreated and shows what that returns. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        panoramaView = new FrameLayout(this);
        View content = onContentViewCreated(panoramaView);
        setContentView(content != null ? content : panoramaView);
    }

    /** Subclasses may wrap parentView (the panorama area) in their own layout and return that. */
    protected View onContentViewCreated(View parentView) {
        return parentView;
    }

    public Context getContext() {
        return this;
    }

    @Override
    public PLICamera getCamera() {
        return camera;
    }

    public void setListener(PLViewListener listener) {
        this.listener = listener;
    }

    /**
     * Loads a panorama. As the real one (which loads on its own thread), this returns at once:
     * onDidBeginLoader, then the loading itself and onDidCompleteLoader (or onDidErrorLoader),
     * are posted on the main looper, so they run after the caller (e.g. onCreate) has returned.
     * The new panorama's hotspots replace the current ones. clean and transition are not used
     * (no transition callbacks are made).
     */
    public void load(final PLILoader loader, boolean clean, PLITransition transition) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onDidBeginLoader(PLView.this, loader);
                }
            }
        });
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    loader.load(PLView.this, camera);
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onDidErrorLoader(PLView.this, loader, e.getMessage());
                    }
                    return;
                }
                hotspots = loader.getHotspots();
                if (listener != null) {
                    listener.onDidCompleteLoader(PLView.this, loader);
                }
            }
        });
    }

    /** Hotspots of the loaded panorama (empty until a load has completed). */
    public List<PLIHotspot> getHotspots() {
        return hotspots;
    }

    /**
     * Stands for a touch on the hotspot with this identifier: calls the listener's
     * onDidClickHotspot with that hotspot, the centre of the panorama area as screen point and
     * the hotspot's direction (unit sphere) as scene point. Call it on the main thread.
     * Returns false, calling nothing, if the loaded panorama has no such hotspot.
     */
    public boolean clickHotspot(long identifier) {
        for (PLIHotspot hotspot : hotspots) {
            if (hotspot.getIdentifier() == identifier) {
                if (listener != null) {
                    float w = panoramaView != null ? panoramaView.getWidth() : 0;
                    float h = panoramaView != null ? panoramaView.getHeight() : 0;
                    double atv = Math.toRadians(hotspot.getAtv());
                    double ath = Math.toRadians(hotspot.getAth());
                    PLPosition scenePoint = new PLPosition((float) (Math.cos(atv) * Math.sin(ath)),
                            (float) Math.sin(atv), (float) (Math.cos(atv) * Math.cos(ath)));
                    listener.onDidClickHotspot(this, hotspot, new CGPoint(w / 2, h / 2), scenePoint);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Ignored here; the real view lets the accelerometer move the camera.
     */
    public void setAccelerometerEnabled(boolean enabled) {
    }

    /**
     * Only sets the flag; the real view starts turning the camera with the device's sensors.
     */
    public void startSensorialRotation() {
        sensorialRotationRunning = true;
    }

    public void stopSensorialRotation() {
        sensorialRotationRunning = false;
    }

    public boolean isSensorialRotationRunning() {
        return sensorialRotationRunning;
    }

    /**
     * Ignored here; the real view turns inertia on or off.
     */
    public void setInertiaEnabled(boolean enabled) {
    }

    /**
     * Ignored here; the real view turns touch scrolling on or off.
     */
    public void setScrollingEnabled(boolean enabled) {
    }

    private static final class Camera implements PLICamera {
        private int zoomLevel;

        @Override
        public void setZoomLevel(int zoomLevel, boolean animated) {
            this.zoomLevel = zoomLevel;
        }

        @Override
        public int getZoomLevel() {
            return zoomLevel;
        }

        @Override
        public void rotate(float pitch, float yaw) {
        }

    }
}
