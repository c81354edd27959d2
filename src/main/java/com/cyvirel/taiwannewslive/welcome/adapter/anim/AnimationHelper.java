/*
 * Runs a row's entry animators together for 300 ms, but only for positions beyond the highest one
 * animated so far. Because lastPosition only grows, rows revisited by scrolling back appear as
 * they are. The adapter must call clear on each reused holder view, so a recycled row starts from
 * full alpha and no transform.
 */
package com.cyvirel.taiwannewslive.welcome.adapter.anim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.WeakHashMap;

/**
 * Plays a row's entry animation the first time its position is shown.
 */
public class AnimationHelper {
    private static final long DURATION = 300;

    /**
     * Weak keys let a view that is no longer referenced drop out of the map rather than be held by
     * its animator.
     */
    private final WeakHashMap<View, Animator> running = new WeakHashMap<>();
    /** The last position animated; a row shown again stays as clear() left it. */
    private int lastPosition = -1;

    public AnimationHelper(RecyclerView list) {
    }

    /**
     * Ends any animation running on the view and puts it back to full alpha, no scale or
     * translation, because holders are reused.
     */
    public void clear(View view) {
        Animator animator = running.remove(view);
        if (animator != null) {
            animator.end();
        }
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
    }

    public void animate(int position, View view, Animator[] animators) {
        // With rows 0 to 6 already shown, a rebind of position 3 returns here and does not
        // animate.
        if (position <= lastPosition) {
            return;
        }

        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setDuration(DURATION);
        running.put(view, set);
        set.start();
        lastPosition = position;
    }
}
