/*
 * Builds icon drawables and shows toolbar-style buttons. Font icons from the Iconics library are
 * wrapped in a state list so they recolour when selected, and numbered circle backgrounds are
 * picked by index. The show methods all go through two private helpers that look up a left or
 * right container and its button in a root view, make the container visible, set an image or text,
 * and attach the listener.
 */
package com.alnora.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.R;
import com.mikepenz.iconics.IconicsDrawable;

public class IconUtil {
    public static Drawable getStateList(Context ctx, String code, int selectedColor, int unselectedColor) {
        StateListDrawable drawables = new StateListDrawable();
        // StateListDrawable uses the first entry whose states match, so the selected entry must
        // come before the empty-state entry, which matches every state.
        drawables.addState(new int[]{android.R.attr.state_selected},
                new IconicsDrawable(ctx).icon(code).color(selectedColor));
        drawables.addState(new int[]{},
                new IconicsDrawable(ctx).icon(code).color(unselectedColor));
        return drawables;
    }

    public static Drawable getStateList(Context ctx, String code) {
        int selectedColor = ctx.getResources().getColor(R.color.icon_selected);
        int normalColor = ctx.getResources().getColor(R.color.icon);
        return getStateList(ctx, code, selectedColor, normalColor);
    }

    public static Drawable getIconBackground(Resources resources, int index) {
        Drawable drawable;
        // Indexes 0 to 7 pick the matching circle shape; any other value, such as 8 or -1, falls
        // back to shape 0.
        switch (index) {
            case 0:
                drawable = resources.getDrawable(R.drawable.shape_circle_0);
                break;
            case 1:
                drawable = resources.getDrawable(R.drawable.shape_circle_1);
                break;
            case 2:
                drawable = resources.getDrawable(R.drawable.shape_circle_2);
                break;
            case 3:
                drawable = resources.getDrawable(R.drawable.shape_circle_3);
                break;
            case 4:
                drawable = resources.getDrawable(R.drawable.shape_circle_4);
                break;
            case 5:
                drawable = resources.getDrawable(R.drawable.shape_circle_5);
                break;
            case 6:
                drawable = resources.getDrawable(R.drawable.shape_circle_6);
                break;
            case 7:
                drawable = resources.getDrawable(R.drawable.shape_circle_7);
                break;
            default:
                drawable = resources.getDrawable(R.drawable.shape_circle_0);
                break;
        }
        return drawable;
    }

    public static void showAddButton(Context ctx, View rootView, View.OnClickListener onClickListener) {
        // Add and search share the right slot, so showing one replaces the other's image.
        showRightButton(ctx, rootView, R.drawable.selector_btn_add, onClickListener);
    }

    public static void showSearchButton(Context ctx, View rootView, View.OnClickListener onClickListener) {
        showRightButton(ctx, rootView, R.drawable.btn_search, onClickListener);
    }

    public static void showBackButton(Context ctx, View rootView, View.OnClickListener onClickListener) {
        // Back and left info share the left slot; the info icon can go on either side.
        showLeftButton(ctx, rootView, R.drawable.selector_btn_back, onClickListener);
    }

    public static void showLeftInfoButton(Context ctx, View rootView, View.OnClickListener onClickListener) {
        showLeftButton(ctx, rootView, R.drawable.icon_info, onClickListener);
    }

    public static void showRightInfoButton(Context ctx, View rootView, View.OnClickListener onClickListener) {
        showRightButton(ctx, rootView, R.drawable.icon_info, onClickListener);
    }

    public static void showRightButton(Context ctx, View rootView, int resId, View.OnClickListener onClickListener) {
        showButton(ctx, rootView, R.id.right_button_container, R.id.right_button, resId, onClickListener);
    }

    /**
     * The view at right_button must be a TextView for this call, while showRightButton casts the
     * same id to ImageView, so a given layout supports only one of the two.
     */
    public static void showRightTextButton(Context ctx, View rootView, int textId, View.OnClickListener onClickListener) {
        showTextButton(ctx, rootView, R.id.right_button_container, R.id.right_button, textId, onClickListener);
    }

    public static void showLeftButton(Context ctx, View rootView, int resId, View.OnClickListener onClickListener) {
        showButton(ctx, rootView, R.id.left_button_container, R.id.left_button, resId, onClickListener);
    }

    /**
     * rootView must contain both the container and the button, or this throws
     * NullPointerException.
     */
    private static void showButton(Context ctx, View rootView, int containerId, int buttonId, int resId, View.OnClickListener onClickListener) {
        View buttonContainer = rootView.findViewById(containerId);
        ImageView button = (ImageView) rootView.findViewById(buttonId);
        buttonContainer.setVisibility(View.VISIBLE);
        button.setImageDrawable(ctx.getResources().getDrawable(resId));
        // The listener goes on both views so taps on the container's padding also count; with
        // null, any listener set earlier stays in place.
        if (onClickListener != null) {
            button.setOnClickListener(onClickListener);
            buttonContainer.setOnClickListener(onClickListener);
        }
    }

    private static void showTextButton(Context ctx, View rootView, int containerId, int buttonId, int textId, View.OnClickListener onClickListener) {
        View buttonContainer = rootView.findViewById(containerId);
        TextView button = (TextView) rootView.findViewById(buttonId);
        buttonContainer.setVisibility(View.VISIBLE);
        button.setText(ctx.getResources().getString(textId));
        if (onClickListener != null) {
            button.setOnClickListener(onClickListener);
            buttonContainer.setOnClickListener(onClickListener);
        }
    }
}
