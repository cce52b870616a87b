package com.torrarex.swal.tm.ui.widgets.callback;

/**
 * Contract for a clock that reports its duration and elapsed time in milliseconds and can copy
 * from another clock.
 */
public interface Clock {
    void copyFrom(Clock clock);

    long getDurationMillis();

    long getElapsedMillis();
}
