/*
 * Robolectric tests that drive the app's menu screens against a test server: the web page screen,
 * the kitchen hotspots, the guide dialogs, the gyro toggle, the slide menu, the settings screen,
 * the marketing consent screen and the event popup. Before each test, pointAtServer writes the
 * server's plain and secure bases into preferences, so every expected URL is one of those bases
 * plus a path. Each test clicks views, then checks the next started intent, the dialogs, the
 * toasts and the preferences. Some tests also read the device configuration back from the server
 * to confirm what the app sent. Where a screen ignores quick repeat clicks, the tests advance
 * ShadowSystemClock between clicks.
 */
package kr.co.d2.dominoskitchen;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import kr.co.d2.dominoskitchen.dialog.MainGuideDialog;
import kr.co.d2.dominoskitchen.dialog.MarketingAgreeDialog;
import kr.co.d2.dominoskitchen.dialog.SecondGuideDialog;
import kr.co.d2.dominoskitchen.dialog.SlideMenuDialog;
import kr.co.d2.dominoskitchen.dialog.UserSettingMenuDialog;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.LoadingDialog;
import kr.co.d2.dominoskitchen.util.RootDetector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MenuTest extends KitchenTestBase {
    /**
     * Application context shared by the helpers and tests for preference reads and writes.
     */
    private Context app;
    /**
     * Plain and secure base URLs of the test server, taken from the two halves of realDomain's
     * pipe-separated string.
     */
    private String domain, secure;

    @Before
    public void pointAtServer() {
        // Runs before every test, so each screen builds its links from these bases rather than
        // from values left by an earlier test.
        app = RuntimeEnvironment.getApplication();
        // The pipe is escaped because split takes a regex, where a bare "|" would match the empty
        // string and split between every character.
        String[] real = server.realDomain().split("\\|");
        domain = real[0];
        secure = real[1];
        AppPreferences.setDomain(app, domain);
        AppPreferences.setSecurityDomain(app, secure);
    }

    /**
     * Asks the server for the configuration stored under this app's UUID and returns its
     * resultData object, so a test can check the fields the app reported, such as push_agree_yn or
     * model.
     */
    private JSONObject deviceConfig() throws Exception {
        return new JSONObject(serverGet("/mkApi.do?todo=getDeviceConfig&uuid=" + AppPreferences.getUUID(app)))
                .getJSONObject("resultData");
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each call checks a fresh start; if
     * nothing started, next is null and the first assertion throws a NullPointerException.
     */
    private static void assertOpensPage(Activity from, String url) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
    }

    /**
     * Compares images by the R.drawable id they were created from, because drawables themselves
     * cannot be compared by equality.
     */
    private static int resId(ImageView v) {
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /**
     * Starts the kitchen and waits until drawer_layout is GONE, then moves the clock three seconds
     * so the first click a test makes is not swallowed by the repeat-click guard that
     * kitchenHotspots shows.
     */
    private static MainActivity kitchen() throws Exception {
        MainActivity main = start(MainActivity.class).get();
        waitFor(() -> main.findViewById(R.id.drawer_layout).getVisibility() == View.GONE);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        return main;
    }

    /**
     * setup() takes the activity through create, start and resume, so its views and click
     * listeners exist when this returns.
     */
    private static MakePizzaHomeActivity makePizza() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakePizzaHomeActivity.class)
                .putExtra("isCallMain", true).putExtra("saveYn", "N");
        return Robolectric.buildActivity(MakePizzaHomeActivity.class, intent).setup().get();
    }

    /** The guide's two pages, its page marks following the pager, and its close button. */
    private static void assertGuide(Activity host, Class<? extends DialogFragment> type) {
        host.findViewById(R.id.btn_guide_onoff).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit; without it the
        // fragment lookup below finds nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Takes the first fragment of the requested type; get() throws NoSuchElementException if
        // that guide never showed.
        DialogFragment guide = (DialogFragment) host.getFragmentManager().getFragments().stream()
                .filter(type::isInstance).findFirst().get();
        Dialog dialog = guide.getDialog();
        ViewPager pager = (ViewPager) dialog.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // After moving to the second page, the first mark must show the plain paging drawable and
        // the second the "on" one, which proves the marks follow the pager.
        pager.setCurrentItem(1);
        LinearLayout marks = (LinearLayout) dialog.findViewById(R.id.page_mark);
        assertEquals(R.drawable.paging_in_main, shadowOf(marks.getChildAt(0).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.paging_on_in_main, shadowOf(marks.getChildAt(1).getBackground()).getCreatedFromResId());
        dialog.findViewById(R.id.ll_guide_close).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commonWebLoadsItsUrlAndClosesWithoutOne() {
        // The url extra is the only input this screen needs.
        Intent intent = new Intent(app, CommonWebActivity.class).putExtra("url", domain + "/mkEtc.do?todo=news");
        CommonWebActivity web = Robolectric.buildActivity(CommonWebActivity.class, intent).setup().get();
        // The WebView is looked up as the first child of the content root because the test
        // addresses it by position, not by id.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(domain + "/mkEtc.do?todo=news", shadowOf(view).getLastLoadedUrl());
        // Back is expected to finish the screen at once.
        web.onBackPressed();
        assertTrue(web.isFinishing());
        // Started with no url extra, the screen is expected to finish itself as soon as it starts.
        assertTrue(start(CommonWebActivity.class).get().isFinishing());
    }

    @Test
    public void kitchenHotspotsOpenGalleryAndRecipeAfterTwoSeconds() throws Exception {
        MainActivity main = kitchen();
        // clickHotspot reports true when hotspot 1 exists and was handled.
        assertTrue(main.clickHotspot(1));
        assertOpensPage(main, domain + "/mkEtc.do?todo=gallery");
        // This second click comes straight after the first, so it falls inside the two-second
        // guard and must start nothing.
        main.clickHotspot(2);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Three seconds is past the guard, so the same hotspot 2 click now goes through, to the
        // recipe page with refer=M.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        main.clickHotspot(2);
        assertOpensPage(main, domain + "/mkEtc.do?todo=recipe&refer=M");
    }

    @Test
    public void kitchenInfoOpensMainGuide() throws Exception {
        assertGuide(kitchen(), MainGuideDialog.class);
    }

    @Test
    public void makePizzaInfoOpensSecondGuide() {
        assertGuide(makePizza(), SecondGuideDialog.class);
    }

    @Test
    public void kitchenGyroButtonSwitchesSensorRotation() throws Exception {
        MainActivity main = kitchen();
        assertFalse(main.isSensorialRotationRunning());
        View gyro = main.findViewById(R.id.btn_gyro_onoff);
        // The first click turns sensor rotation on, saves true, and toasts the "on" message; the
        // second click reverses all three.
        gyro.performClick();
        assertTrue(main.isSensorialRotationRunning());
        assertTrue(AppPreferences.getStateGyroSensor(main, false));
        assertEquals(app.getString(R.string.popup_gyro_on_sensor), ShadowToast.getTextOfLatestToast());
        gyro.performClick();
        assertFalse(main.isSensorialRotationRunning());
        assertFalse(AppPreferences.getStateGyroSensor(main, true));
        assertEquals(app.getString(R.string.popup_gyro_off_sensor), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commonMenuLogoReturnsToKitchenAndMenuOpensSlideMenu() {
        MakePizzaHomeActivity make = makePizza();
        // The logo must bring back the kitchen with CLEAR_TOP and SINGLE_TOP, which reuse a
        // MainActivity already on the stack instead of stacking a new one.
        make.findViewById(R.id.btn_logo).performClick();
        Intent back = shadowOf(make).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        make.findViewById(R.id.btn_menu).performClick();
        // The menu button on this screen opens the same SlideMenuDialog that the kitchen uses.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SlideMenuDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void slideMenuShowsMemberAndOpensItsPages() throws Exception {
        MainActivity main = kitchen();
        View menu = main.findViewById(R.id.btn_menu);
        menu.performClick();
        Dialog slide = ShadowDialog.getLatestDialog();
        // With no member ID stored, the menu shows a login prompt and hides the grade image
        // completely (GONE).
        assertEquals("로그인 해 주세요.", ((TextView) slide.findViewById(R.id.txt_customer_id)).getText().toString());
        assertEquals(View.GONE, slide.findViewById(R.id.img_customer_grade).getVisibility());
        slide.findViewById(R.id.btn_close).performClick();
        assertFalse(slide.isShowing());

        // The member ID is stored through RootDetector.Encrypt with the "MemberID" key, and the
        // menu must still show the plain ID.
        AppPreferences.setMemberID(app, RootDetector.Encrypt("pizzalover", "MemberID"));
        // Grade 0 must show the level_royal image.
        AppPreferences.setGrade(app, 0);
        menu.performClick();
        slide = ShadowDialog.getLatestDialog();
        assertEquals("pizzalover", ((TextView) slide.findViewById(R.id.txt_customer_id)).getText().toString());
        ImageView grade = (ImageView) slide.findViewById(R.id.img_customer_grade);
        assertEquals(View.VISIBLE, grade.getVisibility());
        assertEquals(R.drawable.level_royal, resId(grade));
        // Grade 5 leaves the image INVISIBLE, keeping its space, unlike the GONE used when logged
        // out.
        AppPreferences.setGrade(app, 5);
        menu.performClick();
        assertEquals(View.INVISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.img_customer_grade).getVisibility());

        // Pairs each menu button with its expected page; the first three open on the plain domain,
        // while order search and grade open on the secure one.
        Object[][] pages = {{R.id.btn_notice, domain + "/mkEtc.do?todo=news"}, {R.id.btn_event, domain + "/mkEtc.do?todo=event"},
                {R.id.btn_my_recipe, domain + "/mkEtc.do?todo=myRecipe"},
                {R.id.btn_order_search, secure + "/mkOrder.do?todo=myOrder&gubun=1"},
                {R.id.btn_my_grade, secure + "/mkEtc.do?todo=myLevel"}};
        for (Object[] page : pages) {
            // The menu is reopened on every pass because choosing a page dismisses it, as the last
            // check in the loop asserts.
            menu.performClick();
            slide = ShadowDialog.getLatestDialog();
            slide.findViewById((Integer) page[0]).performClick();
            assertOpensPage(main, (String) page[1]);
            assertFalse(slide.isShowing());
        }
        // Reads the app tracker's private "hits" list by reflection, because the test has no other
        // way to see the analytics events it sent.
        List<Map<String, String>> hits = ReflectionHelpers.getField(
                ((DominosApplication) main.getApplication()).getTracker(DominosApplication.TrackerType.APP_TRACKER), "hits");
        // Only the UtilMenu hits are kept, and their labels must appear in the same order as the
        // clicks in the loop above.
        assertEquals(List.of("Notice", "Event", "MyRecipe", "OrderSearch", "MyGrade"),
                hits.stream().filter(h -> "UtilMenu".equals(h.get("category"))).map(h -> h.get("label")).toList());
        menu.performClick();
        // Settings opens UserSettingMenuDialog as an activity, not as a dialog, and passes its
        // title in an extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_setting).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(UserSettingMenuDialog.class.getName(), settings.getComponent().getClassName());
        assertEquals("설정", settings.getStringExtra("title"));
    }

    @Test
    public void settingsOpenPagesDialCenterAndShowVersion() throws Exception {
        // Registers this device with the model "old" first, so the wait below can tell when the
        // app has replaced that value with its own model.
        serverGet("/mkApi.do?todo=registDevice&uuid=" + AppPreferences.getUUID(app) + "&model=old");
        Intent intent = new Intent(app, UserSettingMenuDialog.class).putExtra("title", "설정");
        UserSettingMenuDialog settings = Robolectric.buildActivity(UserSettingMenuDialog.class, intent).setup().get();
        assertEquals("설정", ((TextView) settings.findViewById(R.id.tv_title)).getText().toString());
        // The version row shows "V" followed by the app's version name.
        assertEquals("V1.0.0", ((TextView) settings.findViewById(R.id.tv_app_version)).getText().toString());
        assertEquals("로그인", ((TextView) settings.findViewById(R.id.tv_member_id)).getText().toString());

        // User info leads to the login page while no member ID is stored, and to the secure
        // memberEditGate page once one is set.
        settings.findViewById(R.id.layout_user_info).performClick();
        assertOpensPage(settings, domain + "/mkEtc.do?todo=login");
        AppPreferences.setMemberID(app, RootDetector.Encrypt("pizzalover", "MemberID"));
        settings.findViewById(R.id.layout_user_info).performClick();
        assertOpensPage(settings, secure + "/mkEtc.do?todo=memberEditGate");
        settings.findViewById(R.id.layout_privacy).performClick();
        assertOpensPage(settings, domain + "/mkEtc.do?todo=privacy");
        settings.findViewById(R.id.layout_law).performClick();
        assertOpensPage(settings, domain + "/mkEtc.do?todo=law");

        // The customer center row must dial the number rather than call it directly: ACTION_DIAL
        // only opens the dialer.
        settings.findViewById(R.id.layout_center).performClick();
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:1500-0000"), dial.getData());
        // The expected model is MODEL and RELEASE joined by a pipe with all whitespace removed;
        // for example, "Pixel 5" and "13" give "Pixel5|13".
        String model = (Build.MODEL + "|" + Build.VERSION.RELEASE).replaceAll("\\s", "");
        // Polls the server until its stored model matches; any failed request or parse counts as
        // "not yet" rather than ending the test.
        waitFor(() -> { try { return model.equals(deviceConfig().getString("model")); } catch (Exception e) { return false; } });

        settings.findViewById(R.id.layout_event_alarm).performClick();
        assertEquals(MarketingAgreeDialog.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        settings.findViewById(R.id.layout_version).performClick();
        // The version row must start nothing.
        assertNull(shadowOf(settings).getNextStartedActivity());
        settings.findViewById(R.id.btn_back).performClick();
        assertTrue(settings.isFinishing());
    }

    /**
     * Exactly one of the two icons may show select_on, and it must match the stored choice.
     */
    private static void assertChoice(Activity screen, boolean agreed) {
        assertEquals(agreed ? R.drawable.select_on : R.drawable.select_off, resId((ImageView) screen.findViewById(R.id.iv_agree)));
        assertEquals(agreed ? R.drawable.select_off : R.drawable.select_on, resId((ImageView) screen.findViewById(R.id.iv_disagree)));
    }

    /**
     * True while any LoadingDialog is still showing, so tests can check that the spinner is
     * dismissed after a request ends.
     */
    private static boolean spinnerShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog && d.isShowing());
    }

    @Test
    public void marketingChoiceIsSentKeptAndConfirmed() throws Exception {
        // Starts from "not agreed", so the screen must open with the disagree icon selected.
        AppPreferences.setEventAlarm(app, false);
        MarketingAgreeDialog screen = start(MarketingAgreeDialog.class).get();
        assertChoice(screen, false);
        // Moves past the screen's repeat-click guard before the first choice.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Each row holds the code sent to the server, then the expected alert title, the label
        // before the date, and the result line of the alert message.
        String[][] steps = {{"Y", "수신동의 안내", "동의 일시", "수신 동의 처리 완료"}, {"N", "수신거부 안내", "거부 일시", "수신 거부 처리 완료"}};
        for (String[] step : steps) {
            boolean agree = step[0].equals("Y");
            // Keeps the alert shown before this step, so the wait below ends only when a new alert
            // appears.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            screen.findViewById(agree ? R.id.layout_agree : R.id.layout_disagree).performClick();
            screen.findViewById(agree ? R.id.layout_disagree : R.id.layout_agree).performClick(); // within 2 s: ignored
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
            AlertDialog result = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(step[1], shadowOf(result).getTitle().toString());
            // (?s) lets .* cross line breaks; the date must have the fixed digit widths, e.g.
            // 2024년 03월 05일 09시 07분, followed by a newline and the result line.
            assertTrue(shadowOf(result).getMessage().toString().matches(
                    "(?s).*" + step[2] + ": \\d{4}년 \\d{2}월 \\d{2}일 \\d{2}시 \\d{2}분\n처리내용 : " + step[3]));
            assertFalse(spinnerShown());
            assertEquals(agree, AppPreferences.getEventAlarm(app));
            assertChoice(screen, agree);
            // The server must hold the same code, which proves the choice was sent and not only
            // saved on the device.
            assertEquals(step[0], deviceConfig().getString("push_agree_yn"));
            // Moves past the guard again, so the next step's click is not ignored.
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        }
        screen.findViewById(R.id.btn_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void marketingChoiceFailureShowsRetryToastAndKeepsOldChoice() throws Exception {
        // Binds an ephemeral port and closes it right away, which leaves a local port with no
        // listener, so a request to it is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the plain domain is pointed at the closed port; this consent request is expected to
        // use that base.
        AppPreferences.setDomain(app, "http://127.0.0.1:" + closedPort);
        // Starts from "agreed", so the failed attempt to disagree can be told apart from success.
        AppPreferences.setEventAlarm(app, true);
        MarketingAgreeDialog screen = start(MarketingAgreeDialog.class).get();
        assertChoice(screen, true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        screen.findViewById(R.id.layout_disagree).performClick();
        waitFor(() -> "다시 시도하여 주십시요.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(spinnerShown());
        // On failure, both the stored choice and the icons must stay "agreed".
        assertTrue(AppPreferences.getEventAlarm(app));
        assertChoice(screen, true);
    }

    @Test
    public void eventPopupLoadsPushUrlAndCloses() {
        String url = domain + "/mkEtc.do?todo=event&no=7";
        // The popup takes its page from the pushURL extra.
        Intent push = new Intent(app, EventPopupWebActivity.class).putExtra("pushURL", url);
        EventPopupWebActivity popup = Robolectric.buildActivity(EventPopupWebActivity.class, push).setup().get();
        assertEquals(url, shadowOf((WebView) popup.findViewById(R.id.web_main)).getLastLoadedUrl());
        // The close button must finish the popup.
        popup.findViewById(R.id.btn_close_in_push).performClick();
        assertTrue(popup.isFinishing());
    }
}
