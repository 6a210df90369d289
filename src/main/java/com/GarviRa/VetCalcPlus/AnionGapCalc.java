/*
 * Works out the anion gap from electrolyte values typed into the screen and shows it on the
 * Results activity. onCreate reads two preferences: one decides whether the potassium field is
 * shown, the other picks the unit hint for all four fields. onClick relies on the potassium flag
 * that onCreate stores. It checks the fields in a fixed order, computes (Na + K) − (Cl + HCO3),
 * and sends the rounded figure plus header and reference text as intent extras.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

public class AnionGapCalc extends MainActivities {
	private EditText na;
	private EditText k;
	private EditText cl;
	private EditText hco3;
	/**
	 * Set once in onCreate from potshowPref and read again in onClick, so hiding the potassium
	 * field also removes it from both the checks and the sum.
	 */
	private Boolean potshow;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aniongapcalc);
		setActionBar(R.string.anionhead);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		String mequnit = prefs.getString("mequnitPref", "mEq");
		potshow = prefs.getBoolean("potshowPref", false);
		TextView ktext = findViewById(R.id.textView_K);
		k = findViewById(R.id.editText_K);
		na = findViewById(R.id.editText_Na);
		cl = findViewById(R.id.editText_Cl);
		hco3 = findViewById(R.id.editText_hco3);
		// The potassium label and field are hidden together, so a hidden field is never left empty
		// with an error on it.
		if (!potshow) {ktext.setVisibility(View.GONE); k.setVisibility(View.GONE);}
		// Only "mmol" and "meq" (any case) change the hints; any other stored value leaves the
		// hints the layout gives.
		if (mequnit.equalsIgnoreCase("mmol")) {
			na.setHint(R.string.mmoll);
			k.setHint(R.string.mmoll);
			cl.setHint(R.string.mmoll);
			hco3.setHint(R.string.mmoll);
		} else if (mequnit.equalsIgnoreCase("meq")) {
			na.setHint(R.string.meql);
			k.setHint(R.string.meql);
			cl.setHint(R.string.meql);
			hco3.setHint(R.string.meql);
		}
	}
	public void onClick(View view) {
		// Only the first empty field, in the order Na, K, Cl, HCO3, gets an error, and nothing is
		// computed until all required fields are filled.
		if (na.getText().toString().length() == 0) {
			OnSetError(na, getString(R.string.anionerror));
		} else if (potshow && k.getText().toString().length() == 0) {
			OnSetError(k, getString(R.string.anionerror));
		} else if (cl.getText().toString().length() == 0) {
			OnSetError(cl, getString(R.string.anionerror));
		} else if (hco3.getText().toString().length() == 0) {
			OnSetError(hco3, getString(R.string.anionerror));
		} else {
			Double nad = localDoubleIn(na.getText().toString());
			Double kd;
			// With potassium switched off, K counts as zero, so the result is the three-ion form
			// Na − (Cl + HCO3).
			if (potshow) {kd = localDoubleIn(k.getText().toString());} else {kd = 0.0;}
			Double cld = localDoubleIn(cl.getText().toString());
			Double hco3d = localDoubleIn(hco3.getText().toString());
			// Example: Na 140, K 4, Cl 105, HCO3 24 gives 144 − 129 = 15, or 140 − 129 = 11 with
			// potassium off.
			Double anionout = (nad + kd) - (cld + hco3d);
			String anionoutstr = round(anionout, 0);
			Intent anionresults = new Intent(this, Results.class);
			anionresults.putExtra("From", getString(R.string.anionhead));
			anionresults.putExtra("Header1", getString(R.string.anionhead));
			anionresults.putExtra("Output1", anionoutstr);
			anionresults.putExtra("RefHead1", getString(R.string.anionrefhead));
			anionresults.putExtra("Ref1", (getString(R.string.tranquilli)));
			startActivity(anionresults);
			animationIn();
		}
	}
}
