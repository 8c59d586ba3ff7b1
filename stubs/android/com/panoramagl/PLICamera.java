// Stand-in for PanoramaGL's PLICamera: keeps zoom level and rotation; nothing is rendered.
package com.panoramagl;

public interface PLICamera {

    /** Keeps the zoom level (no limits applied); animated is only remembered. */
    void setZoomLevel(int zoomLevel, boolean animated);

    int getZoomLevel();

    boolean isZoomAnimated();

    /** Turns the camera to look at pitch (vertical, degrees) and yaw (horizontal, degrees). */
    void rotate(float pitch, float yaw);

    float getPitch();

    float getYaw();
}
