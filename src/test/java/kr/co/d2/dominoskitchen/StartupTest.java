/*
 * Robolectric tests of app startup: the device UUID, background music that follows activity
 * visibility, the rooting alert, the intro screen's server checks and where each one leads, push
 * URL routing, the intro video, and the kitchen's first and later visits. Tests change fields of
 * the shared test server (maintenance flag, admin UUIDs, latest version) and restoreServer puts
 * them back after each test. Most waits poll with waitFor until an activity starts or an alert
 * appears, because the intro's checks reach the server off the main thread. Device state is then
 * checked through preferences and through the server's stored device configuration.
 */
package kr.co.d2.dominoskitchen;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.VideoView;

import org.junit.After;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;

import kr.co.d2.dominoskitchen.dialog.ChefRecommendationDialog;
import kr.co.d2.dominoskitchen.dialog.GuideDialog;
import kr.co.d2.dominoskitchen.network.ApiConstants;
import kr.co.d2.dominoskitchen.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartupTest extends KitchenTestBase {

    /**
     * Runs after every test, so a maintenance flag, an admin UUID or a newer version set by one
     * test does not change the intro flow of the next.
     */
    @After
    public void restoreServer() {
        server.systemCheck = false;
        server.adminUuids.clear();
        server.latestVersion = "1.0.0";
    }

    @Test
    public void applicationMakesDeviceUuidOnceAndKeepsIt() {
        DominosApplication app = (DominosApplication) RuntimeEnvironment.getApplication();
        // The UUID is created when the application starts, so it must already be non-empty here.
        String uuid = AppPreferences.getUUID(app);
        assertFalse(uuid.isEmpty());
        app.onCreate(); // a restart
        assertEquals(uuid, AppPreferences.getUUID(app));
    }

    @Test
    public void bgmPausesWhenNoActivityIsVisible() {
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker.class, "startedCount", 0); // a fresh process
        ReflectionHelpers.setStaticField(ActivityLifecycleTracker.class, "stoppedCount", 0);
        // Starting the kitchen is expected to start the background music.
        ActivityController<MainActivity> main = start(MainActivity.class);
        // Reaches the private bgmPlayer inside the shared soundPlayer by reflection to read its
        // media state.
        ShadowMediaPlayer bgm = shadowOf((MediaPlayer) ReflectionHelpers.getField(DominosApplication.soundPlayer, "bgmPlayer"));
        assertEquals(ShadowMediaPlayer.State.STARTED, bgm.getState());
        // Once the only visible activity stops, the music must pause rather than keep playing.
        main.pause().stop();
        assertEquals(ShadowMediaPlayer.State.PAUSED, bgm.getState());
        bgm.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // a wrong call fails, as on a phone
        // Stops the music while it is paused; resuming the kitchen must still bring it back to
        // STARTED, not leave the player in an invalid state.
        DominosApplication.soundPlayer.stopBGM();
        main.start().resume(); // the kitchen starts the music again
        assertEquals(ShadowMediaPlayer.State.STARTED, bgm.getState());
    }

    @Test
    public void launcherShowsRootingAlertOnThisRootedHost() {
        // Running on the test host, the launcher's root check is expected to trip, so the latest
        // alert must carry the rooting message.
        start(PermissionConfirmActivity.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_alert_rooting_device),
                shadowOf(alert).getMessage().toString());
    }

    @Test
    public void introChecksServerRegistersDeviceOnceRecordsConsentAndOpensVideo() throws Exception {
        IntroActivity intro = start(IntroActivity.class).get();
        // The intro goes on only after its server checks finish, so the test polls until some
        // activity has been started.
        waitFor(() -> nextStarted(intro) != null);
        assertEquals(IntroVideoActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        // A successful check stores the server's domain and the chef popup image URL, and marks
        // the device as registered and the marketing consent as recorded.
        assertEquals(server.httpBase(), AppPreferences.getDomain(intro));
        assertEquals(server.popupImgUrl, AppPreferences.getChefPizza(intro));
        assertTrue(AppPreferences.getRegisterDeviceInfo(intro) && AppPreferences.getConfirmMarketing(intro));
        String uuid = AppPreferences.getUUID(intro);
        String device = deviceConfig(uuid);
        // The message argument prints the whole configuration if the check fails; a first start
        // must record push consent as "N" with a date.
        assertTrue(device, device.contains("\"push_agree_yn\":\"N\"") && device.contains("push_agree_date"));

        server.reset(); // the next start sends neither again: the server stays without the device
        // Clears the queued intents, so the wait below ends only on the second intro's start.
        shadowOf(intro).clearNextStartedActivities();
        IntroActivity again = start(IntroActivity.class).get();
        waitFor(() -> nextStarted(again) != null);
        // After the reset, the server gives this uuid the same response code as before any
        // registration, which shows that neither registration nor consent was sent again.
        assertTrue(deviceConfig(uuid).contains("\"resultCd\":\"20\""));
    }

    @Test
    public void pushEventUrlOpensEventPageAfterTheChecks() throws Exception {
        String url = server.httpBase() + "/event.html";
        // A pushURL extra makes the intro open that page instead of the video once its checks
        // pass.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), IntroActivity.class).putExtra("pushURL", url);
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, push).setup().get();
        waitFor(() -> nextStarted(intro) != null);
        Intent next = nextStarted(intro);
        assertEquals(CommonWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        // The event flag marks the web page as opened from a push.
        assertTrue(next.getBooleanExtra("event", false));
    }

    @Test
    public void maintenanceShowsServersMessageAndItsButtonEndsTheApp() throws Exception {
        // Makes the server report maintenance, which must stop the intro at an alert.
        server.systemCheck = true;
        IntroActivity intro = start(IntroActivity.class).get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("서비스 종료", shadowOf(alert).getTitle().toString());
        assertEquals(server.systemCheckMsg, shadowOf(alert).getMessage().toString());
        // The alert's only action is the negative button, which must finish the intro without
        // starting anything.
        alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.isFinishing());
        assertNull(nextStarted(intro));
    }

    @Test
    public void adminDeviceChoosesDevDomainAndGoesOn() throws Exception {
        // Listing this device's UUID as an admin makes the intro ask which domain to use before it
        // goes on.
        server.adminUuids.add(AppPreferences.getUUID(RuntimeEnvironment.getApplication()));
        IntroActivity intro = start(IntroActivity.class).get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog domains = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, domains.getItems().length);
        // Item 1 must select the local development domain on the server's HTTP port.
        domains.clickOnItem(1);
        waitFor(() -> nextStarted(intro) != null);
        assertEquals("http://localhost:" + server.httpPort(), AppPreferences.getDomain(intro));
        assertEquals(IntroVideoActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
    }

    @Test
    public void updateNeededShowsAlertWhoseButtonOpensMarket() throws Exception {
        // A latest version above the installed 1.0.0 makes the intro demand an update.
        server.latestVersion = "9.0.0";
        IntroActivity intro = start(IntroActivity.class).get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(server.updateMsg, shadowOf(alert).getMessage().toString());
        // The positive button must open the store page for the server's update path.
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=" + server.updatePath, nextStarted(intro).getDataString());
    }

    @Test
    public void unreachableServerShowsFailureAlert() throws Exception {
        // Binds an ephemeral loopback port and closes it when the block ends, so the status URL
        // points at a port with no listener.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            ApiConstants.SERVER_CHECK_SYSTEM_STATUS_URL = "127.0.0.1:" + closed.getLocalPort() + "/";
        }
        IntroActivity intro = start(IntroActivity.class).get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // A failed status check shows the connecting_network message, and its positive button
        // finishes the intro.
        assertEquals(intro.getString(R.string.connecting_network), shadowOf(alert).getMessage().toString());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(intro.isFinishing());
    }

    @Test
    public void introVideoPlaysAndSkipOrItsEndOpensKitchen() {
        IntroVideoActivity video = start(IntroVideoActivity.class).get();
        VideoView view = video.findViewById(R.id.videoView);
        // The video plays from the raw intro resource, addressed by package name and resource id.
        assertEquals("android.resource://" + video.getPackageName() + "/" + R.raw.intro, shadowOf(view).getVideoURIString());
        assertTrue(view.isPlaying());
        // Skipping must open the kitchen and finish the video screen.
        video.findViewById(R.id.btn_movie_skip).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());
        assertTrue(video.isFinishing());

        IntroVideoActivity ended = start(IntroVideoActivity.class).get();
        // Calls the completion listener by hand to play out the video's end; null stands for the
        // player, which the listener is not expected to use.
        shadowOf((VideoView) ended.findViewById(R.id.videoView)).getOnCompletionListener().onCompletion(null);
        assertEquals(MainActivity.class.getName(), shadowOf(ended).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ended.isFinishing());
    }

    @Test
    public void kitchenLoadsPanoramaOpensDoorsAndShowsGuideFirstTime() throws Exception {
        MainActivity main = start(MainActivity.class).get();
        waitFor(() -> main.findViewById(R.id.drawer_layout).getVisibility() == View.GONE);
        // At least one hotspot must load with the panorama.
        assertFalse(main.getHotspots().isEmpty());
        Fragment guide = main.getFragmentManager().findFragmentByTag("");
        assertTrue(guide instanceof GuideDialog && ((GuideDialog) guide).getDialog().isShowing());
        // The first-run guide has six pages, unlike the two-page guides opened from the info
        // buttons.
        assertEquals(6, ((ViewPager) guide.getView().findViewById(R.id.pager)).getAdapter().getCount());
        // The guide is marked as seen, so later starts skip it.
        assertTrue(AppPreferences.getGuideInMain(main, false));
    }

    @Test
    public void kitchenLaterShowsChefsRecommendationThenZoomsAndToasts() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Marks the guide as already seen and sets the chef image URL, so this start shows the
        // chef's recommendation instead.
        AppPreferences.setGuideInMain(app, true);
        AppPreferences.setChefPizza(app, server.httpBase() + "/img/chef_popup.png");
        MainActivity main = start(MainActivity.class).get();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChefRecommendationDialog);
        Dialog chef = ShadowDialog.getLatestDialog();
        waitFor(() -> chef.findViewById(R.id.progressBar).getVisibility() == View.GONE); // its image came
        // No toast may appear while the chef popup is open; the sensor toast comes only after it
        // closes.
        assertNull(ShadowToast.getLatestToast());
        chef.findViewById(R.id.btn_close).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(2, main.getCamera().getZoomLevel()); // Build.MODEL "robolectric"
        // Without a gyro sensor on the test device, closing the popup toasts the "not supported"
        // message.
        assertEquals(main.getString(R.string.pupup_main_at_first_not_supported_sensor), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the raw JSON text, so tests can check fields with substring matches, even when the
     * response is an error without resultData.
     */
    private static String deviceConfig(String uuid) throws Exception {
        return serverGet("/mkApi.do?todo=getDeviceConfig&uuid=" + uuid);
    }
}
