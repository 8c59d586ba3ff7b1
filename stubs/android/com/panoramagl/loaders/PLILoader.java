// Stand-in for PanoramaGL's PLILoader: reads a panorama description for PLView.load().
package com.panoramagl.loaders;

import android.content.Context;

import com.panoramagl.PLICamera;
import com.panoramagl.hotspots.PLIHotspot;

import java.io.IOException;
import java.util.List;

public interface PLILoader {

    /** Reads the description, turns the camera as it says, and keeps its hotspots. */
    void load(Context context, PLICamera camera) throws IOException;

    /** Hotspots of the last successful load() (empty before). */
    List<PLIHotspot> getHotspots();
}
