// Stand-in for PanoramaGL's PLTransitionBlend: a cross-fade; nothing is drawn.
package com.panoramagl.transitions;

public class PLTransitionBlend implements PLITransition {

    public PLTransitionBlend(float duration) {
    }
}
