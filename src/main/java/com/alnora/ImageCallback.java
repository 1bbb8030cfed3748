/*
 * Callback whose single method receives an Android Bitmap from its caller.
 */
package com.alnora;

import android.graphics.Bitmap;

/**
 * 下载图片回调
 */
public interface ImageCallback {

    void process(Bitmap bitmap);
}
