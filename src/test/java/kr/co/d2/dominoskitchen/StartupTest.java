package kr.co.d2.dominoskitchen;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlertDialog;

import kr.co.d2.dominoskitchen.util.AppPreferences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StartupTest extends KitchenTestBase {

    @Test
    public void launcherShowsRootingAlertOnThisRootedHost() {
        start(PermissionConfirmActivity.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_alert_rooting_device),
                shadowOf(alert).getMessage().toString());
    }

    @Test
    public void introChecksServerRegistersDeviceAndOpensVideo() throws Exception {
        IntroActivity intro = start(IntroActivity.class).get();
        waitFor(() -> nextStarted(intro) != null);
        assertEquals(IntroVideoActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
        assertTrue(AppPreferences.getRegisterDeviceInfo(intro));
        assertEquals(server.httpBase(), AppPreferences.getDomain(intro));
    }

    @Test
    public void kitchenLoadsPanoramaAndOpensDoors() throws Exception {
        MainActivity main = start(MainActivity.class).get();
        waitFor(() -> main.findViewById(R.id.drawer_layout).getVisibility() == android.view.View.GONE);
    }
}
