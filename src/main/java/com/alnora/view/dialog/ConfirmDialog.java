package com.alnora.view.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A named public class, so the fragment manager can re-create it after a rotation or a restore.
 */
public class ConfirmDialog extends AwtDialog {

    private DialogInterface.OnClickListener positiveListener;

    /**
     * Shows a title and message with OK and Cancel. Only OK runs positiveListener, and Cancel just
     * dismisses.
     */
    public static void show(String tag, FragmentManager fragmentManager, String title, String content, final DialogInterface.OnClickListener positiveListener) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.positiveListener = positiveListener;
        AwtDialog.show(tag, dialog, fragmentManager, title, content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A re-created dialog has lost its listener, so it closes instead of offering an OK that
        // does nothing.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    protected DialogInterface.OnClickListener getPositiveListener() {
        return positiveListener;
    }

}
