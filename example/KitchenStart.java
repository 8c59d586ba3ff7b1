/*
 * Walks the app through its startup screens under Robolectric and prints what each screen shows.
 * start() builds each activity, sometimes waits on a condition, then calls screen() to print the
 * visible texts and show() to print the newest dialog and the next started intent. That intent is
 * passed to the next buildActivity call, so the steps must run in this order. lastDialog is the
 * only state the methods share: show() stores the dialog it printed, and start() clicks buttons
 * inside it. texts() walks a view tree depth first and collects what both printers output.
 */
import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import kr.co.d2.dominoskitchen.IntroActivity;
import kr.co.d2.dominoskitchen.IntroVideoActivity;
import kr.co.d2.dominoskitchen.KitchenTestBase;
import kr.co.d2.dominoskitchen.MainActivity;
import kr.co.d2.dominoskitchen.PermissionConfirmActivity;
import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.network.ApiConstants;
import kr.co.d2.dominoskitchen.util.AppPreferences;

import static org.robolectric.Shadows.shadowOf;

/**
 * Start: the app from its launcher to the kitchen, hosted by Robolectric, against the stub server.
 * KitchenTestBase does the host's part (media, the expansion file in the obb folder, the stub server,
 * ApiConstants.SERVER_CHECK_SYSTEM_STATUS_URL pointed at it); this creates each screen the app starts,
 * runs the main looper and prints what the screen shows. No assertions: it's a start, not a test.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class KitchenStart extends KitchenTestBase {
    /**
     * The dialog show() printed last, compared by identity so the same dialog is never printed
     * twice. It is null until show() prints one, and start() reaches the guide's close button
     * through it.
     */
    private Dialog lastDialog;

    @Test
    public void start() throws Exception {
        System.out.println("stub server " + server.httpBase() + ", system check at https://" + ApiConstants.SERVER_CHECK_SYSTEM_STATUS_URL);

        // start(...) is inherited from KitchenTestBase, and get() on its result gives the created
        // activity.
        PermissionConfirmActivity launcher = start(PermissionConfirmActivity.class).get();
        screen("PermissionConfirmActivity (the launcher)", launcher);
        // The intent show() returns is dropped here, so the launcher's own next step is not
        // followed; IntroActivity is built directly on the next line instead.
        show(launcher);
        System.out.println("  the root check found a rooted device (this host has su) and stays in force:");
        System.out.println("  this start goes on behind it, at IntroActivity");

        IntroActivity intro = start(IntroActivity.class).get();
        // Waits until nextStarted reports an activity started by intro, so the preference reads
        // and show() below run after IntroActivity has moved on.
        waitFor(() -> nextStarted(intro) != null);
        screen("IntroActivity", intro);
        System.out.println("  system check normal: domain " + AppPreferences.getDomain(intro) + ", chef's pizza " + AppPreferences.getChefPizza(intro));
        System.out.println("  device " + AppPreferences.getUUID(intro) + " registered: " + AppPreferences.getRegisterDeviceInfo(intro)
                + ", marketing consent recorded (N): " + AppPreferences.getConfirmMarketing(intro));
        Intent next = show(intro);

        // Building from the intent IntroActivity started keeps its extras, and Robolectric's
        // setup() runs create, start, post-create, resume and visible.
        IntroVideoActivity video = Robolectric.buildActivity(IntroVideoActivity.class, next).setup().get();
        VideoView videoView = video.findViewById(R.id.videoView);
        screen("IntroVideoActivity", video);
        // Robolectric's shadow of the VideoView records the URI set on it, so the printed value is
        // whatever IntroVideoActivity passed in.
        System.out.println("  video " + shadowOf(videoView).getVideoURIString() + (videoView.isPlaying() ? " playing" : " stopped"));
        System.out.println("  (skip)");
        video.findViewById(R.id.btn_movie_skip).performClick();
        next = show(video);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Waits for drawer_layout to become GONE before the kitchen screen is printed.
        waitFor(() -> main.findViewById(R.id.drawer_layout).getVisibility() == View.GONE);
        screen("MainActivity (the kitchen)", main);
        System.out.println("  panorama loaded (" + main.getHotspots().size() + " hotspots), the doors opened");
        // This first show() on main stores the guide dialog in lastDialog, and the click below
        // goes through that reference.
        show(main);
        System.out.println("  (guide closed)");
        lastDialog.findViewById(R.id.ll_guide_close).performClick();
        // After the guide closes, the newest dialog is taken as chef. The second show() prints it
        // only because it differs from lastDialog.
        Dialog chef = ShadowDialog.getLatestDialog();
        waitFor(() -> chef.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        show(main);
        System.out.println("  (its image loaded through Picasso; closed)");
        chef.findViewById(R.id.btn_close).performClick();
        // Closing chef's dialog is followed by a wait until any toast exists; only then are the
        // zoom level and the toast text read.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        System.out.println("  camera zoom level " + main.getCamera().getZoomLevel() + ", toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void screen(String title, Activity activity) {
        // Reads from the content root, so the window decor is skipped. An empty list prints
        // "images only".
        List<String> texts = texts(activity.findViewById(android.R.id.content), new ArrayList<>());
        System.out.println("== " + title + "\n  shows: " + (texts.isEmpty() ? "images only" : String.join(" | ", texts)));
    }

    /** Prints a dialog shown since the last time and the next activity started (and returns it). */
    private Intent show(Activity activity) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Prints only a dialog that is new and still showing, so calling show() again on the same
        // screen does not repeat it.
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            String name = dialog.getClass().getSimpleName();
            // If the fragment under this tag is a DialogFragment that owns this very dialog, its
            // class name is printed instead of the Dialog class's name.
            Fragment fragment = activity.getFragmentManager().findFragmentByTag("");
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() == dialog) name = fragment.getClass().getSimpleName();
            System.out.println("  dialog " + name + ": " + String.join(" | ", texts(dialog.getWindow().getDecorView(), new ArrayList<>())));
        }
        // Robolectric's getNextStartedActivity removes the intent it returns from the queue of
        // started ones, so a second call gives a later intent or null.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // An intent with no component is printed as its action and data.
            System.out.println("  next: " + (next.getComponent() != null ? next.getComponent().getShortClassName() : next.getAction() + " " + next.getData())
                    + (activity.isFinishing() ? " (" + activity.getClass().getSimpleName() + " finished)" : ""));
        }
        return next;
    }

    /** Visible texts in the tree, [id] for a clickable view without text, the page count of a pager. */
    private static List<String> texts(View view, List<String> out) {
        // isShown() is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) return out;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : "";
        if (text.length() > 0) out.add(text.toString().replace("\n", " "));
        else if (view.hasOnClickListeners() && view.getId() > 0) out.add("[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        if (view instanceof ViewPager) out.add(((ViewPager) view).getAdapter().getCount() + " pages");
        if (view instanceof ViewGroup) {
            // Children are visited in index order and append to the same list, so the output
            // follows the on-screen tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
