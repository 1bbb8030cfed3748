/*
 * Callback whose single method receives an integer progress value from its caller.
 */
package com.alnora;

/**
 * 进度回调
 */
public interface ProgressCallback {

    void process(int progress);
}
