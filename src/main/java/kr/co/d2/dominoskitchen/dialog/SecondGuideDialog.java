/*
 * Shows a second full-screen, non-cancelable guide with two swipeable pages built from the third
 * and fourth guide layouts, a dot per page, and a close area that dismisses it. It works like
 * MainGuideDialog and differs only in the page layouts. onCreateView wires the pager, the adapter,
 * the page listener and the dots, and onStart then sizes the window to the full screen with a fade
 * animation. currentPage links onPageSelected to initPageMarks and must always point at the
 * highlighted dot. The count of 2 is repeated in the adapter and in the dot loop.
 */
package kr.co.d2.dominoskitchen.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.co.d2.dominoskitchen.R;

public class SecondGuideDialog extends DialogFragment implements OnPageChangeListener {

    private ViewPager pager;
    private SecondGuidePagerAdapter pagerAdapter;
    private int currentPage = 0;
    private LinearLayout pageMark;

    /**
     * The fragment is created with no arguments bundle.
     */
    public static SecondGuideDialog newInstance() {
        SecondGuideDialog instance = new SecondGuideDialog();

        return instance;
    }

    @Override
    @SuppressLint("NewApi")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.dialog_guide_common, container);

        pagerAdapter = new SecondGuidePagerAdapter(getActivity());

        pager = (ViewPager) rootView.findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        // Without this listener the dots would stay on their initial state while the pages change.
        pager.setOnPageChangeListener(this);

        /* 하단 페이지마크 추가 */
        pageMark = (LinearLayout) rootView.findViewById(R.id.page_mark);
        // Must follow the lookup of pageMark, because it replaces that layout's children.
        initPageMarks();

        RelativeLayout ll_guide_close = (RelativeLayout) rootView.findViewById(R.id.ll_guide_close);
        ll_guide_close.setVisibility(View.VISIBLE);
        ll_guide_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        /* 풀스크린 모드 */
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The transparent window background leaves all drawing to the guide layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        setCancelable(false); // 백버튼 입력으로 다이얼로그가 사라지지 않도록 설정

        return rootView;
    }

    /**
     * Inflates each of its two pages on demand and removes it when the pager discards it, so
     * nothing is cached between swipes.
     */
    private class SecondGuidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;

        public SecondGuidePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            // The key returned by instantiateItem is the page view itself, so a page matches by
            // identity.
            return v == obj;
        }

        @Override
        public Object instantiateItem(View pager, int position) {
            View v;
            // Position 0 shows the third guide layout; position 1, the only other position with a
            // count of 2, shows the fourth.
            if(position == 0) {
                v = inflater.inflate(R.layout.fragment_main_guide3, null);
            } else {
                v = inflater.inflate(R.layout.fragment_main_guide4, null);
            }
            ((ViewPager) pager).addView(v, 0);
            return v;
        }

        @Override
        public void destroyItem(View pager, int position, Object view) {
            ((ViewPager) pager).removeView((View) view);
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int page) {
        // Example: going back from page 1 to page 0 resets dot 1 to the plain drawable, highlights
        // dot 0, and stores 0 in currentPage. The page index must be below the dot count.
        pageMark.getChildAt(currentPage).setBackgroundResource(R.drawable.paging_in_main);
        pageMark.getChildAt(page).setBackgroundResource(R.drawable.paging_on_in_main);
        currentPage = page;
    }

    /* 하단 페이지마크 설정 */
    private void initPageMarks() {
        // Rebuilding from empty keeps exactly two dots each time the view is created.
        pageMark.removeAllViews();
        for(int i = 0; i < 2; i++) {
            ImageView imgView = new ImageView(getActivity());
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The margins are in pixels, giving 24 px between neighbouring dots.
            layoutParam.leftMargin = 12;
            layoutParam.rightMargin = 12;
            imgView.setLayoutParams(layoutParam);

            if(i == 0) {
                imgView.setBackgroundResource(R.drawable.paging_on_in_main);
            } else {
                imgView.setBackgroundResource(R.drawable.paging_in_main);
            }

            pageMark.addView(imgView);
        }

        // Matches the highlighted first dot, so the next page change clears the right one.
        currentPage = 0;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        // If no dialog is attached, the window sizing and animation are skipped.
        if (dialog != null) {
            // Fills the screen in both directions and fades the window in and out.
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }

}
