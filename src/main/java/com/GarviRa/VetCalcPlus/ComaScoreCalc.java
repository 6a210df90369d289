/*
 * Walks the user through three paged questions, keeps the score picked on each page, and once all
 * three are answered opens the shared Results screen with a prognosis band. The pager shows one
 * layout per CustomPagerEnum constant. The first two answer handlers record a score and move the
 * pager forward one page, while the third records its score and calls getResults. C1, C2 and C3
 * are shared between the handlers and getResults, with 9 marking an unanswered question because
 * real answers only run from 1 to 6.
 */
package com.GarviRa.VetCalcPlus;

import android.annotation.SuppressLint;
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

public class ComaScoreCalc extends MainActivities {
	/**
	 * 9 marks an unanswered question, and getResults checks for it before summing, so each of the
	 * three fields must start at 9.
	 */
	private int C1 = 9;
	private int C2 = 9;
	private int C3 = 9;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paged_view);

		setActionBar(R.string.coma);

		ViewPager viewPager = findViewById(R.id.viewpager);
		PagerAdapter adapter = new CustomPagerAdapter(this);
		viewPager.setAdapter(adapter);

		TabLayout tabDots = findViewById(R.id.tabDots);
		tabDots.setupWithViewPager(viewPager, true);

	}//end onCreate

	@SuppressLint("NonConstantResourceId")
	public void onPressC1(View v) {
		// The first radio option scores 6 and each later option scores one less, down to 1 for the
		// sixth; an id that matches no case leaves C1 unchanged.
		switch (v.getId()) {
		case R.id.radio_c1_1:
			C1 = 6;
			break;
		case R.id.radio_c1_2:
			C1 = 5;
			break;
		case R.id.radio_c1_3:
			C1 = 4;
			break;
		case R.id.radio_c1_4:
			C1 = 3;
			break;
		case R.id.radio_c1_5:
			C1 = 2;
			break;
		case R.id.radio_c1_6:
			C1 = 1;
			break;
		}//end switch

		// Moves one page on from whichever page is showing.
		nextPage(1);

	}//end onPressC1
	
	@SuppressLint("NonConstantResourceId")
	public void onPressC2(View v) {
		switch (v.getId()) {
		case R.id.radio_c2_1:
			C2 = 6;
			break;
		case R.id.radio_c2_2:
			C2 = 5;
			break;
		case R.id.radio_c2_3:
			C2 = 4;
			break;
		case R.id.radio_c2_4:
			C2 = 3;
			break;
		case R.id.radio_c2_5:
			C2 = 2;
			break;
		case R.id.radio_c2_6:
			C2 = 1;
			break;
		}//end switch

		nextPage(1);
	}//end onPressC2
	
	@SuppressLint("NonConstantResourceId")
	public void onPressC3(View v) {
		switch (v.getId()) {
		case R.id.radio_c3_1:
			C3 = 6;
			break;
		case R.id.radio_c3_2:
			C3 = 5;
			break;
		case R.id.radio_c3_3:
			C3 = 4;
			break;
		case R.id.radio_c3_4:
			C3 = 3;
			break;
		case R.id.radio_c3_5:
			C3 = 2;
			break;
		case R.id.radio_c3_6:
			C3 = 1;
			break;
		}//end switch

		// The last answer goes straight to the result instead of paging forward.
		getResults(v);
	}

	//getResults checks to see if an answer was given and if not will take the user to
	//that selector; otherwise returns the synthesized results page
	private void getResults(View v){
		ViewPager viewPager = findViewById(R.id.viewpager);

		//check to ensure all values are set
		if (C1 == 9) {
			viewPager.setCurrentItem(0);
		} else if (C2 == 9) {
			viewPager.setCurrentItem(1);
		} else if (C3 == 9){
			viewPager.setCurrentItem(3);
		}else {
			// Three answers of 1 to 6 give a total of 3 to 18, which the three bands below cover
			// without gaps, e.g. 6 + 5 + 4 = 15 falls in the good band and 2 + 3 + 2 = 7 in the
			// grave band.
			int total = C1 + C2 + C3;
			String proganswer1 = null;
			String proganswer2 = null;

			if (total >= 3 && total <= 8) {
				proganswer1 = getString(R.string.grave);
				proganswer2 = getString(R.string.comacategory1);
			} else if (total >= 9 && total <= 14) {
				proganswer1 = getString(R.string.guarded);
				proganswer2 = getString(R.string.comacategory2);
			} else if (total >= 15 && total <= 18) {
				proganswer1 = getString(R.string.good);
				proganswer2 = getString(R.string.comacategory3);
			}//end if

			//now send the results to the next activity
			Intent intent = new Intent(this, Results.class);
			intent.putExtra("From", getString(R.string.coma));
			intent.putExtra("Header1", getString(R.string.sugprognosis));
			intent.putExtra("Output1", proganswer1);
			intent.putExtra("Header2", getString(R.string.comacategory));
			// The category text is shown with the raw total appended in brackets, e.g. a total of
			// 12 gives the second category followed by (12).
			intent.putExtra("Output2", proganswer2 + " (" + total + ")");
			intent.putExtra("RefHead1",getString(R.string.comarefhead));
			intent.putExtra("Ref1",getString(R.string.platt));

			startActivity(intent);
			animationIn();

		}//end if
		

	}//end getResults

	/**
	 * Moves by numToJumpDown from the current page, so the target depends on which page is showing
	 * when it is called.
	 */
	private void nextPage(int numToJumpDown){
		//uses the current page
		ViewPager viewPager = findViewById(R.id.viewpager);
		int currentPos = viewPager.getCurrentItem();
		viewPager.setCurrentItem(currentPos + numToJumpDown);
	}//end go to next page


	// Pager Adapter to show up the views
	public class CustomPagerAdapter extends PagerAdapter {
		private final Context mContext;
		public CustomPagerAdapter(Context context) {
			mContext = context;
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			// The page position indexes straight into the enum's declaration order, so ONE, TWO
			// and THREE become pages 0, 1 and 2.
			CustomPagerEnum customPagerEnum = CustomPagerEnum.values()[position];
			LayoutInflater inflater = LayoutInflater.from(mContext);
			ViewGroup layout = (ViewGroup) inflater.inflate(customPagerEnum.getLayoutResId(), container, false);
			container.addView(layout);
			// The inflated layout itself is the page key, which is why isViewFromObject compares
			// by identity and destroyItem casts the key back to a View.
			return layout;
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object view) {
			container.removeView((View) view);
		}

		@Override
		public int getCount() {
			// The page count follows the number of enum constants, so adding a constant adds a
			// page.
			return CustomPagerEnum.values().length;
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			return view == object;
		}

	}//end Pager Adapter

	//the enum for accessing pager elements
	public enum CustomPagerEnum {

		ONE(R.string.garvira, R.layout.coma1),
		TWO(R.string.garvira, R.layout.coma2),
		THREE(R.string.garvira, R.layout.coma3);

		private final int mTitleResId;
		private final int mLayoutResId;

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

}//end enum CustomPagerENum
}//end ComaScoreCalc
