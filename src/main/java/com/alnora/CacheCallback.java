/*
 * Single-method callback taking one String path argument from its caller.
 */
package com.alnora;

/**
 * 缓存完成回调
 */
public interface CacheCallback {

    void process(String path);
}
