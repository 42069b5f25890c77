/*
 * A touch-driven drawing pad. Each press starts a new Path, which later moves and the lift extend.
 * The same strokes are painted both on screen and into the bitmap from getImage. paths and paints
 * are parallel lists that hold one Paint copy per stroke at the same index.
 */
package com.altedex.esign.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Pad for drawing a signature with the finger. Every stroke keeps the colour it was drawn with.
 */
public class SignatureView extends View {

    private Paint paint;
    private ArrayList<Path> paths = new ArrayList<>();
    private ArrayList<Paint> paints = new ArrayList<>();
    private Path path;
    private boolean isDrawn = false;

    public SignatureView(Context context) {
        super(context);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Five density-independent pixels wide on any screen.
        paint.setStrokeWidth(5 * getResources().getDisplayMetrics().density);
    }

    public void setSignColor(int color) {
        paint.setColor(color);
    }

    public boolean isDrawn() {
        return isDrawn;
    }

    public void clearSignature() {
        // Both lists are cleared together so their indexes stay paired.
        paths.clear();
        paints.clear();
        path = null;
        isDrawn = false;
        invalidate();
    }

    /**
     * The strokes on a transparent bitmap of the view's size.
     */
    public Bitmap getImage() {
        // Needs a laid-out view, because a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        drawStrokes(new Canvas(bitmap));
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawStrokes(canvas);
    }

    private void drawStrokes(Canvas canvas) {
        for (int i = 0; i < paths.size(); i++) {
            canvas.drawPath(paths.get(i), paints.get(i));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press begins a separate stroke. Returning true below is what lets this
                // gesture's move and lift events reach the view.
                path = new Path();
                path.moveTo(x, y);
                paths.add(path);
                // A copy of the current paint, so a later setSignColor changes only the strokes
                // drawn after it.
                paints.add(new Paint(paint));
                break;
            case MotionEvent.ACTION_MOVE:
                // Points batched into this event since the last one are added first, so fast
                // strokes stay smooth.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                path.lineTo(x, y);
                // Only a move or a lift marks the pad as signed.
                isDrawn = true;
                break;
            case MotionEvent.ACTION_UP:
                // A tap with no move still leaves a dot thanks to the round cap.
                path.lineTo(x, y);
                isDrawn = true;
                break;
            default:
                // Other actions, cancel included, are not consumed and cause no redraw.
                return false;
        }
        invalidate();
        return true;
    }
}
