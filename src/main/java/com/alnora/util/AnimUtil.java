/*
 * Static helpers that start view animations: a frame-by-frame loading indicator on an ImageView,
 * and tween animations loaded from resources with a caller-chosen duration, applied to one view or
 * to an activity's whole content view.
 */
package com.alnora.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.alnora.R;

public class AnimUtil {
    public static void showLoading(ImageView loading) {
        loading.setVisibility(View.VISIBLE);
        // The loading_gif resource must be a frame animation, since the background is cast to
        // AnimationDrawable on the next line.
        loading.setBackgroundResource(R.anim.loading_gif);
        final AnimationDrawable loadingAnimation = (AnimationDrawable) loading.getBackground();
        // Starting is posted to the view's queue so it runs after the view is attached; an
        // AnimationDrawable started earlier may stay on its first frame.
        loading.post(new Runnable() {
            @Override
            public void run() {
                if (loadingAnimation != null) {
                    loadingAnimation.start();
                }
            }
        });
    }

    public static void show(Context ctx, View view, int id, int duration) {
        Context applicationContext = ctx.getApplicationContext();
        assert applicationContext != null;
        Animation mLoadAnimation = AnimationUtils.loadAnimation(applicationContext, id);
        assert mLoadAnimation != null;
        // The duration passed in replaces the one in the resource, e.g. 2000 ms for fadeIn and
        // inFromRight.
        mLoadAnimation.setDuration(duration);
        view.startAnimation(mLoadAnimation);
    }

    public static void show(final Activity activity, int id, int duration) {
        View view = activity.findViewById(android.R.id.content);
        show(activity, view, id, duration);
    }


    public static void fadeIn(final Activity ctx) {
        show(ctx, android.R.anim.fade_in, 2000);
    }

    public static void inFromRight(final Activity ctx) {

        show(ctx, R.anim.in_from_right, 2000);
    }
}
