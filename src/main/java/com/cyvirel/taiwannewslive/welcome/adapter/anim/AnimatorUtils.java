/*
 * Builds the animator arrays passed to AnimationHelper.animate by copying the input array into one
 * a slot longer and appending; the input is never changed.
 */
package com.cyvirel.taiwannewslive.welcome.adapter.anim;

import android.animation.Animator;

public class AnimatorUtils {

    /**
     * Returns a new array: the given animators, then the one more.
     */
    public static Animator[] concat(Animator[] animators, Animator animator) {
        Animator[] result = new Animator[animators.length + 1];
        System.arraycopy(animators, 0, result, 0, animators.length);
        result[animators.length] = animator;
        return result;
    }
}
