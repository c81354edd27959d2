/*
 * Wraps another RecyclerView adapter and adds an animation after each bind. Item counts, ids, view
 * types, holder creation, binding and lifecycle callbacks all go to the wrapped adapter.
 * Subclasses supply extra animators through createAnimators, and an alpha fade from 0 to 1 is
 * always appended before AnimationHelper runs the set. Data observers are registered with both
 * this adapter and the wrapped one, so notifications from the wrapped adapter reach the
 * RecyclerView.
 */
package com.cyvirel.taiwannewslive.welcome.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvirel.taiwannewslive.welcome.adapter.anim.AnimationHelper;
import com.cyvirel.taiwannewslive.welcome.adapter.anim.AnimatorUtils;

public abstract class AnimationAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * The adapter that supplies all data and holders, while this class only adds animation.
     */
    private RecyclerView.Adapter<T> wrapped;
    @Nullable
    private AnimationHelper animationHelper;
    /**
     * The animated list, kept for subclasses.
     */
    protected RecyclerView list;

    public AnimationAdapter(RecyclerView.Adapter<T> wrapped, RecyclerView list) {
        this.wrapped = wrapped;
        this.animationHelper = new AnimationHelper(list);
        this.list = list;
    }

    /**
     * Creates an array of animators.
     * 创建一个动画数组。
     */
    @NonNull
    public abstract Animator[] createAnimators(@NonNull View view);

    @Override
    public int getItemCount() {
        return wrapped.getItemCount();
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        wrapped.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(T holder, int position) {
        wrapped.onBindViewHolder(holder, position);
        // Runs after the wrapped bind. It calls AnimationHelper.clear on the item view before new
        // animations start for this position.
        animationHelper.clear(holder.itemView);

        animateItem(holder.itemView, position);
    }

    /**
     * Animates the given view using the animators that are created by {@link #createAnimators(View)}.
     * 使用createAnimators（View）创建的动画来动画显示给定的视图
     */
    private void animateItem(View view, int position) {
        // The alpha animator is added after the subclass animators, so even an empty array still
        // fades the row in.
        Animator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
        Animator[] animators = AnimatorUtils.concat(createAnimators(view), alphaAnimator);
        animationHelper.animate(position, view, animators);
    }

    @Override
    public T onCreateViewHolder(ViewGroup parent, int viewType) {
        return wrapped.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onDetachedFromRecyclerView(final RecyclerView recyclerView) {
        wrapped.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public boolean onFailedToRecycleView(T holder) {
        return wrapped.onFailedToRecycleView(holder);
    }

    @Override
    public void onViewAttachedToWindow(T holder) {
        wrapped.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(T holder) {
        wrapped.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onViewRecycled(T holder) {
        wrapped.onViewRecycled(holder);
    }

    @Override
    public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        // With observers on both adapters, notifications such as notifyDataSetChanged on the
        // wrapped adapter go straight to the observers the RecyclerView registered here.
        super.registerAdapterDataObserver(observer);
        wrapped.registerAdapterDataObserver(observer);
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Both adapters receive the flag. Item ids come from the wrapped one through getItemId.
        super.setHasStableIds(hasStableIds);
        wrapped.setHasStableIds(hasStableIds);
    }

    @Override
    public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        wrapped.unregisterAdapterDataObserver(observer);
    }
}
