// Stand-in for PanoramaGL's CGPoint: a screen point, in pixels.
package com.panoramagl.ios.structs;

public class CGPoint {

    public float x;
    public float y;

    public CGPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "CGPoint(" + x + ", " + y + ")";
    }
}
