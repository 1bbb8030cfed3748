/*
 * Base alert-dialog fragment whose subclasses shape the dialog by overriding the protected hooks
 * at the bottom. show stores the title and content in the fragment's arguments, so they are read
 * again each time the dialog is built, including after re-creation. onCreateDialog reads those
 * arguments and asks the hooks for a custom view, items, buttons and listeners. It then builds the
 * AlertDialog from those parts.
 */
package com.alnora.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class AwtDialog extends DialogFragment {

    /**
     * Checks the dialog when the positive button is pressed. Returning false keeps the dialog
     * open.
     */
    public interface ClickCallback {
        boolean validate(AlertDialog dialog);
    }

    public static void show(String tag, AwtDialog awtDialog, FragmentManager fragmentManager, String title, String content) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("content", content);
        awtDialog.setArguments(args);
        awtDialog.show(fragmentManager, tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Activity activity = this.getActivity();
        assert activity != null;

        Bundle arguments = this.getArguments();
        assert arguments != null;

        String title = arguments.getString("title");
        String content = arguments.getString("content");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);

        if( title!=null ) {
            builder.setTitle(title);
        }

        View contentView = getContentView();
        DialogInterface.OnClickListener positiveListener = getPositiveListener();
        String[] items = getItems();

        // Only one body is used, chosen in this order: custom view, then message, then item list.
        // For example, when content is set, the items are ignored. Item taps and the positive
        // button share the same positive listener.
        if( contentView!=null ) {
            builder.setView(contentView);
        }else if( content!=null ) {
            builder.setMessage(content);
        }else if( items!=null ) {
            builder.setItems(items, positiveListener);
        }

        if( this.hasPositiveButton() ) {
            builder.setPositiveButton(this.getPositiveButtonLabel(), positiveListener);
        }

        if( this.hasNegativeButton() ) {
            builder.setNegativeButton(this.getNegativeButtonLabel(), this.getNegativeListener());
        }

        AlertDialog alertDialog = builder.create();
        ClickCallback callback = getPositiveClickCallback();
        if( callback!=null ) {
            // The positive button exists only once the dialog is shown, so its click listener is
            // replaced here. This overrides the builder's handler, so the positive listener is not
            // called, and the dialog closes only when validate returns true.
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if( callback.validate(alertDialog) ) {
                                alertDialog.dismiss();
                            }
                        }
                    });
                }
            });
        }

        return alertDialog;
    }

    protected boolean hasPositiveButton() {
        return true;
    }

    protected int getPositiveButtonLabel() {
        return android.R.string.ok;
    }

    protected DialogInterface.OnClickListener getPositiveListener() {
        return null;
    }

    protected boolean hasNegativeButton() {
        return true;
    }

    protected int getNegativeButtonLabel() {
        return android.R.string.cancel;
    }

    protected DialogInterface.OnClickListener getNegativeListener() {
        return null;
    }

    /**
     * @return Null by default
     */
    protected String[] getItems() {
        return null;
    }

    protected View getContentView() {
        return null;
    }

    protected ClickCallback getPositiveClickCallback() {
        return null;
    }

}
