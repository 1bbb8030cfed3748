/*
 * One-method callback whose boolean result gives callers a yes-or-no answer.
 */
package com.alnora;

/**
 * 校验回调
 */
public interface CheckCallback {

    boolean check();
}
