// Stand-in for PanoramaGL's PLITransition: how a newly loaded panorama replaces the shown one.
package com.panoramagl.transitions;

public interface PLITransition {
}
