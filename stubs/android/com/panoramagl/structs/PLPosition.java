// Stand-in for PanoramaGL's PLPosition: a point in the 3D scene (unit sphere around the camera).
package com.panoramagl.structs;

public class PLPosition {

    public float x;
    public float y;
    public float z;

    public PLPosition(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        return "PLPosition(" + x + ", " + y + ", " + z + ")";
    }
}
