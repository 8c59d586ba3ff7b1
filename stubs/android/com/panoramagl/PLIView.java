// Stand-in for PanoramaGL's PLIView: the panorama view handed to PLViewListener callbacks.
package com.panoramagl;

public interface PLIView {

    PLICamera getCamera();
}
