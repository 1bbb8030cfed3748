package com.alnora.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Counts down once a second on the main thread, its text being the seconds left. At zero it
 * stops and calls the time-out callback.
 */
public class TimerView extends TextView {

    public interface TimeOutCallback {
        void timeOut();
    }

    private static final long SECOND = 1000;

    private Handler handler = new Handler(Looper.getMainLooper());
    private TimeOutCallback timeOutCallback;
    private int secondsLeft;
    private boolean running;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            setText(String.valueOf(secondsLeft));
            if (secondsLeft <= 0) {
                running = false;
                if (timeOutCallback != null) {
                    timeOutCallback.timeOut();
                }
            } else {
                handler.postDelayed(this, SECOND);
            }
        }
    };

    public TimerView(Context context) {
        super(context);
    }

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sets the text size in pixels.
     */
    public void setSize(int px) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
    }

    public void setTimeOutCallback(TimeOutCallback timeOutCallback) {
        this.timeOutCallback = timeOutCallback;
    }

    /**
     * Starts counting down from seconds, dropping any count already running.
     */
    public void beginTimer(int seconds) {
        handler.removeCallbacks(tick);
        secondsLeft = seconds;
        running = true;
        setText(String.valueOf(secondsLeft));
        handler.postDelayed(tick, SECOND);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Stops the count where it is, without calling the time-out callback.
     */
    public void stopTimer() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
