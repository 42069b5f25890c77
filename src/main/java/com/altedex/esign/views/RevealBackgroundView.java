/*
 * A view that moves through three states: nothing drawn, then a filled circle growing from the tap
 * point, then the whole view filled. startFromLocation converts the tap into view coordinates. It
 * then drives an ObjectAnimator that calls setCurrentRadius on each frame. Every state change
 * redraws and notifies the optional listener. setToFinishedFrame jumps straight to the filled
 * state.
 */
package com.altedex.esign.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Background that fills itself with a circle growing from a tapped point until it covers the
 * whole view.
 */
public class RevealBackgroundView extends View {

    public static final int STATE_NOT_STARTED = 0;
    public static final int STATE_FILL_STARTED = 1;
    public static final int STATE_FINISHED = 2;

    /**
     * Length of the reveal animation in milliseconds.
     */
    private static final int FILL_TIME = 400;

    private int state = STATE_NOT_STARTED;
    private Paint fillPaint;
    private int currentRadius;
    private int startX, startY;
    private OnStateChangeListener onStateChangeListener;

    public RevealBackgroundView(Context context) {
        super(context);
        init();
    }

    public RevealBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    public void setFillPaintColor(int color) {
        fillPaint.setColor(color);
    }

    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * The location is in screen coordinates, as from getLocationOnScreen of the tapped view.
     */
    public void startFromLocation(int[] tapLocationOnScreen) {
        // The listener hears FILL_STARTED before the animation begins.
        changeState(STATE_FILL_STARTED);
        int[] location = new int[2];
        getLocationOnScreen(location);
        // Subtracting the view's own screen origin from the screen coordinates gives the tap point
        // inside this view.
        startX = tapLocationOnScreen[0] - location[0];
        startY = tapLocationOnScreen[1] - location[1];
        // The radius reaches the farthest corner, so the circle covers the whole view when it
        // ends. For example, a 400 by 800 view tapped at (100, 200) gives hypot(300, 600) ≈ 670.8,
        // rounded up to 671.
        int maxRadius = (int) Math.ceil(Math.hypot(Math.max(startX, getWidth() - startX),
                Math.max(startY, getHeight() - startY)));
        // The animator finds setCurrentRadius by this property name, so renaming that setter stops
        // the circle from growing.
        ObjectAnimator revealAnimator = ObjectAnimator.ofInt(this, "currentRadius", 0, maxRadius).setDuration(FILL_TIME);
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                changeState(STATE_FINISHED);
            }
        });
        revealAnimator.start();
    }

    public void setToFinishedFrame() {
        changeState(STATE_FINISHED);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before startFromLocation or setToFinishedFrame is called.
        if (state == STATE_FINISHED) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), fillPaint);
        } else if (state == STATE_FILL_STARTED) {
            canvas.drawCircle(startX, startY, currentRadius, fillPaint);
        }
    }

    private void changeState(int state) {
        this.state = state;
        invalidate();
        if (onStateChangeListener != null) {
            onStateChangeListener.onStateChange(state);
        }
    }

    /**
     * Called by the animator through the "currentRadius" property.
     */
    public void setCurrentRadius(int radius) {
        currentRadius = radius;
        invalidate();
    }

    public interface OnStateChangeListener {
        void onStateChange(int state);
    }
}
