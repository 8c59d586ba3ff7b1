/*
 * Side menu shown as a full-screen translucent dialog over an Activity. onCreate inflates the
 * layout, sets this dialog as the click listener of each menu button, and fills in the member ID
 * text and grade badge from AppPreferences. A click goes through onClick, which plays a sound and
 * optionally reports an analytics event. It then starts CommonWebActivity with a page URL (or
 * opens the settings screen), applies a fade transition on the host Activity and dismisses the
 * dialog. setTracker must be called before clicks for events to be sent; without it, navigation
 * still works.
 */
package kr.co.d2.dominoskitchen.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import kr.co.d2.dominoskitchen.CommonWebActivity;
import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.util.AppPreferences;
import kr.co.d2.dominoskitchen.util.RootDetector;
import kr.co.d2.dominoskitchen.util.SoundManager;

public class SlideMenuDialog extends Dialog implements View.OnClickListener {

    private TextView customerIdText;
    private Button settingButton;
    private Button noticeButton;
    private Button eventButton;
    private Button orderSearchButton;
    private Button myRecipeButton;
    private Button myGradeButton;
    private LinearLayout closeButton;
    private ImageView gradeImage;
    public boolean isShow = false;

    private Context context;
    /**
     * Same object as context, cast to Activity so onClick can call overridePendingTransition;
     * because of the cast in the constructors, the dialog must be built with an Activity or a
     * ClassCastException is thrown.
     */
    private Activity pActivity;
    /**
     * Optional analytics tracker; it stays null until setTracker is called, and every send in
     * onClick is guarded by a null check.
     */
    private Tracker mTracker;

    public SlideMenuDialog(Context context) {
        // The translucent, untitled, full-screen theme lets the menu layout cover the whole window
        // while the host Activity shows through wherever the layout leaves the window transparent.
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.pActivity = (Activity) context;
    }

