/*
 * Holds one bitmap and a Matrix that maps it onto the view. Drawing, hit tests and handle
 * positions all come from that matrix through getBitmapRect. placeBitmap resets the matrix
 * whenever a bitmap is set or the size changes. Touch gestures then add translations or scalings,
 * according to the mode chosen at the press.
 */
package com.altedex.esign.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap laid over the page that can be moved, scaled from its bottom-right handle and deleted
 * from its top-left corner. The view itself covers the whole page; only touches on the bitmap
 * (or on its handles while in edit) are taken.
 */
public class StickerView extends View {

    /**
     * Chosen at the press and kept until lift or cancel: no gesture, moving the bitmap, or scaling
     * it from the corner handle.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;

    private Bitmap mBitmap;
    private Matrix matrix = new Matrix();
    private boolean isInEdit;
    private OperationListener operationListener;
    private int mode = MODE_NONE;
    private float lastX, lastY;
    /**
     * 24 dp, used both as each handle's touch reach and as the smallest side the bitmap may be
     * scaled down to. The handle dots are drawn at half this size.
     */
    private float handleRadius;
    private Paint bitmapPaint, borderPaint, deletePaint, scalePaint;

    public StickerView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        handleRadius = 24 * density;
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.WHITE);
        deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        deletePaint.setColor(Color.RED);
        scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        scalePaint.setColor(Color.BLUE);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        placeBitmap();
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeBitmap();
    }

    /**
     * Scales the bitmap to half the view width and centres it.
     */
    private void placeBitmap() {
        // Before layout the width is 0. onSizeChanged runs this again once the size is known.
        if (getWidth() == 0) {
            return;
        }
        float scale = getWidth() * 0.5f / mBitmap.getWidth();
        // setScale replaces the whole matrix, so earlier moves and scaling are lost. For example,
        // a 1000 by 1600 view and a 200 by 100 bitmap give scale 2.5, a 500 by 250 image, and a
        // shift of (250, 675).
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - mBitmap.getWidth() * scale) / 2,
                (getHeight() - mBitmap.getHeight() * scale) / 2);
    }

    private RectF getBitmapRect() {
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        // The bitmap's bounds in view coordinates after the matrix is applied.
        matrix.mapRect(rect);
        return rect;
    }

    private boolean isNear(float x, float y, float px, float py) {
        return Math.hypot(x - px, y - py) <= handleRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(mBitmap, matrix, bitmapPaint);
        if (isInEdit) {
            RectF rect = getBitmapRect();
            canvas.drawRect(rect, borderPaint);
            canvas.drawCircle(rect.left, rect.top, handleRadius / 2, deletePaint);
            canvas.drawCircle(rect.right, rect.bottom, handleRadius / 2, scalePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        RectF rect = getBitmapRect();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Handles count only in edit. They are checked in this order, so where they
                // overlap on a tiny bitmap the delete handle wins.
                if (isInEdit && isNear(x, y, rect.left, rect.top)) {
                    operationListener.onDeleteClick();
                    return true;
                } else if (isInEdit && isNear(x, y, rect.right, rect.bottom)) {
                    mode = MODE_SCALE;
                } else if (rect.contains(x, y)) {
                    // onEdit comes only on a press made while not in edit. onTop comes on every
                    // press on the body.
                    if (!isInEdit) {
                        operationListener.onEdit(this);
                    }
                    operationListener.onTop(this);
                    mode = MODE_DRAG;
                } else {
                    // Returning false outside the bitmap lets views beneath take the gesture.
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == MODE_SCALE) {
                    // Scale about the centre by how much farther from it the finger now is.
                    float cx = rect.centerX();
                    float cy = rect.centerY();
                    // For example: centre (500, 500), last point (600, 500) at 100 px, finger now
                    // at (650, 500) at 150 px, giving a factor of 1.5.
                    float factor = (float) (Math.hypot(x - cx, y - cy) / Math.hypot(lastX - cx, lastY - cy));
                    // A step that would shrink the smaller side below handleRadius is skipped, but
                    // the last point still moves on.
                    if (Math.min(rect.width(), rect.height()) * factor >= handleRadius) {
                        matrix.postScale(factor, factor, cx, cy);
                    }
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Later moves return false until the next press sets a mode again.
                mode = MODE_NONE;
                return true;
        }
        return false;
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
