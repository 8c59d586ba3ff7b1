/*
 * Robolectric tests that drive the make-pizza screen against the stub server from KitchenTestBase.
 * Each test either seeds the device's pizza on the server with making("addGoods", ...) and
 * continues it, or opens a fresh screen. It then clicks items, rotates the guide's seek bar or
 * drags the table, and checks the bill text, the current stage fragment, the dialogs and toasts,
 * and the goods the server holds. Answers arrive on another thread, so checks on them go through
 * waitFor or idle rather than reading the views at once.
 */
package kr.co.d2.dominoskitchen;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import kr.co.d2.dominoskitchen.ani.CircularSeekBar;
import kr.co.d2.dominoskitchen.e.MakingInfo;
import kr.co.d2.dominoskitchen.make.DoughFragment;
import kr.co.d2.dominoskitchen.make.MakeToppingFragment;
import kr.co.d2.dominoskitchen.make.SourceFragment;
import kr.co.d2.dominoskitchen.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class MakePizzaTest extends KitchenTestBase {
    /**
     * The Robolectric application, taken again before each test because the application is lazily
     * loaded.
     */
    private Application app;

    /**
     * Runs after setUpHost, which has already started the server. The domain preference sends the
     * screen's requests to that server.
     */
    @Before
    public void setUpKitchen() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.setDomain(app, server.httpBase());
        // The gyro is switched off so sensor events cannot scroll the table;
        // gyroButtonSwitchesSensorScrolling switches it on itself.
        AppPreferences.setStateGyroSensor(app, false);
    }

    /** A saved pizza, continued from the dialog. */
    private MakePizzaHomeActivity continued() throws Exception {
        // With "Y" the screen asks whether to continue the saved pizza. Pressing OK keeps the
        // goods, while cancel empties them, as kitchenHotspotKeepsMakingNoAndOffersNewOrContinue
        // checks.
        MakePizzaHomeActivity home = home("Y");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        return home;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the platform fragment in the stage container, so tests can tell which stage is
     * shown: dough, sauce or topping.
     */
    private static Object stage(MakePizzaHomeActivity home) {
        return home.getFragmentManager().findFragmentById(R.id.container_fragment);
    }

    /**
     * There are three overloads because View, Dialog and Activity each declare findViewById
     * separately.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog shownDialog() {
        // An earlier dialog that has been dismissed counts as none, so a wait on a new dialog does
        // not end on an old one.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Picks an item of the stage (its image) and presses one of its controller buttons. */
    private static void pick(MakePizzaHomeActivity home, int item, int image, int button) {
        View v = home.findViewById(item);
        // Clicking the image selects the item, and only then is its controller button pressed.
        v.findViewById(image).performClick();
        v.findViewById(button).performClick();
    }

    /** Turns the guide's seek bar clockwise from 12 o'clock by the given share of a turn, in 5% steps. */
    private static void rotate(MakePizzaHomeActivity home, float turn) {
        CircularSeekBar bar = home.findViewById(R.id.circularSeekBar1);
        // The touch circle is centred on the bar with a radius of 0.8 of half its width. Angle a
        // maps to x = cx + r·sin a and y = cy − r·cos a, so a = 0 is straight above the centre and
        // angles grow clockwise.
        float cx = bar.getWidth() / 2f, cy = bar.getHeight() / 2f, r = cx * 0.8f;
        long t = SystemClock.uptimeMillis();
        // One step is 18°, a twentieth of a turn. For turn 0.8, steps = 16: i = 0 is DOWN at 0°, i
        // = 1..16 are MOVEs up to 288°, and i = 17 is UP, held at 288° by the min.
        int steps = Math.round(turn * 20);
        for (int i = 0; i <= steps + 1; i++) {
            double a = Math.toRadians(Math.min(i, steps) * 18);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events are spaced 20 ms apart from one shared down time, so they read as one
            // continuous gesture.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20L, action, cx + (float) (r * Math.sin(a)), cy - (float) (r * Math.cos(a)), 0);
            bar.onTouchEvent(e);
            e.recycle();
        }
    }

    /** Lets the guide centre on the board, turns it far enough and waits for the stage's completion dialog. */
    private static void roll(MakePizzaHomeActivity home) throws Exception {
        // The pause gives the guide time to centre before the first touch; rotating at once could
        // miss the bar.
        idle(1000);
        rotate(home, 0.8f);
        waitFor(() -> shownDialog() != null);
    }

    private static void drag(MakePizzaHomeActivity home, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // The three events go through the activity, not the table, so the screen's own touch
        // handling does the scrolling.
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void kitchenHotspotKeepsMakingNoAndOffersNewOrContinue() throws Exception {
        MainActivity main = start(MainActivity.class).get();
        // The clock is moved forward before each hotspot click; the test relies on this for the
        // click to start an activity.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        main.clickHotspot(3);
        waitFor(() -> nextStarted(main) != null);
        // getNextStartedActivity takes the intent off the queue, so the second wait sees only the
        // next click's intent.
        Intent first = shadowOf(main).getNextStartedActivity();
        assertEquals(MakePizzaHomeActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("N", first.getStringExtra("saveYn"));
        // The first request answers with the device's making number, and the hotspot click must
        // already have saved that number in preferences.
        assertEquals(making("", "", "", "").getJSONObject("info").getString("making_no"), AppPreferences.getMakingNo(main));

        making("addGoods", "DO", "RPZ800S", "M");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        main.clickHotspot(3);
        waitFor(() -> nextStarted(main) != null);
        Intent saved = shadowOf(main).getNextStartedActivity();
        assertEquals("Y", saved.getStringExtra("saveYn"));
        MakePizzaHomeActivity home = opened(saved);
        // RPZ800S in size M shows as 11,000, the same figure
        // doughIsRolledAddedShownAndLeadsToSauce reaches by rolling.
        assertEquals("11,000", text(home, R.id.tv_bill));
        Dialog ask = shownDialog();
        assertEquals(app.getString(R.string.popup_continue), text(ask, R.id.tv_contents));
        // Cancelling starts a new pizza: the bill drops to 0, the server has no goods, the making
        // number stays and the dough stage opens.
        ask.findViewById(R.id.btn_cancel).performClick();
        waitFor(() -> "0".equals(text(home, R.id.tv_bill)));
        assertTrue(making("", "", "", "").isNull("goods"));
        assertEquals(AppPreferences.getMakingNo(main), making("", "", "", "").getJSONObject("info").getString("making_no"));
        assertTrue(stage(home) instanceof DoughFragment);
    }

    @Test
    public void doughIsRolledAddedShownAndLeadsToSauce() throws Exception {
        MakePizzaHomeActivity home = home("N");
        pick(home, R.id.original_dough, R.id.img_dough, R.id.btn_medium);
        // While the guide is up, the bill is hidden; it comes back once the dough is added.
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_guide_bg).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_bill).getVisibility());
        roll(home);
        TextView bill = home.findViewById(R.id.tv_bill);
        // The bill text is a CharSequence, hence contentEquals.
        waitFor(() -> "11,000".contentEquals(bill.getText()));
        assertNotNull(bill.getAnimation());
        assertEquals(app.getColor(R.color.soft_blue), bill.getCurrentTextColor());
        // After 3 s the bill's animation has ended and been cleared.
        idle(3000);
        assertNull(bill.getAnimation());
        JSONObject dough = making("", "", "", "").getJSONObject("goods").getJSONObject("dough");
        assertEquals("RPZ800S/M", dough.getString("code") + "/" + dough.getString("size"));
        assertEquals("dough_original_complete", AppPreferences.getDoughResourceName(home));
        // imageLayer is read directly from the activity; both layers get the dough image once
        // rolling finishes.
        assertNotNull(home.imageLayer.findViewById(R.id.img_dough_layer).getBackground());
        assertNotNull(home.findViewById(R.id.lastImage).getBackground());
        assertEquals(View.GONE, home.findViewById(R.id.rl_guide_bg).getVisibility());

        Dialog next = shownDialog();
        assertEquals(app.getString(R.string.popup_dough_complete), text(next, R.id.tv_contents));
        next.findViewById(R.id.btn_ok).performClick();
        idle(100);
        assertTrue(stage(home) instanceof SourceFragment);
    }

    @Test
    public void turnsCountAcrossTouchesUntilEnough() throws Exception {
        MakePizzaHomeActivity home = home("N");
        pick(home, R.id.thin_dough, R.id.img_dough, R.id.btn_large);
        // 90° in the first touch does not finish the dough: no dialog, the guide is still shown
        // and the server has no goods. A second touch of 144° brings the total to 234° and
        // completes it, at the large thin dough's price of 14,000.
        idle(1000);
        rotate(home, 0.25f);
        idle(1000);
        assertNull(shownDialog());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_guide_bg).getVisibility());
        assertTrue(making("", "", "", "").isNull("goods"));
        rotate(home, 0.4f);
        waitFor(() -> shownDialog() != null);
        waitFor(() -> "14,000".equals(text(home, R.id.tv_bill)));
    }

    @Test
    public void doughCancelDeletesItAndChangingItUnderASauceResets() throws Exception {
        making("addGoods", "DO", "RPZ800S", "M");
        making("addGoods", "SO", "RTP801", "L");
        MakePizzaHomeActivity home = continued();
        // A saved dough and sauce make the screen open on the topping stage.
        waitFor(() -> stage(home) instanceof MakeToppingFragment);
        home.findViewById(R.id.btn_making_pizza_dough).performClick();
        idle(100);
        pick(home, R.id.original_dough, R.id.img_dough, R.id.btn_cancel);
        // With the dough removed, only the sauce's 1,000 is left on the bill.
        waitFor(() -> "1,000".equals(text(home, R.id.tv_bill)));
        assertTrue(making("", "", "", "").getJSONObject("goods").isNull("dough"));

        pick(home, R.id.napoly_dough, R.id.img_dough, R.id.btn_large);
        // The change is only asked about while a sauce is on the server, and the guide stays
        // hidden until OK is pressed.
        assertEquals(View.GONE, home.findViewById(R.id.rl_guide_bg).getVisibility());
        Dialog ask = shownDialog();
        assertEquals(app.getString(R.string.popup_if_change_dough), text(ask, R.id.tv_contents));
        ask.findViewById(R.id.btn_ok).performClick();
        // OK clears every item: the bill shows 0, the reset toast is shown, the goods are null,
        // the sauce resource name is gone and the guide comes back for the new dough.
        waitFor(() -> "0".equals(text(home, R.id.tv_bill)));
        assertEquals("초기화되었습니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(making("", "", "", "").isNull("goods"));
        assertNull(AppPreferences.getSourceResourceName(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_guide_bg).getVisibility());
    }

    @Test
    public void sauceIsSpreadAddedAndTellsAboutTheCheese() throws Exception {
        making("addGoods", "DO", "RPZ800S", "M");
        MakePizzaHomeActivity home = continued();
        waitFor(() -> stage(home) instanceof SourceFragment);
        pick(home, R.id.beef_source, R.id.img_source, R.id.btn_select);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_guide_bg).getVisibility());
        roll(home);
        waitFor(() -> "12,000".equals(text(home, R.id.tv_bill)));
        assertEquals("RTP801", making("", "", "", "").getJSONObject("goods").getJSONObject("source").getString("code"));
        assertEquals("source_bulgogi_complete", AppPreferences.getSourceResourceName(home));

        Dialog done = shownDialog();
        // The completion message is styled text. Its first of two colour spans uses the cheese
        // colour and covers the cheese's name.
        Spanned msg = (Spanned) ((TextView) done.findViewById(R.id.tv_contents)).getText();
        ForegroundColorSpan[] spans = msg.getSpans(0, msg.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(app.getColor(R.color.alert_default_cheese), spans[0].getForegroundColor());
        assertTrue(msg.subSequence(msg.getSpanStart(spans[0]), msg.getSpanEnd(spans[0])).toString().contains("모차렐라 치즈"));
        done.findViewById(R.id.btn_ok).performClick();
        waitFor(() -> stage(home) instanceof MakeToppingFragment);
    }

    @Test
    public void stagesNotReachedAndChosenItemsAreRefused() throws Exception {
        // On a fresh pizza, the sauce stage, the topping stage and ordering each give a toast
        // naming the missing step, and the screen stays on the dough stage.
        MakePizzaHomeActivity fresh = home("N");
        fresh.findViewById(R.id.btn_making_pizza_source).performClick();
        assertEquals("도우 만들기 완료 후 이용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        fresh.findViewById(R.id.btn_making_pizza_topping).performClick();
        assertEquals("소스 만들기 완료 후 이용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        fresh.findViewById(R.id.btn_order).performClick();
        assertEquals("도우 만들기 완료 후 이용할 수 있습니다.", ShadowToast.getTextOfLatestToast());
        idle(100);
        assertTrue(stage(fresh) instanceof DoughFragment);

        making("addGoods", "DO", "RPZ800S", "M");
        // RTP800 is the saved sauce, so picking tomato_source below is refused as already chosen
        // and no guide is shown.
        making("addGoods", "SO", "RTP800", "L");
        MakePizzaHomeActivity home = continued();
        waitFor(() -> stage(home) instanceof MakeToppingFragment);
        // The topping stage refuses ordering until at least one topping is on the pizza.
        home.findViewById(R.id.btn_order).performClick();
        assertEquals("하나 이상의 토핑이 선택되어야 합니다.", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.btn_making_pizza_source).performClick();
        idle(100);
        assertTrue(stage(home) instanceof SourceFragment);
        pick(home, R.id.tomato_source, R.id.img_source, R.id.btn_select);
        assertEquals(app.getString(R.string.popup_already_selected_item), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, home.findViewById(R.id.rl_guide_bg).getVisibility());
    }

    @Test
    public void billButtonListsGoodsWithTheirSums() throws Exception {
        // The seeded goods include one dough, one sauce, two toppings, the same side twice and one
        // recipe item.
        making("addGoods", "DO", "RPZ800S", "L");
        making("addGoods", "SO", "RTP801", "L");
        making("addGoods", "TP", "RTP835", "M");
        making("addGoods", "TP", "RTP856", "L");
        making("addGoods", "SD", "RSD901", "");
        making("addGoods", "SD", "RSD901", "");
        making("addGoods", "RP", "RRP901", "");
        MakePizzaHomeActivity home = continued();
        // 53,400 is 15,000 for the dough and sauce plus 3,500 for the toppings plus 34,900 added;
        // the asserts below read these three parts.
        waitFor(() -> "53,400".equals(text(home, R.id.tv_bill)));
        View order = home.findViewById(R.id.order_menu);
        home.findViewById(R.id.btn_bill).performClick();
        assertEquals(View.VISIBLE, order.getVisibility());
        assertEquals("오리지널 도우", text(order, R.id.tv_dough_name));
        assertEquals("불고기 소스", text(order, R.id.tv_source_name));
        assertEquals("15,000", text(order, R.id.tv_default_price));
        assertEquals(2, ((ViewGroup) order.findViewById(R.id.layout_detail_topping)).getChildCount());
        assertEquals("3,500", text(order, R.id.tv_topping_price));
        ViewGroup sides = order.findViewById(R.id.layout_detail_side);
        // The side added twice is shown on a single row as a unit price with "(x2개)".
        assertEquals("6,500(x2개)", text(sides.getChildAt(1), R.id.tv_price));
        assertEquals("34,900", text(order, R.id.tv_added_price));
        // The recipe line appears because an RP item was added.
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_recipe_line).getVisibility());
        // A second press of btn_bill hides the list again.
        home.findViewById(R.id.btn_bill).performClick();
        assertEquals(View.GONE, order.getVisibility());
    }

    @Test
    public void billDropsTheRowsOfACancelledSauce() throws Exception {
        making("addGoods", "DO", "RPZ800S", "L");
        making("addGoods", "SO", "RTP801", "L");
        MakePizzaHomeActivity home = continued();
        waitFor(() -> stage(home) instanceof MakeToppingFragment);
        View order = home.findViewById(R.id.order_menu);
        home.findViewById(R.id.btn_bill).performClick();
        assertEquals("불고기 소스", text(order, R.id.tv_source_name));
        // The list is closed before the stage buttons are used again.
        home.findViewById(R.id.btn_bill).performClick();
        home.findViewById(R.id.btn_making_pizza_source).performClick();
        idle(100);
        pick(home, R.id.beef_source, R.id.img_source, R.id.btn_cancel);
        // After the sauce is cancelled, only the large dough's 14,000 is left. The sauce and
        // cheese rows disappear from the bill, but the dough row stays.
        waitFor(() -> "14,000".equals(text(home, R.id.tv_bill)));
        home.findViewById(R.id.btn_bill).performClick();
        assertEquals(View.VISIBLE, order.findViewById(R.id.layout_dough).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.layout_source).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.layout_cheese).getVisibility());
        assertEquals("14,000", text(order, R.id.tv_default_price));
    }

    @Test
    public void billWithoutGoodsSaysSo() throws Exception {
        MakePizzaHomeActivity home = home("N");
        // With no goods the bill shows its empty view instead of the order rows.
        home.findViewById(R.id.btn_bill).performClick();
        View order = home.findViewById(R.id.order_menu);
        assertEquals(View.VISIBLE, order.findViewById(R.id.ll_none_item).getVisibility());
        assertEquals(View.GONE, order.findViewById(R.id.ll_order_contents_layout).getVisibility());
    }

    @Test
    public void orderButtonAsksToCompleteThePizza() throws Exception {
        making("addGoods", "DO", "RPZ800S", "M");
        making("addGoods", "SO", "RTP800", "L");
        making("addGoods", "TP", "RTP835", "M");
        MakePizzaHomeActivity home = continued();
        // The topping list fills in from the answer, so the wait covers both the stage and one
        // loaded topping before the order button is pressed.
        waitFor(() -> stage(home) instanceof MakeToppingFragment && home.getToppingInfoList().size() == 1);
        home.findViewById(R.id.btn_order).performClick();
        Dialog ask = shownDialog();
        assertEquals(app.getString(R.string.popup_pizza_complete), text(ask, R.id.tv_contents));
        // Cancelling only closes the question; the activity does not finish.
        ask.findViewById(R.id.btn_cancel).performClick();
        assertFalse(ask.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void backIsNotSupported() throws Exception {
        MakePizzaHomeActivity home = home("N");
        // Back is refused with a toast and does not finish the activity.
        home.onBackPressed();
        assertEquals("해당 기능은 지원하지 않습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void draggingScrollsTheTableWithinItsEdges() throws Exception {
        MakePizzaHomeActivity home = home("N");
        View table = home.findViewById(R.id.make_layout);
        // Content scrolls against the finger: moving by (−40, −60) sets the scroll to (40, 60).
        drag(home, 200, 300, 160, 240);
        assertEquals(40, table.getScrollX());
        assertEquals(60, table.getScrollY());
        // A rightward drag of 100 is expected to leave scrollX at 40.
        drag(home, 100, 100, 200, 100);
        assertEquals(40, table.getScrollX());
    }

    @Test
    public void gyroButtonSwitchesSensorScrolling() throws Exception {
        ShadowSensorManager sensors = shadowOf((SensorManager) app.getSystemService(SensorManager.class));
        // Both sensors are added so that registering listeners finds them, and a listener on the
        // accelerometer shows the screen is listening.
        Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        sensors.addSensor(accel);
        sensors.addSensor(magnetic);
        // The preference is set before the screen opens, because opening it registers the
        // listeners.
        AppPreferences.setStateGyroSensor(app, true);
        MakePizzaHomeActivity home = home("N");
        assertTrue(sensors.hasListener(home, accel));
        // A magnetic reading is sent first and then gravity along z; from the pair the screen
        // scrolls the table in some direction.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetic, new float[]{0, 20, -40}).build());
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accel, new float[]{0, 0, 9.8f}).build());
        View table = home.findViewById(R.id.make_layout);
        assertTrue(table.getScrollX() > 0 || table.getScrollY() > 0);

        // The button flips the state. The off toast, the removed listeners and the preference
        // reading false show the off state, and a second press registers again.
        home.findViewById(R.id.btn_gyro_onoff).performClick();
        assertEquals(app.getString(R.string.popup_gyro_off_sensor), ShadowToast.getTextOfLatestToast());
        assertFalse(sensors.hasListener(home));
        assertFalse(AppPreferences.getStateGyroSensor(app, true));
        home.findViewById(R.id.btn_gyro_onoff).performClick();
        assertEquals(app.getString(R.string.popup_gyro_on_sensor), ShadowToast.getTextOfLatestToast());
        assertTrue(sensors.hasListener(home, accel));
    }

    @Test
    public void productDbTakesNewRowsAndTheirUpdates() {
        // putInfoToLocalDB inserts a row keyed so that getInfoFromLocalDB finds it by "T900".
        // updateInfoToLocalDB changes that row in place, so the read returns the order 8 of the
        // update, not 7.
        MakingInfo.putInfoToLocalDB(app, new MakingInfo("반죽", "RPZ900S", "L", "시험", "T900", "e", "c", "b", 1, 7));
        MakingInfo.updateInfoToLocalDB(app, new MakingInfo("반죽", "RPZ900S", "L", "시험", "T900", "e", "c", "b", 1, 8));
        MakingInfo row = MakingInfo.getInfoFromLocalDB(app, "T900");
        assertNotNull(row);
        assertEquals(8, row.order);
    }

    @Test
    public void answerWithoutBodyOrCutOffShowsFailure() throws Exception {
        Intent intent = new Intent(app, MakePizzaHomeActivity.class).putExtra("isCallMain", true).putExtra("saveYn", "N");
        // An empty 200 body makes the screen show the failure toast.
        AppPreferences.setDomain(app, answering("HTTP/1.1 200 OK\r\nContent-Length: 0\r\n\r\n"));
        Robolectric.buildActivity(MakePizzaHomeActivity.class, intent).setup();
        waitFor(() -> app.getString(R.string.onFailListener_error_message).equals(ShadowToast.getTextOfLatestToast()));

        // The chunk header declares 0x40 bytes, but only 12 follow before the connection closes. A
        // cut-off body gives the network toast instead.
        AppPreferences.setDomain(app, answering("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n{\"resultCd\":"));
        Robolectric.buildActivity(MakePizzaHomeActivity.class, intent).setup();
        waitFor(() -> app.getString(R.string.connecting_network).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A server on this machine that gives each connection the same raw answer and closes it; its address. */
    private static String answering(String answer) throws IOException {
        // Port 0 takes a free port, the backlog is 50 and it binds to loopback only.
        ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread serving = new Thread(() -> {
            while (true) {
                try (Socket s = socket.accept()) {
                    // Reads one buffer of the request without parsing it, then writes the fixed
                    // answer; try-with-resources closes the socket after each answer.
                    s.getInputStream().read(new byte[8192]);
                    s.getOutputStream().write(answer.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // A failing accept or write ends the loop and the thread.
                    return;
                }
            }
        });
        // As a daemon the thread does not keep the JVM running after the tests.
        serving.setDaemon(true);
        serving.start();
        return "http://127.0.0.1:" + socket.getLocalPort();
    }
}
