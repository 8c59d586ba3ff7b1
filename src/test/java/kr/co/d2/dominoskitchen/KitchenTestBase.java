package kr.co.d2.dominoskitchen;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

import kitchenstub.KitchenServer;
import kr.co.d2.dominoskitchen.network.ApiConstants;
import kr.co.d2.dominoskitchen.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's part for the tests: media for MediaPlayer, the expansion file in the obb folder, the stub server. */
public abstract class KitchenTestBase {
    /**
     * Static, so one stub server serves every test in the JVM. It is started once and reset before
     * each test.
     */
    protected static KitchenServer server;

    @Before
    public void setUpHost() throws Exception {
        // Robolectric's MediaPlayer needs media info for each source. Every source reports
        // 3,600,000 ms, one hour, so playback does not end within a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3_600_000, 0));
        if (server == null) {
            server = KitchenServer.start(0, 0, System.getProperty("javax.net.ssl.trustStore"), "changeit");
        }
        // Clears what earlier tests left on the server, such as goods added to a pizza.
        server.reset();
        // The system check goes to the stub server too, not only the domain the tests set.
        ApiConstants.SERVER_CHECK_SYSTEM_STATUS_URL = server.systemCheckHost();
        // an installed app is signed: the host gives the package its signature
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature("00")};
        // An external storage dir is registered first so getObbDir has a place to return.
        ShadowEnvironment.addExternalDir("sd0");
        File obbDir = RuntimeEnvironment.getApplication().getObbDir();
        obbDir.mkdirs();
        // REPLACE_EXISTING because the file may be left from an earlier test. Without it,
        // Files.copy throws FileAlreadyExistsException.
        Files.copy(new File("src/main/obb/main.1.kr.co.d2.dominoskitchen.obb").toPath(),
                new File(obbDir, "main.1.kr.co.d2.dominoskitchen.obb").toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Runs the main looper until the condition holds (answers come back from the request thread). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds. Each advances the main looper 100 ms and sleeps 10 ms of real time,
        // so about 5 s real and 50 s of looper time pass before failing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked once more so a condition that became true in the last round still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** A GET on the stub server (path and query): the answer's body. */
    protected static String serverGet(String pathAndQuery) throws Exception {
        try (InputStream in = new URL(server.httpBase() + pathAndQuery).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The device's pizza on the server, through its making action (addGoods puts goods in place). */
    protected static JSONObject making(String action, String gubun, String code, String size) throws Exception {
        // Called with empty fields, as the tests do to read the pizza back.
        String q = "/mkApi.do?todo=making&device_id=" + AppPreferences.getUUID(RuntimeEnvironment.getApplication()) + "&action_code=" + action
                + "&gubun=" + gubun + "&code=" + code + "&size=" + size;
        JSONObject answer = new JSONObject(serverGet(q));
        // Every call made through here must answer resultCd "00", or the test stops at this line.
        assertEquals("00", answer.getString("resultCd"));
        return answer.getJSONObject("resultData");
    }

    /** The make-pizza screen opened from the kitchen, with a saved pizza ("Y") or without ("N"), once its bill is shown. */
    protected static MakePizzaHomeActivity home(String saveYn) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakePizzaHomeActivity.class).putExtra("isCallMain", true).putExtra("saveYn", saveYn);
        return opened(intent);
    }

    protected static MakePizzaHomeActivity opened(Intent intent) throws Exception {
        // setup() takes the activity through create, start and resume.
        MakePizzaHomeActivity home = Robolectric.buildActivity(MakePizzaHomeActivity.class, intent).setup().get();
        TextView bill = home.findViewById(R.id.tv_bill);
        // The bill is filled only after the server's answer, so a non-empty bill means the screen
        // has loaded its goods.
        waitFor(() -> bill.getText().length() > 0);
        return home;
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).peekNextStartedActivity();
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> type) {
        return Robolectric.buildActivity(type).setup();
    }
}
