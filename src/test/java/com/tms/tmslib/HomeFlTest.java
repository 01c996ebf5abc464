/*
 * Robolectric tests that drive HomeFl's floating home button through one run in name order: step1
 * adds it to an activity, and later steps click it, toggle it, move it to a second activity and
 * wait for it to hide. The steps share static fields (the current activity, the button's
 * container, the button, and the codes each Handler received), so each step depends on what the
 * earlier ones left. After each action the main looper is idled by hand so that posted work runs
 * before the assertions.
 */
package com.tms.tmslib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mizhong.tmslib.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** HomeFl's button lives in static fields for the whole run, so the steps build on each other. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeFlTest {
    private static final int CLOSE = TmsConstant.MSG_CODE.M_REQUEST_COLSE.getValue();
    /**
     * Codes received by step2's Handler; step4 checks that this list still holds one entry after
     * clicking the new button.
     */
    private static final List<Integer> firstGot = new ArrayList<>();
    /**
     * Codes received by step4's Handler, which is given with the second activity.
     */
    private static final List<Integer> laterGot = new ArrayList<>();
    private static Activity activity;
    private static View container;
    private static ImageView button;

    /**
     * Advances the paused main looper's clock by ms and runs each task due by then; idleFor(0)
     * runs only what is already due.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void click() {
        button.performClick();
        idleFor(0);
    }

    private static Activity newActivity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void step1_popUpAddsHomeButtonAtBottomRight() {
        activity = newActivity();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        // No Handler is given here, so step2 can check that a click sends nothing.
        HomeFl.PopUpHome(activity, null);
        idleFor(0);

        assertEquals(before + 1, content.getChildCount());
        container = content.getChildAt(before);
        button = (ImageView) ((ViewGroup) container).getChildAt(0);
        assertEquals(R.drawable.btn_home2, shadowOf(button.getDrawable()).getCreatedFromResId());
        // The qualifiers give a 1080x1920 px screen (360x640dp at 3x), so the expected side is
        // 1920 * 120 / 1080 = 230400 / 1080 = 213 px after integer division.
        assertEquals(1920 * 120 / 1080, button.getWidth());
        assertEquals(button.getWidth(), button.getHeight());
        int[] at = new int[2];
        int[] contentAt = new int[2];
        button.getLocationInWindow(at);
        content.getLocationInWindow(contentAt);
        // The button's right and bottom edges must match the content view's, which places it at
        // the bottom right.
        assertEquals(contentAt[0] + content.getWidth(), at[0] + button.getWidth());
        assertEquals(contentAt[1] + content.getHeight(), at[1] + button.getHeight());
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void step2_clickDoesNothingWithoutHandler_thenSendsCloseAndHides() {
        click();
        assertEquals(View.VISIBLE, container.getVisibility());

        HomeFl.PopUpHome(activity, new Handler(Looper.getMainLooper(), m -> firstGot.add(m.what)));
        click();

        assertEquals(List.of(CLOSE), firstGot);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void step3_showOrHidBtnFollowsState() {
        HomeFl.showOrHidBtn(HomeFl.HOME_BTN_SHOW);
        assertEquals(View.VISIBLE, container.getVisibility());
        HomeFl.showOrHidBtn(HomeFl.HOME_BTN_HIDE);
        assertEquals(View.GONE, container.getVisibility());
        // A value other than show or hide must leave the visibility as it was.
        HomeFl.showOrHidBtn(HomeFl.HOME_BTN_SHOW + 1);
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void step4_popUpOnAnotherActivityGivesItTheButtonAndItsHandler() {
        Activity other = newActivity();
        ViewGroup otherContent = other.findViewById(android.R.id.content);
        int before = otherContent.getChildCount();
        HomeFl.showOrHidBtn(HomeFl.HOME_BTN_SHOW);

        HomeFl.PopUpHome(other, new Handler(Looper.getMainLooper(), m -> laterGot.add(m.what)));

        assertEquals(before + 1, otherContent.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
        activity = other;
        container = otherContent.getChildAt(before);
        button = (ImageView) ((ViewGroup) container).getChildAt(0);
        assertEquals(View.VISIBLE, container.getVisibility());
        click();
        // The click reaches only the Handler given with the current activity.
        assertEquals(List.of(CLOSE), firstGot);
        assertEquals(List.of(CLOSE), laterGot);
    }

    @Test
    public void step5_shownButtonHidesItselfAfterDelay() {
        HomeFl.PopUpHome(activity, null);
        idleFor(4999);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Popping up again at 4999 ms restarts the delay, so the button is still visible after
        // 4999 ms more.
        HomeFl.PopUpHome(activity, null);
        idleFor(4999);
        assertEquals(View.VISIBLE, container.getVisibility());
        // Exactly 5000 ms after the last pop-up the button becomes INVISIBLE, which differs from
        // the GONE that a click sets.
        idleFor(1);
        assertEquals(View.INVISIBLE, container.getVisibility());
    }
}
