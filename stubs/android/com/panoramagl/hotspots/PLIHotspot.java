// Stand-in for PanoramaGL's PLIHotspot: a clickable spot of the panorama, as given in its JSON.
package com.panoramagl.hotspots;

public interface PLIHotspot {

    long getIdentifier();

    /** Vertical angle, degrees. */
    float getAtv();

    /** Horizontal angle, degrees. */
    float getAth();
}
