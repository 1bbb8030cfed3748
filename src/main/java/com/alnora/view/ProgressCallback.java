/*
 * Lets code read and set an integer progress value.
 */
package com.alnora.view;

public interface ProgressCallback {

    public int getProgress();

    public void updateProgress(int newValue);

}
