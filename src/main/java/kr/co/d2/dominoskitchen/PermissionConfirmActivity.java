/*
 * Gate screen shown before IntroActivity that takes the user through consent and runtime
 * permissions. onCreate reads three stored flags; if RootDetector.checkRcDevice reports true, it
 * only shows a blocking alert. On Android M and later, requestNextPermission chains the
 * phone-state request (1001) and the storage request (1003) after the agree tap, or at once when
 * consent was already given, and skips any permission already stored as granted.
 * onRequestPermissionsResult moves from one step to the next; below M only the agree tap is
 * needed. Denying 1001 ends the activity, while 1003 reaches IntroActivity whether or not it is
 * granted.
 */
package kr.co.d2.dominoskitchen;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.RootDetector;

public class PermissionConfirmActivity extends Activity {

    private View backgroundView;

    /**
     * Snapshots taken in onCreate; requestNextPermission decides from these rather than from live
     * preferences, and they are not updated after a grant.
     */
    private boolean mainPermissionConfirmed;
    private boolean callPermissionGranted;
    private boolean mediaPermissionGranted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_confirm);

        backgroundView = findViewById(R.id.layout_background);

        mainPermissionConfirmed = AppPreferences.getPermissionConfirmMain(this);
        callPermissionGranted = AppPreferences.getPermissionCall(this);
        mediaPermissionGranted = AppPreferences.getPermissionMedia(this);

        // Returns before any agree listener is set, so confirming the alert is the only way on.
        if (RootDetector.checkRcDevice(getApplicationContext())) {
            showRootingDialog();
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Until consent is stored, nothing proceeds before view_agree is tapped; consent is
            // saved first, so later launches skip the wait.
            if (!mainPermissionConfirmed) {
                findViewById(R.id.view_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPreferences.setPermissionConfirmMain(PermissionConfirmActivity.this, true);
                        requestNextPermission(1001);
                    }
                });
            } else {
                requestNextPermission(1001);
            }
        } else {
            if (!mainPermissionConfirmed) {
                findViewById(R.id.view_agree).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppPreferences.setPermissionConfirmMain(PermissionConfirmActivity.this, true);
                        goToIntro();
                    }
                });
            } else {
                goToIntro();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1001:
                // Only the first result is checked, and an empty array, as after an interrupted
                // request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    AppPreferences.setPermissionCall(this, true);
                    requestNextPermission(1003);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.title_alert)
                            .setCancelable(false)
                            .setMessage(R.string.msg_permission_required_call)
                            .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The dialog cannot be cancelled, so confirming it is the only
                                    // way out; finish runs 500 ms after the tap.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            finish();
                                        }
                                    }, 500);
                                }
                            })
                            .show();
                }
                break;
            case 1003:
                // Of the two storage permissions, only the first entry, READ_EXTERNAL_STORAGE,
                // decides whether the grant is stored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    AppPreferences.setPermissionMedia(this, true);
                goToIntro();
                break;
        }
    }

    /**
     * Codes serve as step names and as request codes, so each result returns to the matching case;
     * 1001 passes to 1003 when already granted, 1003 passes to goToIntro, and each asked step sets
     * its own background image.
     */
    private void requestNextPermission(int code) {
        switch (code) {
            case 1001: {
                if (!callPermissionGranted) {
                    backgroundView.setBackgroundResource(R.drawable.permission_step_call);
                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_PHONE_STATE
                    }, 1001);
                } else {
                    requestNextPermission(1003);
                }
                break;
            }
            case 1003: {
                if (!mediaPermissionGranted) {
                    backgroundView.setBackgroundResource(R.drawable.permission_step_media);

                    ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    }, 1003);
                } else {
                    goToIntro();
                }
                break;
            }
        }
    }

    /**
     * Uncancellable alert whose confirm button opens a web page through ACTION_VIEW and closes
     * this activity.
     */
    private void showRootingDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_alert)
                .setMessage(R.string.msg_alert_rooting_device)
                .setCancelable(false)
                .setPositiveButton(R.string.action_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://web.kitchenapp.example/"));
                        startActivity(intent);
                        finish();
                    }
                })
                .show();
    }

    private void goToIntro() {
        startActivity(new Intent(PermissionConfirmActivity.this, IntroActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }
}
