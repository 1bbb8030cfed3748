/*
 * Checks that AnimUtil starts the loading drawable and applies fade, slide and show animations to
 * a test screen. It also checks that IconUtil builds icon state lists colored by selection and
 * maps an index to a circle background.
 */
package com.alnora.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.*;
import android.os.Looper;
import android.view.View;
import android.view.animation.*;
import android.widget.ImageView;

import com.alnora.AwtFragmentActivityTest;
import com.alnora.R;
import com.mikepenz.iconics.IconicsDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AnimUtilTest {

	@Test
	public void loadingAndScreenAnimationsStart() {
		AwtFragmentActivityTest.Screen s = AwtFragmentActivityTest.screen(null);
		ImageView loading = s.findViewById(R.id.loading);
		AnimUtil.showLoading(loading);
		// The drawable is checked as running only after the main looper has been idled.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((AnimationDrawable) loading.getBackground()).isRunning());
		View content = s.findViewById(android.R.id.content);
		AnimUtil.fadeIn(s);
		assertTrue(content.getAnimation() instanceof AlphaAnimation);
		// fadeIn animates the content view for 2000 ms; show takes the duration as its last
		// argument.
		assertEquals(2000, content.getAnimation().getDuration());
		AnimUtil.inFromRight(s);
		assertTrue(content.getAnimation() instanceof TranslateAnimation);
		AnimUtil.show(s, loading, R.anim.answer_fade_in, 300);
		assertEquals(300, loading.getAnimation().getDuration());
	}

	@Test
	public void iconStateListsAndBackgroundsByIndex() {
		Context ctx = RuntimeEnvironment.getApplication();
		Drawable icon = IconUtil.getStateList(ctx, "gmd-home");
		icon.setState(new int[]{android.R.attr.state_selected});
		assertEquals(ctx.getColor(R.color.icon_selected), ((IconicsDrawable) icon.getCurrent()).getColor());
		// With no state set, the list falls back to the plain icon color.
		icon.setState(new int[0]);
		assertEquals(ctx.getColor(R.color.icon), ((IconicsDrawable) icon.getCurrent()).getColor());
		// Indexes 3 and 7 get their own circle shapes, while 8 and -1 fall back to shape_circle_0.
		int[][] cases = {{3, R.drawable.shape_circle_3}, {7, R.drawable.shape_circle_7},
				{8, R.drawable.shape_circle_0}, {-1, R.drawable.shape_circle_0}};
		for (int[] c : cases) {
			Drawable bg = IconUtil.getIconBackground(ctx.getResources(), c[0]);
			assertEquals(c[1], shadowOf(bg).getCreatedFromResId());
		}
	}
}
