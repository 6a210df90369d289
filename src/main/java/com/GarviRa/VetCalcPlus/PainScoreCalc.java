/*
 * Runs a six-question pain score as a swipeable sequence of seven pages, where the radio buttons
 * on each page call one onPress handler. Each handler stores the chosen option's index in a score
 * field and moves the pager forward. Every field starts at 9, which getResults treats as
 * unanswered. A yes/no page decides whether the B1 question is asked, and that sets the maximum to
 * 20 or 24. The last answer calls getResults, which either returns the user to the first
 * unanswered page or sums the fields and opens Results with the score, maximum and a banded
 * comment.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class PainScoreCalc extends MainActivities {

    /**
     * 9 marks a question with no answer yet; it lies above every real option index (0 to 5), so
     * getResults can tell the two apart.
     */
    private int A1 = 9;
    private int A2 = 9;
    private int B1 = 9;
    private int C1 = 9;
    private int D1 = 9;
    private int D2 = 9;
    /**
     * Maximum possible score, shown as "score out of total": the top index of each question gives
     * 3+4+4+5+4+4 = 24, or 20 when B1 and its 4 points are left out.
     */
    private int total;

    // Pager pages, one layout per page
    // To add pages add the layout to CustomPagerEnum
    public enum CustomPagerEnum {

        //                     title string resource      layout resource
        ONE(R.string.garvira, R.layout.pain1),
        /**
         * Entry order is the page index: ONE is page 0 and THREE (painno) is page 2. getResults
         * and the handlers' nextPage offsets depend on these positions, so inserting or reordering
         * entries shifts where they land.
         */
        TWO(R.string.garvira, R.layout.pain2),
        THREE(R.string.garvira, R.layout.painno),
        FOUR(R.string.garvira, R.layout.pain3),
        FIVE(R.string.garvira, R.layout.pain4),
        SIX(R.string.garvira, R.layout.pain5),
        SEVEN(R.string.garvira, R.layout.pain6);

        private final int mTitleResId;
        private final int mLayoutResId;

        // Constructor
        CustomPagerEnum(int titleResId, int layoutResId) {
            mTitleResId = titleResId;
            mLayoutResId = layoutResId;
        }
        public int getTitleResId() {
            return mTitleResId;
        }
        public int getLayoutResId() {
            return mLayoutResId;
        }

    }

    // Class to provide page views
    public class CustomPagerAdapter extends PagerAdapter {

        /**
         * Used only to obtain a LayoutInflater for each page.
         */
        private final Context mContext;
        public CustomPagerAdapter(Context context) {mContext = context;}

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup collection, int position) {
            // The position indexes straight into the enum; this stays in range because getCount
            // returns the length of the same array.
            CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // Inflated without attaching and then added by hand, so the page view itself can be
            // returned as the key; destroyItem removes that same view.
            ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), collection, false);
            collection.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup collection, int position, @NonNull Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return CustomPagerEnum.values().length;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the page view as its key, so an identity check is enough to
            // match a page to its key.
            return view == object;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paged_view);
        setActionBar(R.string.painhead);

        CustomPagerAdapter mCustomPagerAdapter = new CustomPagerAdapter(this);
        ViewPager mViewPager = findViewById(R.id.viewpager);
        mViewPager.setAdapter(mCustomPagerAdapter);
        TabLayout pagerTabs  = findViewById(R.id.tabDots);
        // With autoRefresh true, the tab indicator follows the adapter's page count and the
        // pager's current page.
        pagerTabs.setupWithViewPager(mViewPager, true);

    }

    /**
     * Maps the pressed radio button to option index 0–3. An unmatched id leaves A1 unchanged but
     * still advances one page.
     */
    public void onPressA1(View v) {
        // get the selection
        switch (v.getId()) {
            case R.id.radio_a1_1 :
                A1 = 0;
                break;
            case R.id.radio_a1_2 :
                A1 = 1;
                break;
            case R.id.radio_a1_3 :
                A1 = 2;
                break;
            case R.id.radio_a1_4 :
                A1 = 3;
                break;
            default :
                break;
        }
        nextPage(1);
    }

    public void onPressA2(View v) {
        // get the selection
        switch (v.getId()) {
            case R.id.radio_a2_1 :
                A2 = 0;
                break;
            case R.id.radio_a2_2 :
                A2 = 1;
                break;
            case R.id.radio_a2_3 :
                A2 = 2;
                break;
            case R.id.radio_a2_4 :
                A2 = 3;
                break;
            case R.id.radio_a2_5 :
                A2 = 4;
                break;
            default :
                break;
        }
        nextPage(1);
    }
    /**
     * The branch page is index 2. The first option skips B1: it fixes B1 at 0, sets total to 20
     * and jumps two pages, from 2 to 4, past the B1 page. The second option goes on to page 3 and
     * sets total to 24.
     */
    public void onPressChk(View v) {
        // get the selection
        switch (v.getId()) {
            case R.id.radio_chk_1 :
                nextPage(2);
                total = 20;
                B1 = 0;
                break;
            case R.id.radio_chk_2 :
                nextPage(1);
                total = 24;
                break;
            default :
                break;
        }
    }

    /**
     * Answering B1 means the 24-point scale, so total is set to 24 here even if the skip branch
     * set it to 20 earlier.
     */
    public void onPressB1(View v) {
        // get the selection
        switch (v.getId()) {
            case R.id.radio_b1_1 :
                B1 = 0;
                break;
            case R.id.radio_b1_2 :
                B1 = 1;
                break;
            case R.id.radio_b1_3 :
                B1 = 2;
                break;
            case R.id.radio_b1_4 :
                B1 = 3;
                break;
            case R.id.radio_b1_5 :
                B1 = 4;
                break;
            default :
                break;
        }
        total = 24;
        nextPage(1);
    }

    /**
     * C1 has six options, indexes 0–5, the widest range of any question.
     */
    public void onPressC1(View v) {
        // get the selection
        switch (v.getId()) {
            case R.id.radio_c1_1 :
                C1 = 0;
                break;
            case R.id.radio_c1_2 :
                C1 = 1;
                break;
            case R.id.radio_c1_3 :
                C1 = 2;
                break;
            case R.id.radio_c1_4 :
                C1 = 3;
                break;
            case R.id.radio_c1_5 :
                C1 = 4;
                break;
            case R.id.radio_c1_6 :
                C1 = 5;
                break;
            default :
                break;
        }
        nextPage(1);
    }


    public void onPressD1(View v) {
        // get the selection
        switch (v.getId()) {
            case R.id.radio_d1_1 :
                D1 = 0;
                break;
            case R.id.radio_d1_2 :
                D1 = 1;
                break;
            case R.id.radio_d1_3 :
                D1 = 2;
                break;
            case R.id.radio_d1_4 :
                D1 = 3;
                break;
            case R.id.radio_d1_5 :
                D1 = 4;
                break;
            default :
                break;
        }
        nextPage(1);
    }

    /**
     * The last question does not advance the pager; once D2 is stored it hands off to getResults.
     */
    public void onPressD2(View v) {
        // get the selection
        switch (v.getId()) {
            case R.id.radio_d2_1 :
                D2 = 0;
                break;
            case R.id.radio_d2_2 :
                D2 = 1;
                break;
            case R.id.radio_d2_3 :
                D2 = 2;
                break;
            case R.id.radio_d2_4 :
                D2 = 3;
                break;
            case R.id.radio_d2_5 :
                D2 = 4;
                break;
            default :
                break;
        }
        getResults(v);
    }

    /**
     * Checks the answers in question order and jumps to the page of the first one still at 9, so
     * each call shows only one gap. Page 2 is never a target because the branch has no field of
     * its own.
     */
    private void getResults(View v) {

        ViewPager pager = findViewById(R.id.viewpager);
        int score;

        if (A1 == 9) {
            // user has not selected an answer
            pager.setCurrentItem(0);
        } else if (A2 == 9) {
            // user has not selected an answer
            pager.setCurrentItem(1);
        } else if (B1 == 9) {
            // user has not selected an answer
            pager.setCurrentItem(3);
        } else if (C1 == 9) {
            // user has not selected an answer
            pager.setCurrentItem(4);
        } else if (D1 == 9) {
            pager.setCurrentItem(5);
        } else if (D2 == 9) {
            pager.setCurrentItem(6);
        } else {
            // user has finished
            // get score
            score = A1 + A2 + B1 + C1 + D1 + D2;

            // pass results to results activity (generic results screen) to display the results and summary
            Intent results = new Intent(this, Results.class);
            results.putExtra("From", getString(R.string.painhead));
            results.putExtra("Header1", getString(R.string.painhead));  // Set header for the results

            // set up the result details for intent
            results.putExtra("Output1", getString(R.string.painresults, String.valueOf(score), String.valueOf(total)));


            // set up the comment
            String tempString;
            // High band means at least 5 of 20 or at least 6 of 24. Example: A1 1, A2 2, B1 0
            // (skipped), C1 1, D1 0, D2 1 sums to 5, which is high out of 20, but the same 5 out
            // of 24 falls in the low band.
            if ((total == 20 && score >= 5) || (total == 24 && score >= 6)) {
                // user has high/severe pain
                tempString = getString(R.string.paincommenthi1) + getString(R.string.nl) +
                        getString(R.string.nl) + getString(R.string.paincommenthi2);
                // set color of results output and comments (red)
                results.putExtra("Output1Color", getResources().getColor(R.color.darkred));
                // Only this branch sets Output1Color; the low branch sets just the comment color.
                results.putExtra("Comments1Color", getResources().getColor(R.color.lightred));
            } else {
                // user has low pain
                tempString = getString(R.string.paincommentlow1) + getString(R.string.nl) +
                        getString(R.string.nl) + getString(R.string.paincommentlow2);
                // set color of comments (blue)
                results.putExtra("Comments1Color", getResources().getColor(R.color.darkblue));
            }
            results.putExtra("Comments1", tempString);

            results.putExtra("RefHead1", getString(R.string.reidhead));
            results.putExtra("Ref1", getString(R.string.reid));

            results.putExtra("RefHead2", getString(R.string.paincopyhead));
            results.putExtra("Ref2", getString(R.string.paincopyref));

            startActivity(results);
            animationIn();
        }
    }

    /**
     * Moves the pager count pages on from its current item. The offsets are relative, so each
     * handler must be called from the page currently shown for the jump to land on the intended
     * page.
     */
    private void nextPage(int count) {
        ViewPager pager = findViewById(R.id.viewpager);
        int thisPage = pager.getCurrentItem();
        int nextPage = thisPage + count;
        pager.setCurrentItem(nextPage);
    }

}
