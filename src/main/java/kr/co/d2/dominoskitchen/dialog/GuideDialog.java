/*
 * Shows a full-screen guide that cannot be cancelled and pages through six inflated layouts in a
 * ViewPager, with a row of six indicator dots kept in step with the selected page. onCreateView
 * builds the adapter, the dots and the close button, then sets up the window. onPageSelected moves
 * the highlight by using currentPage as the index of the previously lit dot. The guide ends either
 * through the close button or by tapping the sixth page; both dismiss the dialog and call
 * zoomMainKitchen on the host, so the host activity must be a MainActivity.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import kr.co.d2.dominoskitchen.MainActivity;
import kr.co.d2.dominoskitchen.R;

public class GuideDialog extends DialogFragment implements ViewPager.OnPageChangeListener{

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private LinearLayout pageMark;
    /**
     * Index of the dot currently drawn as selected; onPageSelected clears this dot before lighting
     * the new one, so it must always match the pager's page.
     */
    private int currentPage = 0;

    /**
     * Uses the View-based instantiateItem and destroyItem overloads, and each page is its own
     * view, so isViewFromObject compares by identity.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;

        public GuidePagerAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // This fixed count must agree with the six dots built in addPageMarks, because
            // onPageSelected indexes the dots by page position.
            return 6;
        }

        @Override
        public Object instantiateItem(View container, int position) {
            View view = null;

            // Positions 0 to 4 each map to their own layout; any other position, which here can
            // only be 5, gets the last layout.
            if(position == 0) {
                view = this.inflater.inflate(R.layout.fragment_main_guide1, null);
            } else if(position == 1) {
                view = this.inflater.inflate(R.layout.fragment_main_guide2, null);
            } else if(position == 2) {
                view = this.inflater.inflate(R.layout.fragment_main_guide3, null);
            } else if(position == 3) {
                view = this.inflater.inflate(R.layout.fragment_main_guide4, null);
            } else if(position == 4) {
                view = this.inflater.inflate(R.layout.fragment_main_guide5, null);
            } else {
                view = this.inflater.inflate(R.layout.fragment_main_guide6, null);
                // Tapping anywhere on the last page ends the guide in the same way as the close
                // button.
                RelativeLayout guideLayout  = (RelativeLayout) view.findViewById(R.id.root_layout);
                guideLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        GuideDialog.this.dismiss();
                        ((MainActivity)getActivity()).zoomMainKitchen();
                    }
                });
            }

            ((ViewPager) container).addView(view,0);
            // The returned view is the key object that isViewFromObject and destroyItem later
            // receive.
            return view;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View v, Object obj) {
            return v == obj;
        }
    }

    /**
     * Removing all views first keeps the row at exactly six dots even if this runs again. The
     * margins are raw pixels, 12 on each side. Only dot 0 starts highlighted, and currentPage is
     * reset to 0 to match the pager's first page.
     */
    private void addPageMarks() {
        pageMark.removeAllViews();

        for(int index = 0 ; index <6 ; index++) {
            ImageView imageView = new ImageView(getActivity());

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = 12;
            lp.rightMargin = 12;

            imageView.setLayoutParams(lp);
            imageView.setBackgroundResource(index == 0 ? R.drawable.paging_on_in_main:  R.drawable.paging_in_main);
            pageMark.addView(imageView);
        }

        currentPage = 0;
    }

    public static GuideDialog newInstance() {
        GuideDialog dialog = new GuideDialog();
        return dialog;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_guide_common, container);

        // The adapter inflates from the activity's context, so this must run while the fragment is
        // attached.
        pagerAdapter = new GuidePagerAdapter(getActivity());
        viewPager = (ViewPager) v.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        // Registers this fragment so that each page change moves the highlighted dot.
        viewPager.setOnPageChangeListener(this);

        pageMark = (LinearLayout) v.findViewById(R.id.page_mark);
        addPageMarks();

        RelativeLayout closeButton = (RelativeLayout) v.findViewById(R.id.ll_guide_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GuideDialog.this.dismiss();
                ((MainActivity)getActivity()).zoomMainKitchen();
            }
        });

        // The window becomes full-screen and transparent with no title; requestFeature has to come
        // before the dialog's content is set, which DialogFragment does after onCreateView
        // returns.
        getDialog().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Back presses and outside taps do nothing, so the guide can only end through the close
        // button or the last page.
        setCancelable(false);

        return v;
    }

    /**
     * Only page selection matters for the dots; scroll progress is ignored.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageSelected(int position) {
        // For example, moving from page 2 to page 3 resets dot 2 to normal, lights dot 3 and
        // stores 3 for the next change.
        pageMark.getChildAt(currentPage).setBackgroundResource(R.drawable.paging_in_main);
        pageMark.getChildAt(position).setBackgroundResource(R.drawable.paging_on_in_main);
        currentPage = position;
    }

    @Override
    public void onStart() {
        super.onStart();
        // By this point DialogFragment's onStart has shown the dialog, so the full-screen size and
        // fade animation apply to the live window; the null check covers a fragment with no
        // dialog.
        Dialog dialog = getDialog();
        if (dialog != null)
        {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
            dialog.getWindow().setWindowAnimations(R.style.dialog_animation_fade);
        }
    }
}
