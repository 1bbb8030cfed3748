/*
 * Callback whose single method receives a raw byte array from its caller.
 */
package com.alnora;

/**
 * 文件下载回调
 */
public interface FileCallback {

    void process(byte[] bytes);
}
