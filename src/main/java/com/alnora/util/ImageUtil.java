package com.alnora.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtil {

    public static Bitmap getBitmap(Context ctx, int drawableId) {
        return BitmapFactory.decodeResource(ctx.getResources(), drawableId);
    }

    /**
     * Null when the file is missing or does not decode.
     */
    public static Bitmap getImage(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Null when the stream does not decode. The stream is left open.
     */
    public static Bitmap getImage(InputStream in) {
        return BitmapFactory.decodeStream(in);
    }

    /**
     * Null when the bytes do not decode.
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Draws root as it is on screen into a PNG under DiskUtil.getShareFile and offers it, with
     * text, in a share chooser. If the image cannot be written, no chooser opens. The returned
     * file is for the caller to delete.
     */
    public static File share(Activity activity, View root, String text) {
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = DiskUtil.getShareFile(activity);
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return file;
        } finally {
            bitmap.recycle();
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, null));
        return file;
    }
}
