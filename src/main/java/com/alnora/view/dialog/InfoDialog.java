/*
 * A base-dialog subclass with only a positive button, plus helpers for two fixed messages taken
 * from string resources. The listener passed to show is kept in a field on the instance, not in
 * the arguments. That is why a re-created dialog has no handler.
 */
package com.alnora.view.dialog;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.DialogInterface;

import com.alnora.R;

/**
 * Single-button message dialogs. The helpers show this class, which the fragment manager can
 * re-create after a rotation or a restore; a re-created one keeps its message, and its OK then only
 * dismisses.
 */
public class InfoDialog extends AwtDialog {

    private DialogInterface.OnClickListener onClickListener;

    /**
     * Uses a fixed tag and no listener, so OK only closes the dialog.
     */
    public static void noNetwork(Activity ctx) {
        InfoDialog.show(
                "no_internet",
                ctx.getFragmentManager(),
                ctx.getString(R.string.no_internet_title),
                ctx.getString(R.string.no_internet_content));
    }

    public static void noSpace(Activity ctx) {
        InfoDialog.show(
                "no_space",
                ctx.getFragmentManager(),
                ctx.getString(R.string.no_space_error_title),
                ctx.getString(R.string.no_space_error));
    }

    public static void show(String tag, FragmentManager fragmentManager, String title, String content, final DialogInterface.OnClickListener onClickListener) {
        InfoDialog dialog = new InfoDialog();
        dialog.onClickListener = onClickListener;
        AwtDialog.show(tag, dialog, fragmentManager, title, content);
    }

    /**
     * With no listener, the positive button keeps the base class's default label, and a click only
     * dismisses the dialog.
     */
    public static void show(String tag, FragmentManager fragmentManager, String title, String content) {
        AwtDialog.show(tag, new InfoDialog(), fragmentManager, title, content);
    }

    @Override
    protected boolean hasPositiveButton() {
        return true;
    }

    @Override
    protected boolean hasNegativeButton() {
        // Turns off the cancel button that the base class shows by default.
        return false;
    }

    @Override
    protected DialogInterface.OnClickListener getPositiveListener() {
        return onClickListener;
    }

}
