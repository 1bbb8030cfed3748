/*
 * Callback whose single method receives one String path from its caller.
 */
package com.alnora;

/**
 * 从下载server地址回调音频路径
 */
public interface AudioCallback {

    void process(String audioPath);
}
