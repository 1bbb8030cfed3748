package com.alnora.view.dialog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alnora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    static final List<String> calls = new ArrayList<>();

    public static class Items extends AwtDialog {
        protected String[] getItems() {
            return new String[]{"x", "y"};
        }

        protected DialogInterface.OnClickListener getPositiveListener() {
            return (d, which) -> calls.add("item " + which);
        }
    }

    public static class Custom extends AwtDialog {
        int tries;

        protected View getContentView() {
            return new TextView(getActivity());
        }

        protected ClickCallback getPositiveClickCallback() {
            return d -> ++tries == 2;
        }
    }

    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    AlertDialog shown() {
        activity.getFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void awtDialogShowsTitleMessageItemsOrViewAndValidates() {
        AwtDialog.show("m", new AwtDialog(), activity.getFragmentManager(), "T", "M");
        AlertDialog d = shown();
        assertEquals("T", shadowOf(d).getTitle());
        assertEquals("M", shadowOf(d).getMessage());
        assertEquals(View.VISIBLE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        click(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(d.isShowing());

        AwtDialog.show("i", new Items(), activity.getFragmentManager(), null, null);
        d = shown();
        assertEquals("y", shadowOf(d).getItems()[1]);
        shadowOf(d).clickOnItem(1);
        assertEquals(List.of("item 1"), calls);

        AwtDialog.show("c", new Custom(), activity.getFragmentManager(), "T", "M");
        d = shown();
        assertTrue(shadowOf(d).getView() instanceof TextView);
        assertEquals("", shadowOf(d).getMessage());
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertTrue(d.isShowing());
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertFalse(d.isShowing());
    }

    @Test
    public void confirmRunsOnOkOnlyAndInfoHasOneButton() {
        List<Integer> ok = new ArrayList<>();
        ConfirmDialog.show("c", activity.getFragmentManager(), "T", "M", (d, which) -> ok.add(which));
        click(shown(), AlertDialog.BUTTON_NEGATIVE);
        ConfirmDialog.show("c", activity.getFragmentManager(), "T", "M", (d, which) -> ok.add(which));
        click(shown(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(AlertDialog.BUTTON_POSITIVE), ok);

        InfoDialog.show("i", activity.getFragmentManager(), "T", "M", (d, which) -> ok.add(0));
        AlertDialog d = shown();
        assertEquals(View.GONE, d.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(List.of(AlertDialog.BUTTON_POSITIVE, 0), ok);
        assertFalse(d.isShowing());

        InfoDialog.noNetwork(activity);
        d = shown();
        assertEquals(activity.getString(R.string.no_internet_title), shadowOf(d).getTitle());
        assertEquals(activity.getString(R.string.no_internet_content), shadowOf(d).getMessage());
        InfoDialog.noSpace(activity);
        assertEquals(activity.getString(R.string.no_space_error), shadowOf(shown()).getMessage());
    }

    @Test
    public void setPhotoStartsPickerOrCameraWithTheGivenCodes() {
        ShadowActivity host = shadowOf(activity);
        SetPhotoDialog.show(activity.getFragmentManager(), "p", "Photo", 7, 8);
        AlertDialog d = shown();
        assertEquals(activity.getString(R.string.set_photo_camera), shadowOf(d).getItems()[1]);
        shadowOf(d).clickOnItem(0);
        ShadowActivity.IntentForResult picker = host.getNextStartedActivityForResult();
        assertEquals(7, picker.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        SetPhotoDialog.show(activity.getFragmentManager(), "p2", "Photo", 7, 8);
        shadowOf(shown()).clickOnItem(1);
        ShadowActivity.IntentForResult camera = host.getNextStartedActivityForResult();
        assertEquals(8, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(SetPhotoDialog.getCamera(), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }
}
