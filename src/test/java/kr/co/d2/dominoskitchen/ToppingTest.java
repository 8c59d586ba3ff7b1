/*
 * Checks the pizza kitchen's topping stage against the test server. Each test first runs open,
 * which makes a new making on the server with dough, tomato sauce and any given toppings, then
 * starts MakePizzaHomeActivity on it. The helpers choose, chooseAndShake and click drive the
 * screen's controls and accelerometer. The results are read back from the screen through bill, the
 * toasts and dialogs, and from the server's own record of the making through api.
 */
package kr.co.d2.dominoskitchen;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.d2.dominoskitchen.dialog.MakingInfoDialog;
import kr.co.d2.dominoskitchen.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ToppingTest extends KitchenTestBase {
    private static final int[] TOPPINGS = {R.id.topping_onion, R.id.topping_pimang, R.id.topping_mushroom, R.id.topping_corn,
            R.id.topping_olive, R.id.topping_pineapple, R.id.topping_bacon, R.id.topping_pepperoni, R.id.topping_ham,
            R.id.topping_cajun, R.id.topping_beef, R.id.topping_cheddar_cheese, R.id.topping_mozzarella_cheese};
    private Context app;
    private Sensor accelerometer;
    private MakePizzaHomeActivity kitchen;

    /**
     * Runs before each test, and so before open starts the kitchen. The kitchen's sensor manager
     * must already list an accelerometer when it starts, and AppPreferences' domain must point at
     * the test server, since api and the app both send their requests there.
     */
    @Before
    public void phoneHasAccelerometer() {
        app = RuntimeEnvironment.getApplication();
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
        AppPreferences.setDomain(app, server.httpBase());
    }

    /**
     * Thirteen controllers with three size buttons each give 169 checks per tap. After tapping one
     * topping's image, only that controller shows its size buttons, and the other controllers have
     * all closed theirs.
     */
    @Test
    public void eachToppingOffersSizesAndShakingDropsTheChosenOne() throws Exception {
        open("L");
        for (int id : TOPPINGS) {
            View controller = kitchen.findViewById(id);
            click(controller.findViewById(R.id.img_topping));
            for (int other : TOPPINGS) {
                for (int size : new int[]{R.id.btn_small, R.id.btn_medium, R.id.btn_large}) {
                    assertEquals(other == id, kitchen.findViewById(other).findViewById(size).getVisibility() == View.VISIBLE);
                }
            }
        }
        chooseAndShake(R.id.topping_onion, R.id.btn_small);
        // The server's making shows the choice as code RTP805 with size S. The screen's bill and
        // the saved layer resource agree with it.
        assertTrue(making().contains("\"code\":\"RTP805\",\"size\":\"S\""));
        assertEquals("14,500", bill());
        assertEquals("topping_onion_s_complete", AppPreferences.getTopping1ResourceName(kitchen));
        assertNotNull(kitchen.findViewById(R.id.img_topping1_layer).getBackground());
        // The toast comes only once the drop animation has run, so the looper is idled a second
        // before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.popup_after_animation), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Starts on medium dough with the same topping already at S. Large is refused for the dough's
     * size, and picking S again is refused as already chosen. M replaces S, and cancel removes the
     * code.
     */
    @Test
    public void sizeRulesOnMediumDoughAndCancel() throws Exception {
        open("M", "RTP805:S");
        choose(R.id.topping_onion, R.id.btn_large);
        assertEquals(app.getString(R.string.popup_cant_topping_large_because_dough_size), ShadowToast.getTextOfLatestToast());
        choose(R.id.topping_onion, R.id.btn_small);
        assertEquals(app.getString(R.string.popup_already_selected_item), ShadowToast.getTextOfLatestToast());
        chooseAndShake(R.id.topping_onion, R.id.btn_medium);
        // showedToast rather than the latest toast, as the size change may not be the last toast
        // shown.
        assertTrue(ShadowToast.showedToast(app.getString(R.string.popup_change_size)));
        assertTrue(making().contains("\"code\":\"RTP805\",\"size\":\"M\""));
        // Cancelling drops the bill from 12,000 to 11,000: 1,000, the medium price the info dialog
        // in infoButtonShowsCatalogueDetails shows for the same topping. The bill updates only
        // after the server answers, so it is waited for.
        assertEquals("12,000", bill());
        choose(R.id.topping_onion, R.id.btn_cancel);
        waitFor(() -> "11,000".equals(bill()));
        assertFalse(making().contains("RTP805"));
    }

    @Test
    public void eighthToppingIsRefused() throws Exception {
        // Seven toppings are already on large dough, so this eighth choice is refused. The refusal
        // leaves the guide background hidden and adds nothing to the server's making.
        open("L", "RTP805:S", "RTP808:S", "RTP811:S", "RTP814:S", "RTP817:S", "RTP823:S", "RTP832:S");
        choose(R.id.topping_ham, R.id.btn_small);
        assertEquals(app.getString(R.string.popup_topping_limit_count), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, kitchen.findViewById(R.id.rl_guide_bg).getVisibility());
        assertFalse(making().contains("RTP838"));
    }

    @Test
    public void completeDialogOpensMakingComplete() throws Exception {
        // With dough, sauce and a topping on the server, the order button offers completion. OK
        // starts MakingCompleteActivity and finishes the kitchen.
        open("L", "RTP835:M");
        click(kitchen.findViewById(R.id.btn_order));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.popup_pizza_complete), ((TextView) dialog.findViewById(R.id.tv_contents)).getText().toString());
        click(dialog.findViewById(R.id.btn_ok));
        assertEquals(MakingCompleteActivity.class.getName(), nextStarted(kitchen).getComponent().getClassName());
        assertTrue(kitchen.isFinishing());
    }

    @Test
    public void infoButtonShowsCatalogueDetails() throws Exception {
        // The info dialog loads its catalogue text and image asynchronously, hence the waits. The
        // expected weights and prices come from the test server's catalogue.
        open("L");
        choose(R.id.topping_onion, R.id.btn_info);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MakingInfoDialog);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("양파", text(info, R.id.tv_title));
        assertEquals("아삭하고 달콤한 생양파 슬라이스입니다.", text(info, R.id.tv_making_descript));
        assertEquals("20g", text(info, R.id.tv_weight_small));
        assertEquals("1,000 원", text(info, R.id.tv_price_medium));
        assertEquals("40g", text(info, R.id.tv_weight_large));
        assertEquals("1,500 원", text(info, R.id.tv_price_large));
        waitFor(() -> ((ImageView) info.findViewById(R.id.img_making_detail)).getDrawable() instanceof BitmapDrawable); // its content, as when cached
    }

    /** Dough RPZ800S of the size and tomato sauce (and toppings "code:size") on the server, then the kitchen as the edit button opens it. */
    private void open(String doughSize, String... toppings) throws Exception {
        // checkMakingInfo returns a new making number in its JSON. It is stored before the calls
        // below, because api reads it back from AppPreferences for every request.
        Matcher no = Pattern.compile("\"making_no\":\"(\\d+)\"").matcher(api("checkMakingInfo", ""));
        assertTrue(no.find());
        AppPreferences.setMakingNo(app, no.group(1));
        api("making", "&action_code=addGoods&gubun=DO&code=RPZ800S&size=" + doughSize);
        api("making", "&action_code=addGoods&gubun=SO&code=RTP800&size=L");
        // Each "code:size" becomes query fields, e.g. "RTP805:S" gives "&code=RTP805&size=S".
        for (String t : toppings) {
            api("making", "&action_code=addGoods&gubun=TP&code=" + t.replace(":", "&size="));
        }
        Intent intent = new Intent(app, MakePizzaHomeActivity.class).putExtra("isCallMain", false).putExtra("saveYn", "Y");
        kitchen = Robolectric.buildActivity(MakePizzaHomeActivity.class, intent).setup().get();
        // The topping controllers appear only after the activity has loaded its stage, so the test
        // waits until they exist.
        waitFor(() -> kitchen.findViewById(R.id.topping_onion) != null);
        click(kitchen.findViewById(R.id.btn_gyro_onoff));   // gyro off: the kitchen scrolls to the board by itself
    }

    private void choose(int topping, int button) {
        click(kitchen.findViewById(topping).findViewById(R.id.img_topping));
        click(kitchen.findViewById(topping).findViewById(button));
    }

    /**
     * The bill is read before the choice so the wait at the end lasts until the server-confirmed
     * price replaces it. A still reading followed by a strong one on all three axes makes a large
     * change between two samples.
     */
    private void chooseAndShake(int topping, int size) throws Exception {
        String before = bill();
        choose(topping, size);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shake(0f);
        shake(60f);
        waitFor(() -> !before.equals(bill()));
    }

    private void shake(float value) throws InterruptedException {
        Thread.sleep(150);   // the kitchen reads the accelerometer at most every 100 ms (System.currentTimeMillis)
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[]{value, value, value}).build());
    }

    private String bill() {
        return ((TextView) kitchen.findViewById(R.id.tv_bill)).getText().toString();
    }

    private String making() throws Exception {
        return api("making", "");
    }

    /**
     * more is either empty or starts with "&", so it appends further query fields after making_no.
     */
    private String api(String todo, String more) throws Exception {
        return serverGet("/mkApi.do?todo=" + todo + "&device_id=" + AppPreferences.getUUID(app)
                + "&making_no=" + AppPreferences.getMakingNo(app) + more);
    }

    /**
     * performClick returns false when the view has no click listener, so the assertion fails for a
     * control that does nothing. Idling then runs whatever the click posted.
     */
    private static void click(View v) {
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