    public SlideMenuDialog(Context context, AttributeSet attrs) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.pActivity = (Activity) context;
    }

    public boolean isShow(boolean show){
        return show;
    }

    /**
     * Every recognized button falls out of the switch to the shared dismiss(), so the menu closes
     * after starting the next screen. An unrecognized view ID returns early and leaves the dialog
     * open. The sound plays first for any click, including unknown IDs.
     */
    @Override
    public void onClick(View v) {
        SoundManager.playDefaultSound();
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_notice:
                if (mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("UtilMenu")
                                    .setAction("PressButton")
                                    .setLabel("Notice")
                                    .build()
                    );
                }
                intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", AppPreferences.getDomain(context) + "/mkEtc.do?todo=news");
                Log.d("=== url : ", AppPreferences.getDomain(context) + "/mkEtc.do?todo=news");
                context.startActivity(intent);
                // Must come right after startActivity so the fade replaces the default activity
                // transition for this launch.
                pActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.btn_event:
                if (mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("UtilMenu")
                                    .setAction("PressButton")
                                    .setLabel("Event")
                                    .build()
                    );
                }
                intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", AppPreferences.getDomain(context) + "/mkEtc.do?todo=event");
                context.startActivity(intent);
                pActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.btn_order_search:
                if (mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("UtilMenu")
                                    .setAction("PressButton")
                                    .setLabel("OrderSearch")
                                    .build()
                    );
                }
                intent = new Intent(context, CommonWebActivity.class);
                // Order history and the grade page are built on getSecurityDomain rather than
                // getDomain.
                intent.putExtra("url", AppPreferences.getSecurityDomain(context) + "/mkOrder.do?todo=myOrder&gubun=1");
                context.startActivity(intent);
                pActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.btn_my_recipe:
                if (mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("UtilMenu")
                                    .setAction("PressButton")
                                    .setLabel("MyRecipe")
                                    .build()
                    );
                }
                intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", AppPreferences.getDomain(context) + "/mkEtc.do?todo=myRecipe");
                context.startActivity(intent);
                pActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.btn_my_grade:
                if (mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("UtilMenu")
                                    .setAction("PressButton")
                                    .setLabel("MyGrade")
                                    .build()
                    );
                }
                intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", AppPreferences.getSecurityDomain(context) + "/mkEtc.do?todo=myLevel");
                context.startActivity(intent);
                pActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.btn_setting:
                if (mTracker != null) {
                    mTracker.send(new HitBuilders.EventBuilder()
                                    .setCategory("UtilMenu")
                                    .setAction("PressButton")
                                    .setLabel("Setting")
                                    .build()
                    );
                }
                // Settings opens UserSettingMenuDialog as an activity, not a web page. CLEAR_TOP
                // with SINGLE_TOP brings an existing instance to the front and clears activities
                // above it, instead of stacking a new copy.
                intent = new Intent(context, UserSettingMenuDialog.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("title", "설정");
                context.startActivity(intent);
                pActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            case R.id.btn_test:
                intent = new Intent(context, CommonWebActivity.class);
                intent.putExtra("url", AppPreferences.getDomain(context) + "/mkEtc.do?todo=test");
                context.startActivity(intent);
                pActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;

            // Closing needs no action of its own; the break leads to the shared dismiss() below.
            case R.id.btn_close:
                break;
            default:
                return;
        }
        dismiss();
    }

    /**
     * Views can only be looked up after setContentView, so every findViewById must stay below it.
     * setMemberId and setMemberGrade run last because they write into customerIdText and
     * gradeImage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.controller_main_slide_menu);
        gradeImage = (ImageView) findViewById(R.id.img_customer_grade);
        customerIdText = (TextView) findViewById(R.id.txt_customer_id);
        noticeButton = (Button) findViewById(R.id.btn_notice);
        eventButton = (Button) findViewById(R.id.btn_event);
        orderSearchButton = (Button) findViewById(R.id.btn_order_search);
        myRecipeButton = (Button) findViewById(R.id.btn_my_recipe);
        myGradeButton = (Button) findViewById(R.id.btn_my_grade);
        settingButton = (Button) findViewById(R.id.btn_setting);
        closeButton = (LinearLayout) findViewById(R.id.btn_close);
        noticeButton.setOnClickListener(this);
        eventButton.setOnClickListener(this);
        orderSearchButton.setOnClickListener(this);
        myRecipeButton.setOnClickListener(this);
        myGradeButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        // The stored ID is decrypted before use; if Decrypt throws, the raw stored value is kept
        // and the error is only logged.
        String memberId = AppPreferences.getMemberID(pActivity);
        try {
            memberId = RootDetector.Decrypt(memberId, "MemberID");
        } catch (Exception e) {
            Log.d("decrpt_excep", "" + e.getMessage());
        }

        // An empty ID (no login) hides the badge with GONE so it takes no space. setMemberGrade
        // below changes only the image for known grades, so a GONE badge stays hidden. For an
        // unknown grade it sets INVISIBLE, even when a member is logged in.
        if ("".equals(memberId))
            gradeImage.setVisibility(View.GONE);
        else
            gradeImage.setVisibility(View.VISIBLE);
        setMemberId();
        setMemberGrade();
    }

    /**
     * Maps the stored grade number to a badge drawable. For example, grade 1 shows level_vip,
     * while grade 5 matches no case and hides the badge with INVISIBLE, which keeps its space in
     * the layout. Visibility is changed only in the default case, so the visible state depends on
     * onCreate having set it first.
     */
    public void setMemberGrade() {
        int grade; // 0: royal; 1: VIP; 2: premium; 9: regular
        grade = AppPreferences.getGrade(context);
        switch (grade) {
            case 0:
                gradeImage.setImageResource(R.drawable.level_royal);
                break;
            case 1:
                gradeImage.setImageResource(R.drawable.level_vip);
                break;
            case 2:
                gradeImage.setImageResource(R.drawable.level_premium);
                break;
            case 9:
                gradeImage.setImageResource(R.drawable.level_regular);
                break;
            default:
                gradeImage.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Repeats the read-and-decrypt from onCreate and shows the result, replacing an empty ID with
     * a login prompt. It can be called again to refresh the text once onCreate has run, since
     * customerIdText is assigned there.
     */
    public void setMemberId() {
        String memberId = AppPreferences.getMemberID(pActivity);
        try {
            memberId = RootDetector.Decrypt(memberId, "MemberID");
        } catch (Exception e) {
            Log.d("decrpt_excep", "" + e.getMessage());
        }
        if ("".equals(memberId)) {
            memberId = "로그인 해 주세요.";
        }
        // The "" + concatenation turns a null ID into the text "null" rather than passing null to
        // setText.
        customerIdText.setText("" + memberId);
    }

    /**
     * Clicks made while no tracker is set still navigate but send no event.
     */
    public void setTracker(Tracker mTracker) {
        this.mTracker = mTracker;
    }
}
