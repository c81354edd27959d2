/*
 * Uses AnimationAdapter with no extra animators, so each bound row gets only the base fade-in from
 * alpha 0 to 1.
 */
package com.cyvirel.taiwannewslive.welcome.adapter;

import android.animation.Animator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class NoAnimationAdapter<T extends RecyclerView.ViewHolder> extends AnimationAdapter<T> {

    public NoAnimationAdapter(RecyclerView.Adapter<T> wrapped, RecyclerView list) {
        super(wrapped, list);
    }

    @NonNull
    @Override
    public Animator[] createAnimators(@NonNull View view) {
        return new Animator[0];
    }
}
