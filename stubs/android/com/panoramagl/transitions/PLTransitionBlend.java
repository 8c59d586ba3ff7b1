// Stand-in for PanoramaGL's PLTransitionBlend: a cross-fade; only its duration is kept.
package com.panoramagl.transitions;

public class PLTransitionBlend implements PLITransition {

    private final float duration;

    public PLTransitionBlend(float duration) {
        this.duration = duration;
    }

    @Override
    public float getDuration() {
        return duration;
    }
}
