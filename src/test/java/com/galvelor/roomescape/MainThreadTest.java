/*
 * Checks both ways out of the logo video on a freshly built MainThread. Pressing the skip button
 * and the video's completion callback each move game_state from STATE_LOGO_VIDEO to
 * STATE_MAIN_MENU. The skip path also shows the menu buttons.
 */
package com.galvelor.roomescape;

import android.view.View;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainThreadTest implements Constants {
	MainThread main;

	@Before
	public void start() {
		Device.setUp();
		main = Robolectric.buildActivity(MainThread.class).setup().get();
	}

	@Test
	public void skippingTheLogoVideoShowsTheMainMenu() {
		assertEquals(STATE_LOGO_VIDEO, main.game_state);
		main.findViewById(R.id.past_video).performClick();
		assertEquals(STATE_MAIN_MENU, main.game_state);
		assertEquals(View.VISIBLE, main.findViewById(R.id.menubuttons).getVisibility());
	}

	@Test
	public void theEndOfTheLogoVideoAlsoShowsTheMainMenu() {
		VideoView video = (VideoView) main.findViewById(R.id.start_video);
		// The completion listener is fetched from the shadow and called directly with a null
		// player, because no video actually plays under Robolectric.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		assertEquals(STATE_MAIN_MENU, main.game_state);
	}
}
