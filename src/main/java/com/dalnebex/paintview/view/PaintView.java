/*
 * A custom View turns each touch gesture into a Stroke whose Paint is built from the pen settings
 * at touch-down, so setter calls affect only later strokes. Finished strokes collect in mStrokes;
 * undo and redo move the last stroke between that list and mRedoStrokes. drawPicture paints the
 * loaded picture, then the finished strokes in order, then the stroke under way, and both onDraw
 * and saveBitmap go through it. A callback, when set, hears of touch-downs and finished strokes.
 */
package com.dalnebex.paintview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.dalnebex.paintview.interfaces.PaintViewCallBack;

import java.util.ArrayList;

/**
 * A picture drawn with a finger: each stroke is drawn with the pen of its touch-down, as
 * straight segments or, smoothed, as curves through the touch points. Finished strokes can be
 * undone and redone.
 */
public class PaintView extends View {

    /**
     * Only ERASER and BLUR change the paint in createPaint; any other mPenType value draws as a
     * plain pen.
     */
    public static final int PEN_TYPE_PLAIN = 1;
    public static final int PEN_TYPE_ERASER = 2;
    public static final int PEN_TYPE_BLUR = 3;

    private int mPenType;
    private int mPenSize;
    private int mPenColor;
    private boolean mSmooth;
    private PaintViewCallBack mCallBack = null;

    private Bitmap mPicture = null;
    private final ArrayList<Stroke> mStrokes = new ArrayList<Stroke>();
    private final ArrayList<Stroke> mRedoStrokes = new ArrayList<Stroke>();
    private Stroke mCurrentStroke = null;
    private float mLastX;
    private float mLastY;

    private static class Stroke {
        final Path path = new Path();
        final Paint paint;

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    public PaintView(Context context, int penType, int penSize, int penColor, boolean smooth) {
        super(context);
        mPenType = penType;
        mPenSize = penSize;
        mPenColor = penColor;
        mSmooth = smooth;
    }

    public void setCallBack(PaintViewCallBack callBack) {
        mCallBack = callBack;
    }

    public void setPenType(int penType) {
        mPenType = penType;
    }

    public void setPenSize(int penSize) {
        mPenSize = penSize;
    }

    public void setPenColor(int penColor) {
        mPenColor = penColor;
    }

    public void setSmoothFlag(boolean smooth) {
        mSmooth = smooth;
    }

    private Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(mPenSize);
        paint.setColor(mPenColor);
        if (PEN_TYPE_ERASER == mPenType) {
            // CLEAR turns covered pixels transparent, wiping earlier strokes and the loaded
            // picture beneath alike.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        } else if (PEN_TYPE_BLUR == mPenType) {
            // The blur radius follows the pen size but never drops below 1, so a size of 0 still
            // gets a radius of 1.
            paint.setMaskFilter(new BlurMaskFilter(Math.max(mPenSize, 1), BlurMaskFilter.Blur.NORMAL));
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mCurrentStroke = new Stroke(createPaint());
            mCurrentStroke.path.moveTo(x, y);
            mLastX = x;
            mLastY = y;
            if (null != mCallBack) {
                mCallBack.onTouchDown();
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // A MOVE or UP that arrives with no stroke under way, such as one without a preceding
            // DOWN, changes nothing.
            if (null != mCurrentStroke) {
                if (mSmooth) {
                    // Smoothing curves toward the midpoint with the last touch point as control:
                    // from (0,0) a move to (100,100) ends the path at (50,50), so the line trails
                    // half a step behind the finger until ACTION_UP adds a straight segment to the
                    // final point.
                    mCurrentStroke.path.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                } else {
                    mCurrentStroke.path.lineTo(x, y);
                }
                mLastX = x;
                mLastY = y;
            }
            break;
        case MotionEvent.ACTION_UP:
            if (null != mCurrentStroke) {
                mCurrentStroke.path.lineTo(x, y);
                mStrokes.add(mCurrentStroke);
                // A new finished stroke empties the redo list, so redo only brings back strokes
                // undone since the last one drawn.
                mRedoStrokes.clear();
                mCurrentStroke = null;
                if (null != mCallBack) {
                    mCallBack.onHasDraw();
                }
            }
            break;
        default:
            break;
        }
        invalidate();
        // Returning true, DOWN included, keeps the view receiving the rest of the gesture;
        // invalidate redraws after every event so the stroke shows as it grows.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A layer of its own, so that the eraser clears the picture and not the view's background.
        int layer = canvas.saveLayer(null, null);
        drawPicture(canvas);
        canvas.restoreToCount(layer);
    }

    /**
     * The picture as it shows: the loaded image with the finished strokes and the one under way.
     */
    public Bitmap saveBitmap() {
        // Sizes are at least 1 because Bitmap.createBitmap rejects a zero width or height, as
        // before the first layout; this canvas has no extra layer, so eraser strokes leave
        // transparent pixels here.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
        drawPicture(new Canvas(bitmap));
        return bitmap;
    }

    private void drawPicture(Canvas canvas) {
        if (null != mPicture) {
            canvas.drawBitmap(mPicture, 0, 0, null);
        }
        for (Stroke stroke : mStrokes) {
            canvas.drawPath(stroke.path, stroke.paint);
        }
        if (null != mCurrentStroke) {
            canvas.drawPath(mCurrentStroke.path, mCurrentStroke.paint);
        }
    }

    /**
     * The picture becomes a copy of the bitmap, drawn to the view's size; the caller may recycle
     * its bitmap afterwards.
     */
    public void loadBitmap(Bitmap bitmap) {
        if (null != bitmap) {
            // Before the first layout the view's size is 0, so the picture becomes 1 by 1 pixel;
            // finished strokes are dropped along with the old picture.
            mPicture = Bitmap.createScaledBitmap(bitmap, Math.max(getWidth(), 1), Math.max(getHeight(), 1), true);
            mStrokes.clear();
            invalidate();
        }
    }

    public void undo() {
        if (canUndo()) {
            // After strokes A and B, undo leaves mStrokes as [A] and mRedoStrokes as [B]; redo
            // then puts B back last.
            mRedoStrokes.add(mStrokes.remove(mStrokes.size() - 1));
            invalidate();
        }
    }

    public void redo() {
        if (canRedo()) {
            mStrokes.add(mRedoStrokes.remove(mRedoStrokes.size() - 1));
            invalidate();
        }
    }

    public boolean canUndo() {
        return !mStrokes.isEmpty();
    }

    public boolean canRedo() {
        return !mRedoStrokes.isEmpty();
    }

    public void clearAll() {
        mPicture = null;
        mStrokes.clear();
        mRedoStrokes.clear();
        invalidate();
    }

    /**
     * Unlike clearAll, the picture and any stroke under way stay, and no redraw is requested.
     */
    public void resetState() {
        mStrokes.clear();
        mRedoStrokes.clear();
    }
}
