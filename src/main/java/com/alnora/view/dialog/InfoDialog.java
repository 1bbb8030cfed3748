package com.alnora.view.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;

import com.alnora.R;

/**
 * Single-button message dialogs. The helpers build AwtDialog subclasses and never instantiate this
 * class.
 */
public class InfoDialog extends DialogFragment {

    public static void noNetwork(Activity ctx) {
        // The fixed tag names the fragment in the manager.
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

    /**
     * OK runs onClickListener and the dialog is then dismissed. There is no Cancel button.
     */
    public static void show(String tag, FragmentManager fragmentManager, String title, String content, final DialogInterface.OnClickListener onClickListener) {
        AwtDialog.show(tag, new AwtDialog() {

            @Override
            protected boolean hasPositiveButton() {
                return true;
            }

            @Override
            protected boolean hasNegativeButton() {
                return false;
            }

            @Override
            protected DialogInterface.OnClickListener getPositiveListener() {
                return onClickListener;
            }
        }, fragmentManager, title, content);
    }

    /**
     * OK only dismisses, and there is no Cancel button.
     */
    public static void show(String tag, FragmentManager fragmentManager, String title, String content) {
        AwtDialog.show(tag, new AwtDialog() {

            @Override
            protected boolean hasPositiveButton() {
                return true;
            }

            @Override
            protected boolean hasNegativeButton() {
                return false;
            }
        }, fragmentManager, title, content);
    }

}
