/*
 * Empty activity base that exposes the shared base class under this app's package.
 */
package com.evvalix;

import com.alnora.AwtFragmentActivity;

public class TxFragmentActivity extends AwtFragmentActivity{
}
