/*
 * A ViewSwitcher that cycles through the SuperStar avatar images. Every 2.5 seconds it puts the
 * next star's image on the hidden child and calls showNext, which brings that child in with the
 * avatar animations. setFactory must run before rotation or setCurrHoroscopeId, because it caches
 * the two children the factory creates and the rotate task writes to them. The rotating flag
 * remembers that rotation was requested, so attaching or becoming visible resumes it, while
 * detaching or hiding only removes the pending task.
 */
package com.telvivo.soulmaster.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import com.telvivo.soulmaster.R;
import com.telvivo.soulmaster.main.horoscope.SuperStar;

import java.util.List;

public class SuperStarViewSwitcher extends ViewSwitcher implements ViewSwitcher.ViewFactory {

    private ImageView firstAvatar;
    private ImageView secondAvatar;
    private View firstView;
    private View secondView;

    private boolean rotating = false;
    private int index = 0;

    /**
     * The star list is read once at construction, and index points into it.
     */
    private final List<SuperStar> stars = SuperStar.getSuperStars();

    public SuperStarViewSwitcher(Context context) {
        super(context);
    }

    public SuperStarViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Runnable rotateTask = new Runnable() {
        @Override
        public void run() {
            // The index wraps around the list; with 3 stars it goes 0, 1, 2, 0.
            index = index + 1 > stars.size() - 1 ? 0 : index + 1;
            // The hidden child gets the new image before showNext swaps it in.
            if (getCurrentView() == firstView) {
                secondAvatar.setImageResource(stars.get(index).imageRes);
            } else {
                firstAvatar.setImageResource(stars.get(index).imageRes);
            }
            showNext();
            // Removing pending copies before reposting keeps only one rotate task queued at a
            // time.
            removeCallbacks(rotateTask);
            postDelayed(this, 2500);
        }
    };

    @Override
    public View makeView() {
        // The view is inflated without a parent, so wrap_content params (-2) are set explicitly.
        View view = inflate(getContext(), R.layout.item_super_star_avatar, null);
        FrameLayout.LayoutParams layoutParams = new LayoutParams(-2, -2);
        view.setLayoutParams(layoutParams);
        return view;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes rotation on reattach if it had been started and not stopped.
        if (rotating) {
            startRotation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(rotateTask);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE && rotating) {
            startRotation();
        } else {
            removeCallbacks(rotateTask);
        }
    }

    /**
     * Sets both avatars to the star whose order matches, so the current child shows it either way.
     * The rotation index is left unchanged, a non-matching order changes nothing, and before
     * setFactory the avatars are null and the call does nothing.
     */
    public void setCurrHoroscopeId(int order) {
        for (SuperStar star : stars) {
            if (star.order != order) {
                continue;
            }
            if (firstAvatar != null && secondAvatar != null) {
                firstAvatar.setImageResource(star.imageRes);
                secondAvatar.setImageResource(star.imageRes);
                break;
            }
        }
    }

    @Override
    public void setFactory(ViewFactory factory) {
        super.setFactory(factory);
        setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.avatar_enter_in));
        setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.avatar_enter_out));
        setBackgroundResource(R.drawable.shape_circle_1dp);

        // The two children are the views that makeView produced during super.setFactory.
        firstView = getChildAt(0);
        secondView = getChildAt(1);
        firstAvatar = firstView.findViewById(R.id.avatar_iv);
        secondAvatar = secondView.findViewById(R.id.avatar_iv);
        // Shows the first star until rotation or setCurrHoroscopeId changes it.
        firstAvatar.setImageResource(stars.get(0).imageRes);
    }

    public void stopRotation() {
        rotating = false;
        removeCallbacks(rotateTask);
    }

    /**
     * stopRotation clears any pending task first, so repeated calls do not stack up; the first
     * switch comes 2.5 seconds later.
     */
    public void startRotation() {
        stopRotation();
        rotating = true;
        postDelayed(rotateTask, 2500);
    }
}
