/*
 * Offers a choice between picking an existing image and taking a new photo, then has the host
 * activity start the matching activity for a result. The title and the caller's two request codes
 * travel in the fragment arguments, so they survive re-creation of the fragment. Results arrive in
 * the activity's onActivityResult, not in this fragment. There the caller tells the two cases
 * apart by request code and reads a new photo from the URI that getCamera returns.
 */
package com.alnora.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.alnora.R;

import java.io.File;

public class SetPhotoDialog extends DialogFragment {

    /**
     * Uses a fixed name, so every camera capture targets the same file, and a later getCamera call
     * points to the latest photo.
     */
    private static final String IMAGE_FILE_NAME = "set_photo.jpg";

    public static void show(final FragmentManager fragmentManager, String tag, String title, final int localCode, final int cameraCode) {
        SetPhotoDialog alertDialog = new SetPhotoDialog();

        Bundle args = new Bundle();
        args.putInt("localCode", localCode);
        args.putInt("cameraCode", cameraCode);
        args.putString("title", title);
        alertDialog.setArguments(args);
        alertDialog.show(fragmentManager, tag);
    }

    /**
     * Builds the same URI on every call, which lets the caller find the file it asked the camera
     * to write.
     */
    public static Uri getCamera() {
        // file in the public DCIM directory where the camera saves the photo
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File tempFile = new File(path, IMAGE_FILE_NAME);
        return Uri.fromFile(tempFile);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final Activity activity = this.getActivity();
        assert activity != null;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        final Bundle arguments = this.getArguments();
        assert arguments != null;

        builder.setTitle(arguments.getString("title"));

        String[] items = {
                this.getString(R.string.set_photo_local),
                this.getString(R.string.set_photo_camera)
        };

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                Intent intent;
                // which is the index into items: 0 is the first entry, the local picker, and 1 is
                // the camera. Any other value starts nothing.
                switch( which ) {
                    case 0:
                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");
                        activity.startActivityForResult(intent, arguments.getInt("localCode"));
                        break;
                    case 1:
                        // Tells the camera app to write the full image to getCamera's URI instead
                        // of returning it in the result data.
                        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCamera());
                        activity.startActivityForResult(intent, arguments.getInt("cameraCode"));
                        break;
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return builder.create();
    }
}
