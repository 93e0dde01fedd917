/*
 * Keeps one guide view per target view in a map, adds it to a container and positions it with an
 * Anchor once both the target and the container have been laid out. show first dismisses any
 * earlier guide for the same target, adds the new one invisible, then places it at once or through
 * a post on the container's queue. place works out the target's bounds relative to the container,
 * asks the anchor for the guide's top-left corner and clamps it horizontally. dismiss removes both
 * the map entry and the view, and place checks that map entry to skip stale posts.
 */
package com.belbenia.old.white.happy.common.widget.guide;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.belbenia.old.white.happy.common.widget.guide.anchor.Anchor;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows prompt views ("guides") inside a container, next to the view they point at.
 * One guide per target view; a guide stays until {@link #dismiss(View)} (or a tap on it, if asked).
 */
public class GuideHelper {

    /**
     * Keyed by target view, the value is the guide currently shown for it, so a later show for the
     * same target replaces the earlier guide.
     */
    private final Map<View, View> guides = new HashMap<>();

    public void show(final ViewGroup container, final View target, final View guideView, final Anchor anchor,
                     boolean dismissOnTap) {
        dismiss(target);
        // A view can have only one parent, so the guide is detached from wherever it sits before
        // being added to this container.
        if (guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        guides.put(target, guideView);
        if (dismissOnTap) {
            guideView.setOnClickListener(v -> dismiss(target));
        }
        // Added invisible, so it is never seen at its untranslated spot before place has moved it.
        guideView.setVisibility(View.INVISIBLE);
        container.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // A zero width means layout has not happened yet, so place is deferred by a post until
        // after the pending layout pass.
        if (target.getWidth() > 0 && container.getWidth() > 0) {
            place(container, target, guideView, anchor);
        } else {
            container.post(() -> place(container, target, guideView, anchor));
        }
    }

    private void place(ViewGroup container, View target, View guideView, Anchor anchor) {
        // Compares by identity, so the call also does nothing if the target was given a different
        // guide before the post ran.
        if (guides.get(target) != guideView) {
            return; // dismissed meanwhile
        }
        // A guide placed straight from show has not been through layout yet, so it is measured
        // unconstrained to get its wrap-content size.
        if (guideView.getMeasuredWidth() == 0) {
            guideView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        int[] containerPos = new int[2];
        int[] targetPos = new int[2];
        container.getLocationInWindow(containerPos);
        target.getLocationInWindow(targetPos);
        // Window coordinates minus the container's give the target's offset inside the container:
        // a target at 300,500 in a container at 0,200 gives left 300, top 300.
        int left = targetPos[0] - containerPos[0];
        int top = targetPos[1] - containerPos[1];
        Rect bounds = new Rect(left, top, left + target.getWidth(), top + target.getHeight());

        int width = guideView.getMeasuredWidth();
        Point point = anchor.locate(bounds, width, guideView.getMeasuredHeight());
        // keep the guide inside the container horizontally
        int x = Math.max(0, Math.min(point.x, container.getWidth() - width));
        // x was clamped to 0 through container width minus guide width: with a container 1080 wide
        // and a guide 400 wide, an anchor x of 800 becomes 680 and -20 becomes 0. point.y is used
        // unclamped.
        guideView.setTranslationX(x);
        guideView.setTranslationY(point.y);
        guideView.setVisibility(View.VISIBLE);
    }

    /**
     * True only while a guide is recorded for the target and is still attached to some parent.
     */
    public boolean isShowing(View target) {
        View guideView = guides.get(target);
        return guideView != null && guideView.getParent() != null;
    }

    /**
     * Does nothing when no guide is recorded for the target, which lets show call it first to
     * clear an earlier guide.
     */
    public void dismiss(View target) {
        View guideView = guides.remove(target);
        if (guideView != null && guideView.getParent() instanceof ViewGroup) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
    }
}
