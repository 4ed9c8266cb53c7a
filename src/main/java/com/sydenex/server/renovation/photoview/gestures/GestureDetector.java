/*
 * Touch-event consumer that reports whether a scale gesture is active and notifies a gesture
 * listener.
 */
package com.sydenex.server.renovation.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    
    public boolean onTouchEvent(MotionEvent ev);
    
    public boolean isScaling();
    
    public void setOnGestureListener(OnGestureListener listener);
}
