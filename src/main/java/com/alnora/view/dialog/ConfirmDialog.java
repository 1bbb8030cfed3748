package com.alnora.view.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;

public class ConfirmDialog extends DialogFragment {

    /**
     * Shows a title and message with OK and Cancel. Only OK runs positiveListener, and Cancel just
     * dismisses.
     */
    public static void show(String tag, FragmentManager fragmentManager, String title, String content, final DialogInterface.OnClickListener positiveListener) {
        AwtDialog.show(tag, new AwtDialog() {

            @Override
            protected DialogInterface.OnClickListener getPositiveListener() {
                return positiveListener;
            }
        }, fragmentManager, title, content);
    }

}
