/*
 * Walks through the app's screens, from main, settings and marketing consent to a new kitchen, an
 * edited kitchen and the finished pizza. It presses each control by injecting a real down/up touch
 * pair at the control's centre through ShadowUiAutomation. tap checks that the touch came out as a
 * click on that very view, not on something drawn over it, and names the view, its size and
 * position when it did not. Dialogs that a tap opens are closed again by tapping a control in
 * ShadowDialog's latest dialog. pickAndTap also undoes the guide overlay whenever a choice brings
 * it up.
 */
package kr.co.d2.dominoskitchen;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUiAutomation;

import java.time.Duration;

import kr.co.d2.dominoskitchen.dialog.ChefRecommendationDialog;
import kr.co.d2.dominoskitchen.dialog.MakingInfoDialog;
import kr.co.d2.dominoskitchen.dialog.MarketingAgreeDialog;
import kr.co.d2.dominoskitchen.dialog.UserSettingMenuDialog;
import kr.co.d2.dominoskitchen.make.MakeToppingFragment;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.viewpager.PagerContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each control the screens listen to takes a finger's tap at its middle, dispatched through its window. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TouchTest extends KitchenTestBase {

    /**
     * View.performClick sends TYPE_VIEW_CLICKED to the view's accessibility delegate, so the flag
     * is set only if this view handled the click. The one-element array lets the anonymous class
     * set it.
     */
    private static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the next frame lays the screen out
        boolean[] reached = {false};
        v.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void sendAccessibilityEvent(View host, int eventType) {
                reached[0] |= eventType == AccessibilityEvent.TYPE_VIEW_CLICKED;
            }
        });
        // Screen position plus half the size gives the centre, e.g. a 80x40 view at 100,200 is
        // tapped at 140,220.
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(v.getResources().getResourceEntryName(v.getId()) + " " + v.getWidth() + "x" + v.getHeight() + " at " + at[0] + "," + at[1], reached[0]);
    }

    /**
     * A down, five moves 20 ms apart, each covering a fifth of the distance, then an up at 100 ms.
     * swipe(40, 250, 300, 250) moves through x = 92, 144, 196, 248 and 300.
     */
    private static void swipe(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static View inDialog(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** Taps the screen's control, then the control of the dialog that it opened. */
    private static void tap(View v, int dialogControl) {
        tap(v);
        tap(inDialog(dialogControl));
    }

    @Test
    public void eachControlTakesATapAtItsMiddle() throws Exception {
        // With the guide and a chef image set, MainActivity starts with a
        // ChefRecommendationDialog, which is closed first.
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.setDomain(app, server.httpBase());
        AppPreferences.setGuideInMain(app, true);
        AppPreferences.setChefPizza(app, server.httpBase() + "/img/chef_popup.png");
        ActivityController<MainActivity> kitchen = start(MainActivity.class);
        MainActivity main = kitchen.get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChefRecommendationDialog);
        tap(inDialog(R.id.btn_close));
        tap(main.findViewById(R.id.btn_gyro_onoff));
        tap(main.findViewById(R.id.btn_guide_onoff), R.id.ll_guide_close);
        tap(main.findViewById(R.id.btn_logo));
        // The menu is reopened for each entry, since each entry tap acts on the menu dialog opened
        // just before it.
        for (int entry : new int[]{R.id.btn_notice, R.id.btn_event, R.id.btn_order_search, R.id.btn_my_recipe, R.id.btn_my_grade, R.id.btn_close, R.id.btn_setting}) {
            tap(main.findViewById(R.id.btn_menu), entry);
        }
        // The settings screen is built from an activity intent that the menu taps started, so it
        // runs with whatever extras that intent carries.
        Intent settingsIntent = shadowOf(main).getNextStartedActivity();
        kitchen.pause().stop();

        ActivityController<UserSettingMenuDialog> settings = Robolectric.buildActivity(UserSettingMenuDialog.class, settingsIntent).setup();
        for (int row : new int[]{R.id.layout_user_info, R.id.layout_center, R.id.layout_event_alarm, R.id.layout_privacy, R.id.layout_law, R.id.layout_version, R.id.btn_back}) {
            tap(settings.get().findViewById(row));
        }
        settings.pause().stop();
        MarketingAgreeDialog marketing = start(MarketingAgreeDialog.class).get();
        // Before each choice the clock moves on 3 seconds. Agree and disagree each open a new
        // AlertDialog, recognised by comparing it with the one seen before, which is then
        // confirmed. Back opens none, so the loop ends there.
        for (int choice : new int[]{R.id.layout_agree, R.id.layout_disagree, R.id.btn_back}) {
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            tap(marketing.findViewById(choice));
            if (choice == R.id.btn_back) break;
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        }

        // A kitchen with nothing saved ("N"), tapped through its stage buttons and each dough's
        // picker.
        MakePizzaHomeActivity fresh = home("N");
        for (int id : new int[]{R.id.btn_making_pizza_source, R.id.btn_making_pizza_topping, R.id.btn_gyro_onoff,
                R.id.btn_bill, R.id.btn_bill, R.id.btn_making_pizza_dough, R.id.btn_logo}) {
            tap(fresh.findViewById(id));
        }
        tap(fresh.findViewById(R.id.btn_guide_onoff), R.id.ll_guide_close);
        tap(fresh.findViewById(R.id.btn_menu), R.id.btn_close);
        for (int dough : new int[]{R.id.original_dough, R.id.napoly_dough, R.id.thin_dough, R.id.doublecheese_dough}) {
            pickAndTap(fresh, dough, R.id.img_dough, R.id.btn_info, R.id.btn_cancel, R.id.btn_medium, R.id.btn_large);
        }
        // Dough and sauce are put on the server so that a kitchen opened with "Y" resumes at the
        // topping stage, reached after its opening dialog's OK.
        making("addGoods", "DO", "RPZ800S", "L");
        making("addGoods", "SO", "RTP800", "L");
        MakePizzaHomeActivity home = home("Y");
        tap(inDialog(R.id.btn_ok));
        waitFor(() -> home.getFragmentManager().findFragmentById(R.id.container_fragment) instanceof MakeToppingFragment);
        for (int topping : new int[]{R.id.topping_pepperoni, R.id.topping_ham, R.id.topping_mushroom, R.id.topping_beef, R.id.topping_pimang,
                R.id.topping_cajun, R.id.topping_onion, R.id.topping_pineapple, R.id.topping_bacon, R.id.topping_corn, R.id.topping_olive,
                R.id.topping_cheddar_cheese, R.id.topping_mozzarella_cheese}) {
            pickAndTap(home, topping, R.id.img_topping, R.id.btn_info, R.id.btn_cancel, R.id.btn_small, R.id.btn_medium, R.id.btn_large);
        }
        tap(home.findViewById(R.id.btn_order));
        tap(home.findViewById(R.id.btn_making_pizza_source));
        for (int source : new int[]{R.id.tomato_source, R.id.beef_source}) {
            pickAndTap(home, source, R.id.img_source, R.id.btn_info, R.id.btn_select, R.id.btn_cancel);
        }
        // A side on the server and a burned-dough image name set up the completion screen. Its
        // pager must hold two boards, the pizza and the side, before the buttons are tapped.
        making("addGoods", "SD", "RSD901", "");
        AppPreferences.setDoughBurnedResourceName(app, "dough_original_burned");
        MakingCompleteActivity complete = start(MakingCompleteActivity.class).get();
        ViewPager boards = ((PagerContainer) complete.findViewById(R.id.pager_container)).getViewPager();
        waitFor(() -> boards.getChildCount() == 2 && complete.findViewById(R.id.btn_make_edit).isShown());
        for (int id : new int[]{R.id.btn_bill, R.id.btn_bill, R.id.btn_logo}) {
            tap(complete.findViewById(id));
        }
        tap(complete.findViewById(R.id.btn_menu), R.id.btn_close);
        tap(complete.findViewById(R.id.btn_pay), R.id.btn_cancel);
        // Both boards carry a btn_make_cancel. Each board is found as the parent of a view only it
        // contains, so the right one is pressed.
        View diyBoard = (View) complete.findViewById(R.id.maked_pizza).getParent(), sideBoard = (View) complete.findViewById(R.id.img_side).getParent();
        tap(diyBoard.findViewById(R.id.btn_make_edit), R.id.btn_cancel);
        tap(diyBoard.findViewById(R.id.btn_make_cancel), R.id.btn_cancel);
        // A rightward drag from the first board leaves the pager on page 0.
        swipe(40, 250, 300, 250);
        assertEquals(0, boards.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        boards.computeScroll(); // the host draws no frames: the glide's last one,
        boards.computeScroll(); // and the one that ends it
        tap(sideBoard.findViewById(R.id.btn_make_cancel), R.id.btn_cancel);
        tap(sideBoard.findViewById(R.id.btn_add));
    }

    /** Picks the stage's item by its image and taps each of its buttons, closing what a button opens. */
    private static void pickAndTap(MakePizzaHomeActivity home, int item, int image, int... buttons) throws Exception {
        // Each button is reached by first tapping the item's image again, which brings its buttons
        // up. The latest dialog is noted before the tap, so a dialog that is still showing but was
        // opened earlier is not closed twice.
        View controller = home.findViewById(item);
        for (int button : buttons) {
            Dialog before = ShadowDialog.getLatestDialog();
            tap(controller.findViewById(image));
            tap(controller.findViewById(button));
            if (button == R.id.btn_info) {
                waitFor(() -> ShadowDialog.getLatestDialog() instanceof MakingInfoDialog && ShadowDialog.getLatestDialog().isShowing());
                tap(inDialog(R.id.btn_exit));
            } else if (ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()) {
                tap(inDialog(R.id.btn_cancel));
            }
            // If a choice brought up the guide, its cancel closes it. The table's scroll offset is
            // then dragged back, e.g. scrollX 200 gives a drag from 160,250 to 360,250.
            if (home.findViewById(R.id.rl_guide_bg).getVisibility() == View.VISIBLE) {
                tap(home.findViewById(R.id.btn_cancel_in_make_pizza));
                View table = home.findViewById(R.id.make_layout); // the guide left the board in view: drag the table back
                swipe(160, 250, 160 + table.getScrollX(), 250 + table.getScrollY());
            }
        }
    }
}
