/*
 * Robolectric tests for the making-complete screen. Each test seeds the pizza the making screens
 * would leave, taking the device's making number from the stub server, saving it in preferences
 * and adding goods. It then launches the activity and works its pager of side and DIY boards, the
 * name field and the pay, cancel, edit and add buttons. Outcomes are read from dialogs, toasts,
 * started intents, requested permissions and the goods the server reports afterwards.
 */
package kr.co.d2.dominoskitchen;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.d2.dominoskitchen.dialog.CommonDialog;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.viewpager.PagerContainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MakingCompleteTest extends KitchenTestBase {
    /**
     * Each string holds gubun, code and size separated by spaces; SIDE ends in a space so that its
     * size is empty.
     */
    private static final String DOUGH = "DO RPZ800S L", SAUCE = "SO RTP800 L", SIDE = "SD RSD901 ";

    private Application app;
    private String makingNo;
    /**
     * Kept so a test can pause and resume the same activity, as
     * cancelSideHidesItsButtonUntilASideIsChosenAgain does.
     */
    private ActivityController<MakingCompleteActivity> controller;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
    }

    private String making(String action, String goods) throws Exception {
        // Two spaces are appended and split keeps trailing empties, so any input yields at least
        // three parts. For example, "SD RSD901 " gives ["SD","RSD901","","",""] with an empty
        // size, and "" gives three empties, a plain read of the pizza.
        String[] g = (goods + "  ").split(" ", -1);
        String q = "todo=making&device_id=" + AppPreferences.getUUID(app) + "&making_no=" + makingNo
                + "&action_code=" + action + "&gubun=" + g[0] + "&code=" + g[1] + "&size=" + g[2];
        return serverGet("/mkApi.do?" + q);
    }

    /** The pizza made before the complete screen, as the making screens leave it (server and preferences). */
    private MakingCompleteActivity open(String... goods) throws Exception {
        AppPreferences.setDomain(app, server.httpBase());
        // The making number is the digits inside "making_no" in the checkMakingInfo answer; the
        // test fails if there is none.
        Matcher m = Pattern.compile("\"making_no\":\"(\\d+)\"").matcher(serverGet("/mkApi.do?todo=checkMakingInfo&device_id=" + AppPreferences.getUUID(app)));
        assertTrue(m.find());
        makingNo = m.group(1);
        AppPreferences.setMakingNo(app, makingNo);
        for (String g : goods) {
            assertTrue(making("addGoods", g).contains("\"resultCd\":\"00\""));
            // Any dough also sets the burned image name, which the screen shows as the finished
            // pizza.
            if (g.startsWith("DO")) AppPreferences.setDoughBurnedResourceName(app, "dough_original_burned");
        }
        MakingCompleteActivity a = launch();
        // The side board's image is set from the answer, so the wait ensures the resume request
        // has finished.
        waitFor(() -> side(a, R.id.img_side).getBackground() != null);
        return a;
    }

    /** The first frame lays the boards out before the answer of onResume comes, as over a real network. */
    private MakingCompleteActivity launch() {
        // The activity is made visible, and the main looper idles for 100 ms before resume so the
        // boards are laid out before onResume's answer.
        ActivityController<MakingCompleteActivity> c = controller = Robolectric.buildActivity(MakingCompleteActivity.class).create().start().postCreate(null).visible();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return c.resume().topActivityResumed(true).get();
    }

    private static ViewPager pager(MakingCompleteActivity a) {
        return ((PagerContainer) a.findViewById(R.id.pager_container)).getViewPager();
    }

    /**
     * Finds the page by a view only it contains rather than by child index, and throws if no page
     * has it.
     */
    private static View board(MakingCompleteActivity a, int boardChild, int id) {
        ViewPager p = pager(a);
        for (int i = 0; i < p.getChildCount(); i++) {
            if (p.getChildAt(i).findViewById(boardChild) != null) return p.getChildAt(i).findViewById(id);
        }
        throw new AssertionError("no board");
    }

    private static View side(MakingCompleteActivity a, int id) { return board(a, R.id.img_side, id); }

    private static View diy(MakingCompleteActivity a, int id) { return board(a, R.id.maked_pizza, id); }

    /**
     * Presses OK or cancel on the latest dialog, whether or not it is still showing.
     */
    private static void confirm(boolean yes) {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(yes ? R.id.btn_ok : R.id.btn_cancel).performClick();
    }

    private static String dialogText() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_contents)).getText().toString();
    }

    private static void type(EditText e, String s) {
        // Appends one character at a time so each addition reaches the field's listeners
        // separately.
        for (char c : s.toCharArray()) e.append(String.valueOf(c));
    }

    @Test
    public void resumeShowsBillTitlesBoardsAndBurnedPizza() throws Exception {
        MakingCompleteActivity a = open(DOUGH, SAUCE, SIDE);
        ImageView sideTitle = a.findViewById(R.id.img_side_title);
        waitFor(() -> sideTitle.getBackground() != null && a.findViewById(R.id.img_recipe_title).getBackground() != null);
        // 20,500 is the bill for a large dough, a large sauce and one side.
        assertEquals("20,500", ((TextView) a.findViewById(R.id.tv_bill)).getText().toString());
        ViewPager pager = pager(a);
        assertEquals(2, pager.getAdapter().getCount());
        // The DIY board is current at position 1, with the side board laid out to its left.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((View) side(a, R.id.img_side).getParent()).getLeft() < ((View) diy(a, R.id.maked_pizza).getParent()).getLeft());
        assertEquals(View.VISIBLE, side(a, R.id.btn_make_cancel).getVisibility());
        assertEquals(View.GONE, diy(a, R.id.btn_diy_add).getVisibility());
        assertEquals(View.VISIBLE, diy(a, R.id.container_btn_group).getVisibility());
        assertNotNull(diy(a, R.id.img_dough_layer).getBackground());
        // open sets no sauce resource name, so only the dough layer has an image.
        assertNull(diy(a, R.id.img_source_layer).getBackground());
        waitFor(() -> diy(a, R.id.img_pizza_layer).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, diy(a, R.id.img_maked_pizza).getVisibility());
        assertNotNull(diy(a, R.id.img_maked_pizza).getBackground());

        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_pizza_name).getVisibility());
        // Paging flips the headers: the side title shows on page 0 and the pizza name field on
        // page 1.
        pager.setCurrentItem(0);
        assertEquals(View.VISIBLE, sideTitle.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.layout_pizza_name).getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, sideTitle.getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_pizza_name).getVisibility());
    }

    @Test
    public void pizzaNameIsKeptWarnsAt13AndRefusesSpecialCharacters() throws Exception {
        MakingCompleteActivity a = open(DOUGH, SAUCE);
        EditText name = a.findViewById(R.id.edit_pizza_name);
        // This text is 12 characters and raises no toast; the 13th character raises the
        // maximum-length toast.
        type(name, "나의 슈퍼 피자 123");
        assertNull(ShadowToast.getTextOfLatestToast());
        type(name, "4");
        assertEquals(a.getString(R.string.popup_alert_max_pizza_title), ShadowToast.getTextOfLatestToast());
        // A second launch shows the same name, so the name is kept beyond one activity instance.
        assertEquals("나의 슈퍼 피자 1234", ((EditText) launch().findViewById(R.id.edit_pizza_name)).getText().toString());

        name.setText("피자!");
        // A special character stops payment at the toast: no confirm dialog and no permission
        // request.
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals("특수문자를 사용할 수 없습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void payAsksSideThenPermissionSavesPizzaAndOpensOrderPage() throws Exception {
        MakingCompleteActivity a = open(DOUGH, SAUCE);
        waitFor(() -> diy(a, R.id.img_pizza_layer).getVisibility() == View.GONE);
        ((EditText) a.findViewById(R.id.edit_pizza_name)).setText("내 피자 1");
        a.findViewById(R.id.btn_pay).performClick();
        // With a name but no side, paying asks about sides first. Declining moves on to the
        // storage permission request, code 1003.
        assertEquals(a.getString(R.string.popup_alert_confirm_side_menu), dialogText());
        confirm(false);
        assertEquals(1003, shadowOf(a).getLastRequestedPermission().requestCode);
        // Takes one started intent off the queue, so that nextStarted below sees the order page.
        shadowOf(a).getNextStartedActivity();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        a.onRequestPermissionsResult(1003, shadowOf(a).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Granting both permissions saves the pizza image as dominos.jpg in the files folder and
        // opens the order page. The title in its URL is the name UTF-8 URL-encoded, with spaces as
        // "+".
        assertTrue(new File(a.getFilesDir(), "dominos.jpg").length() > 0);
        Intent order = nextStarted(a);
        assertEquals(CommonWebActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(server.httpBase() + "/mkOrder.do?todo=makingConfirm&making_no=" + makingNo + "&title=%EB%82%B4+%ED%94%BC%EC%9E%90+1",
                order.getStringExtra("url"));
    }

    @Test
    public void discardAfterItsConfirmLeavesTheAddButton() throws Exception {
        MakingCompleteActivity a = open(DOUGH, SAUCE, SIDE);
        diy(a, R.id.btn_make_cancel).performClick();
        assertEquals(a.getString(R.string.popup_order_cancel), dialogText());
        // Declining the discard question keeps the button group.
        confirm(false);
        assertEquals(View.VISIBLE, diy(a, R.id.container_btn_group).getVisibility());
        diy(a, R.id.btn_make_cancel).performClick();
        confirm(true);
        waitFor(() -> diy(a, R.id.maked_pizza).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, diy(a, R.id.btn_diy_add).getVisibility());
        assertEquals(View.GONE, diy(a, R.id.container_btn_group).getVisibility());
        // Discarding the pizza removes the dough from the server but keeps the side.
        String pizza = making("", "");
        assertFalse(pizza.contains("RPZ800S"));
        assertTrue(pizza.contains("RSD901"));
    }

    @Test
    public void editGoesBackToToppingStageWithPizzaKept() throws Exception {
        MakingCompleteActivity a = open(DOUGH, SAUCE);
        diy(a, R.id.btn_make_edit).performClick();
        assertEquals(a.getString(R.string.popup_order_edit), dialogText());
        confirm(true);
        Intent edit = nextStarted(a);
        assertEquals(MakePizzaHomeActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Y", edit.getStringExtra("saveYn"));
        // Editing returns to the making screen with the pizza kept, not as a call from the
        // kitchen, and saves stage position 2.
        assertFalse(edit.getBooleanExtra("isCallMain", true));
        assertEquals(2, AppPreferences.getSavedMakePizzaPosition(a));
        assertTrue(a.isFinishing());
        assertTrue(making("", "").contains("RPZ800S"));
    }

    @Test
    public void addFromEmptyBoardStartsNewPizza() throws Exception {
        MakingCompleteActivity a = open(SIDE);
        // With only a side, the DIY board has no pizza, so it shows the add button alone.
        // Confirming starts a new pizza with "N" and finishes this screen.
        assertEquals(View.VISIBLE, diy(a, R.id.btn_diy_add).getVisibility());
        assertEquals(View.GONE, diy(a, R.id.container_btn_group).getVisibility());
        assertEquals(View.GONE, diy(a, R.id.maked_pizza).getVisibility());
        diy(a, R.id.btn_diy_add).performClick();
        assertEquals(a.getString(R.string.popup_add), dialogText());
        confirm(true);
        Intent add = nextStarted(a);
        assertEquals(MakePizzaHomeActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("N", add.getStringExtra("saveYn"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancelSideHidesItsButtonUntilASideIsChosenAgain() throws Exception {
        MakingCompleteActivity a = open(DOUGH, SAUCE, SIDE);
        side(a, R.id.btn_make_cancel).performClick();
        assertEquals(a.getString(R.string.popup_side_cancel), dialogText());
        // Confirming removes the side from the server while the pizza stays, and the side board's
        // cancel button gives way to its add button.
        confirm(true);
        waitFor(() -> side(a, R.id.btn_make_cancel).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, side(a, R.id.btn_add).getVisibility());
        String pizza = making("", "");
        assertFalse(pizza.contains("RSD901"));
        assertTrue(pizza.contains("RPZ800S"));

        side(a, R.id.btn_add).performClick();
        assertEquals(server.httpBase() + "/mkEtc.do?todo=side", nextStarted(a).getStringExtra("url"));
        // Pausing, adding the side on the server and resuming stands in for a choice made on the
        // side page, and the resume brings the cancel button back.
        controller.pause();
        making("addGoods", SIDE); // chosen on the side page
        controller.resume();
        waitFor(() -> side(a, R.id.btn_make_cancel).getVisibility() == View.VISIBLE);
        ((EditText) a.findViewById(R.id.edit_pizza_name)).setText("내 피자");
        a.findViewById(R.id.btn_pay).performClick();
        // With a name and a side, paying goes straight to the permission request.
        assertEquals(1003, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    public void cancelGalleryPizzaFreesTheNameAndBoard() throws Exception {
        // Preferences as left by entering from the gallery: the name is fixed and the board shows
        // the gallery image from the stub server instead of edit buttons.
        AppPreferences.setStateEnteredGallery(app, true);
        AppPreferences.setGalleryPizzaName(app, "셰프 피자");
        AppPreferences.setGalleryUrl(app, server.httpBase() + "/img/gallery_default.png");
        MakingCompleteActivity a = open(DOUGH, SAUCE);
        EditText name = a.findViewById(R.id.edit_pizza_name);
        assertEquals("셰프 피자", name.getText().toString());
        assertFalse(name.isEnabled());
        waitFor(() -> diy(a, R.id.gallery_pizza).getBackground() != null);
        assertEquals(View.VISIBLE, diy(a, R.id.btn_gallery_cancel).getVisibility());
        assertEquals(View.GONE, diy(a, R.id.container_btn_group).getVisibility());
        diy(a, R.id.btn_gallery_cancel).performClick();
        assertEquals(a.getString(R.string.popup_gallery_cancel), dialogText());
        // Confirming the gallery cancel clears the board and the gallery state, re-enables an
        // empty name field and removes the dough from the server.
        confirm(true);
        waitFor(() -> diy(a, R.id.maked_pizza).getVisibility() == View.GONE);
        assertEquals(View.GONE, diy(a, R.id.gallery_pizza).getVisibility());
        assertEquals(View.GONE, diy(a, R.id.btn_gallery_cancel).getVisibility());
        assertEquals(View.VISIBLE, diy(a, R.id.btn_diy_add).getVisibility());
        assertEquals("", name.getText().toString());
        assertTrue(name.isEnabled());
        assertFalse(AppPreferences.getStateEnteredGallery(a, true));
        assertFalse(making("", "").contains("RPZ800S"));
    }

    @Test
    public void emptyNameAndMissingSideAreAskedOnceAndAddingGoesToSidePage() throws Exception {
        MakingCompleteActivity a = open(DOUGH, SAUCE);
        // An empty name asks for a name first, then about sides. Confirming the side question
        // opens the side page.
        a.findViewById(R.id.btn_pay).performClick();
        assertEquals(a.getString(R.string.popup_alert_pizza_name), dialogText());
        confirm(true);
        assertEquals(a.getString(R.string.popup_alert_confirm_side_menu), dialogText());
        confirm(true);
        Intent sidePage = shadowOf(a).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), sidePage.getComponent().getClassName());
        assertEquals(server.httpBase() + "/mkEtc.do?todo=side", sidePage.getStringExtra("url"));
        Dialog last = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.btn_pay).performClick();
        // A second press shows no new dialog and goes to the permission request, so each question
        // is asked once.
        assertEquals(last, ShadowDialog.getLatestDialog());
        assertEquals(1003, shadowOf(a).getLastRequestedPermission().requestCode);
    }

    @Test
    public void hiddenPizzaAndChosenSideSkipTheQuestionsAndRefusedPermissionAlerts() throws Exception {
        MakingCompleteActivity a = open(SIDE);
        // With only a side and no pizza, paying skips both questions.
        a.findViewById(R.id.btn_pay).performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof CommonDialog);
        assertEquals(1003, shadowOf(a).getLastRequestedPermission().requestCode);
        shadowOf(a).getNextStartedActivity();
        // Denied permissions show the guide alert and start nothing.
        a.onRequestPermissionsResult(1003, shadowOf(a).getLastRequestedPermission().requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.msg_guide_change_permission), shadowOf(alert).getMessage().toString());
        assertNull(nextStarted(a));
    }
}
