// Stand-in for PanoramaGL's PLViewListener: callbacks from PLView, all empty by default.
package com.panoramagl;

import com.panoramagl.hotspots.PLIHotspot;
import com.panoramagl.ios.structs.CGPoint;
import com.panoramagl.loaders.PLILoader;
import com.panoramagl.structs.PLPosition;
import com.panoramagl.transitions.PLITransition;

public abstract class PLViewListener {

    public void onDidBeginLoader(PLIView view, PLILoader loader) {
    }

    public void onDidCompleteLoader(PLIView view, PLILoader loader) {
    }

    public void onDidErrorLoader(PLIView view, PLILoader loader, String error) {
    }

    public void onDidBeginTransition(PLIView view, PLITransition transition) {
    }

    public void onDidEndTransition(PLIView view, PLITransition transition) {
    }

    public void onDidStopTransition(PLIView view, PLITransition transition, int type) {
    }

    public void onDidClickHotspot(PLIView view, PLIHotspot hotspot, CGPoint screenPoint, PLPosition scene3DPoint) {
    }
}
