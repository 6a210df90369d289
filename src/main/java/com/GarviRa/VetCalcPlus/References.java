/*
 * Shows up to three reference sections, each a heading, a divider line and HTML-formatted text,
 * passed in as the intent extras RefHead1 to Ref3. onCreate only reads the extras into fields;
 * onResume builds the whole view tree in code and sets it as content, so it is rebuilt on every
 * resume. The first section is always added; the second and third add their heading with a
 * divider, and their text, only where those extras are present.
 */
package com.GarviRa.VetCalcPlus;

import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class References extends MainActivities {
	
	/**
	 * Each field stays null when its extra is absent, which is how onResume skips optional
	 * sections.
	 */
	private String refhead1;
	private String ref1;
	private String refhead2;
	private String ref2;
	private String refhead3;
	private String ref3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBar(R.string.referencehead);
		
		Bundle extras = getIntent().getExtras();
		if (extras == null) {
			return;
		}
		refhead1 = extras.getString("RefHead1");
		ref1 = extras.getString("Ref1");
		refhead2 = extras.getString("RefHead2");
		ref2 = extras.getString("Ref2");
		refhead3 = extras.getString("RefHead3");
		ref3 = extras.getString("Ref3");

		
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// Keeps the soft keyboard hidden while the page shows.
		getWindow().setSoftInputMode(
			    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// lp fills the parent for the container and scroll view; lp1 is full width with content
		// height, for the column and the dividers.
		LayoutParams lp = new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		
		LayoutParams lp1 = new LayoutParams(
				LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		
		RelativeLayout linearRelative= new RelativeLayout(this);
		linearRelative.setLayoutParams(new RelativeLayout.LayoutParams (
	        		lp));
		
		ScrollView scroll = new ScrollView(this);
		// 30 dp of padding on every side, converted to pixels for this screen.
		scroll.setPadding(getDp(30), getDp(30), getDp(30), getDp(30));	     
		scroll.setLayoutParams(lp);
		linearRelative.addView(scroll);
		
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		linear.setLayoutParams(lp1);
		scroll.addView(linear);
		
		linear.addView(setHeaderTextView(refhead1,0));
		linear.addView(setHorizontal(lp1));
		linear.addView(setOutputTextView(ref1,5,5));

		if (refhead2 != null) {
			// Later headings get 10 dp above them to separate sections; the first gets none.
			linear.addView(setHeaderTextView(refhead2,10));
			linear.addView(setHorizontal(lp1));
		}
		if (ref2 != null) {
			linear.addView(setOutputTextView(ref2,5,5));	
		}
		if (refhead3 !=null) {
			linear.addView(setHeaderTextView(refhead3,10));
			linear.addView(setHorizontal(lp1));
		}
		if (ref3 != null) {
			linear.addView(setOutputTextView(ref3,5,5));
		}
		setContentView(linearRelative);

	}

	private TextView setHeaderTextView(String header,int up) {
		TextView headerView = new TextView(this);
		LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		headerParams.setMargins(0, getDp(up), 0, 0);
		headerView.setLayoutParams(headerParams);
		headerView.setTextAppearance(this, R.style.resultsheader);
		// Set after the style, so 20 sp overrides any size the style gives.
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		headerView.setText(header);
		return headerView;
	}

	private TextView setOutputTextView(String output,int up,int bot) {
		TextView outputView = new TextView(this);
		outputView.setTextAppearance(this, R.style.resultsoutput);
		outputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Parsed as HTML, so tags in the extra are rendered rather than shown as text.
		outputView.setText(Html.fromHtml(output));
		LinearLayout.LayoutParams outputParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		outputParams.setMargins(0, getDp(up), 0, getDp(bot));
		outputView.setLayoutParams(outputParams);
		return outputView;
	}

	private ImageView setHorizontal(LayoutParams lp1) {
		ImageView horizontal = new ImageView(this);
		// With no image and content height, the 2 dp top padding gives the line its height, filled
		// by the background colour.
		horizontal.setPadding(getDp(0), getDp(2), getDp(0), getDp(0));
		horizontal.setBackgroundColor(getResources().getColor(
				R.color.lightestblue));
		horizontal.setLayoutParams(lp1);
		return horizontal;
	}

	
	// Converts a dp value to pixels, rounded
	private int getDp(int input) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// Adding 0.5 before the cast rounds to the nearest pixel: 5 dp at density 1.75 is 8.75,
		// plus 0.5 is 9.25, cast to 9, where truncation alone would give 8.
		int px = (int) (input * displayMetrics.density + 0.5f);
		return px;

	}



}
