/*
 * PaintView calls onTouchDown on each touch-down and onHasDraw after each finished stroke.
 */
package com.dalnebex.paintview.interfaces;

public interface PaintViewCallBack {
    void onTouchDown();

    void onHasDraw();
}
