/*
 * Lets the user frame part of a photo before it is saved. The fragment places a CropImageView in
 * its layout and forwards rotate, back and OK taps to the host activity. That activity must
 * implement ScanListener, or onAttach throws. The view keeps one matrix from bitmap to screen.
 * Touches move or resize the frame in screen coordinates inside the shown image, and
 * getCroppedBitmap maps the frame back through the inverse matrix to cut the bitmap.
 */
package com.altedex.esign.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.altedex.esign.R;
import com.altedex.esign.interfaces.ScanListener;

/**
 * Shows a photo with a crop frame. Rotate, back and OK go to the activity as ScanListener; OK
 * hands over the part of the photo inside the frame.
 */
public class CropFragment extends BaseFragment {

    /**
     * Kept so that each new view made by onCreateView starts on the current photo.
     */
    private Bitmap original;
    private CropImageView cropImageView;
    private ScanListener scanListener;

    /**
     * The bitmap is kept in a field, not in arguments.
     */
    public static CropFragment newInstance(Bitmap bitmap) {
        CropFragment cropFragment = new CropFragment();
        cropFragment.original = bitmap;
        return cropFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        // The crop view is built in code and fills crop_container.
        cropImageView = new CropImageView(getActivity());
        cropImageView.setBitmap(original);
        FrameLayout cropContainer = view.findViewById(R.id.crop_container);
        cropContainer.addView(cropImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        view.findViewById(R.id.crop_rotate_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanListener.onRotateLeftClicked();
            }
        });
        view.findViewById(R.id.crop_rotate_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanListener.onRotateRightClicked();
            }
        });
        view.findViewById(R.id.crop_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scanListener.onBackClicked();
            }
        });
        view.findViewById(R.id.crop_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cut is taken at tap time, so it follows the frame as it is at that moment.
                scanListener.onOkButtonClicked(cropImageView.getCroppedBitmap());
            }
        });
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that does not implement ScanListener fails here, before any button can be tapped.
        if (activity instanceof ScanListener) {
            this.scanListener = (ScanListener) activity;
        } else {
            throw new RuntimeException(activity.getClass().getName() + " must implement " +
                    ScanListener.class.getName());
        }
    }

    /**
     * Replaces the photo and resets the frame. The view must already exist.
     */
    public void setBitmap(Bitmap bitmap) {
        original = bitmap;
        cropImageView.setBitmap(bitmap);
    }

    /**
     * Draws the bitmap fit-centre with a frame over it. Dragging inside the frame moves it,
     * dragging a corner resizes it; the frame always stays on the image.
     */
    public static class CropImageView extends View {

        /**
         * Corner drags use the indices 0 to 3, so the move mode and the none mode use values
         * outside that range.
         */
        private static final int MODE_NONE = -1;
        private static final int MODE_MOVE = 4;

        private Bitmap bitmap;
        /**
         * Maps bitmap pixels to view coordinates; getCroppedBitmap uses its inverse.
         */
        private Matrix matrix = new Matrix();
        /**
         * The displayed bitmap in view coordinates; every change to the frame is clamped to it.
         */
        private RectF imageRect = new RectF();
        private RectF frameRect = new RectF();
        private Paint bitmapPaint, framePaint;
        private float touchRadius, minSize;
        // 0..3 = corner being dragged (left-top, right-top, right-bottom, left-bottom)
        private int mode = MODE_NONE;
        private float lastX, lastY;

        public CropImageView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            // Sets a 24 dp touch area around each corner, a 48 dp smallest frame side and a 2 dp
            // stroke, each turned into pixels by screen density.
            touchRadius = 24 * density;
            minSize = 48 * density;
            bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(2 * density);
            framePaint.setColor(Color.WHITE);
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            resetFrame();
            invalidate();
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            resetFrame();
        }

        /**
         * Fits the bitmap in the view and sets the frame to its displayed rect inset by 10%.
         */
        private void resetFrame() {
            // Before layout the width is 0 and there is nothing to fit to; onSizeChanged calls
            // this again once the size is known.
            if (getWidth() == 0) {
                return;
            }
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
            imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Example: a 2000 x 1000 bitmap in a 1000 x 1000 view scales by 0.5 and is centred,
            // giving (0, 250, 1000, 750). The 10% inset then makes the frame (100, 300, 900, 700).
            matrix.mapRect(imageRect);
            frameRect.set(imageRect);
            frameRect.inset(imageRect.width() * 0.1f, imageRect.height() * 0.1f);
        }

        /**
         * The part of the bitmap under the frame.
         */
        public Bitmap getCroppedBitmap() {
            Matrix inverse = new Matrix();
            matrix.invert(inverse);
            RectF rect = new RectF(frameRect);
            // Continuing the example, the inverse scales by 2 and undoes the 250 offset, so the
            // frame becomes (200, 100, 1800, 900) in bitmap pixels.
            inverse.mapRect(rect);
            int x = Math.max(0, Math.round(rect.left));
            int y = Math.max(0, Math.round(rect.top));
            // Rounding can push an edge a pixel past the bitmap, so width and height are cut to
            // what is left after x and y. In the example, w = 1600 and h = 800.
            int w = Math.min(Math.round(rect.width()), bitmap.getWidth() - x);
            int h = Math.min(Math.round(rect.height()), bitmap.getHeight() - y);
            return Bitmap.createBitmap(bitmap, x, y, w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The bitmap must be set before the first draw.
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
            canvas.drawRect(frameRect, framePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Corners are checked first, so a touch near a corner resizes the frame even
                    // though it is also inside it.
                    mode = findCorner(x, y);
                    if (mode == MODE_NONE && frameRect.contains(x, y)) {
                        mode = MODE_MOVE;
                    }
                    if (mode == MODE_NONE) {
                        // Returning false for a touch outside the frame and its corners means the
                        // rest of this gesture is not sent here.
                        return false;
                    }
                    lastX = x;
                    lastY = y;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mode == MODE_NONE) {
                        return false;
                    }
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (mode == MODE_MOVE) {
                        // dx is clamped so no edge leaves the image: with the frame's left at 100
                        // and the image's left at 0, a drag of -150 moves by -100 only.
                        dx = Math.max(imageRect.left - frameRect.left, Math.min(dx, imageRect.right - frameRect.right));
                        dy = Math.max(imageRect.top - frameRect.top, Math.min(dy, imageRect.bottom - frameRect.bottom));
                        frameRect.offset(dx, dy);
                    } else {
                        moveCorner(dx, dy);
                    }
                    // The finger's own position is stored even when the move was clamped, so the
                    // frame does not catch up with a finger that went past the edge.
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Ending the gesture clears the mode, so the next move needs a new touch-down
                    // on a corner or inside the frame.
                    mode = MODE_NONE;
                    return true;
            }
            return false;
        }

        private int findCorner(float x, float y) {
            // Lists the corners in index order, left-top, right-top, right-bottom, left-bottom, as
            // x, y pairs.
            float[] corners = {frameRect.left, frameRect.top, frameRect.right, frameRect.top,
                    frameRect.right, frameRect.bottom, frameRect.left, frameRect.bottom};
            for (int i = 0; i < 4; i++) {
                // When corners overlap on a small frame, the first one within touchRadius wins.
                if (Math.hypot(x - corners[i * 2], y - corners[i * 2 + 1]) <= touchRadius) {
                    return i;
                }
            }
            return MODE_NONE;
        }

        /**
         * Moves the dragged corner, keeping it on the image and the frame at least minSize.
         */
        private void moveCorner(float dx, float dy) {
            if (mode == 0 || mode == 3) {
                // Example with minSize 96 px: for a frame from 100 to 900, dragging the left edge
                // by +850 stops at 900 - 96 = 804, and the edge never goes left of the image.
                frameRect.left = Math.max(imageRect.left, Math.min(frameRect.left + dx, frameRect.right - minSize));
            } else {
                frameRect.right = Math.min(imageRect.right, Math.max(frameRect.right + dx, frameRect.left + minSize));
            }
            // Modes 0 and 1 drag the top edge, and modes 2 and 3 drag the bottom.
            if (mode == 0 || mode == 1) {
                frameRect.top = Math.max(imageRect.top, Math.min(frameRect.top + dy, frameRect.bottom - minSize));
            } else {
                frameRect.bottom = Math.min(imageRect.bottom, Math.max(frameRect.bottom + dy, frameRect.top + minSize));
            }
        }
    }
}
