package com.alnora.view.dialog;

import android.app.FragmentManager;
import android.content.DialogInterface;

public class ConfirmDialog extends AwtDialog {

    private DialogInterface.OnClickListener positiveListener;

    /**
     * Shows a title and message with OK and Cancel. Only OK runs positiveListener, and Cancel just
     * dismisses.
     */
    public static void show(String tag, FragmentManager fragmentManager, String title, String content, final DialogInterface.OnClickListener positiveListener) {
        // A named public class, since the fragment manager refuses anonymous fragments.
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.positiveListener = positiveListener;
        AwtDialog.show(tag, dialog, fragmentManager, title, content);
    }

    @Override
    protected DialogInterface.OnClickListener getPositiveListener() {
        return positiveListener;
    }

}
