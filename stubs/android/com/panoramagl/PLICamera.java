// Stand-in for PanoramaGL's PLICamera: keeps the zoom level; nothing is rendered.
package com.panoramagl;

public interface PLICamera {

    /** Keeps the zoom level (no limits applied). */
    void setZoomLevel(int zoomLevel, boolean animated);

    int getZoomLevel();

    /** Turns the camera to look at pitch (vertical, degrees) and yaw (horizontal, degrees). */
    void rotate(float pitch, float yaw);
}
