/*
 * Computes a fluid rate that replaces a dehydration deficit over a chosen period on top of
 * maintenance and ongoing losses, plus the maintenance-plus-losses rate to use afterwards, and
 * hands both to the Results screen. onCreate binds the input fields and spinners. onClick
 * validates them, reads the maintenance formula choice from the default shared preferences and
 * does the arithmetic. When a drip set is chosen it also adds drops per minute, seconds per drop
 * and drops per ten seconds for both rates. Helpers such as localDoubleIn, round and OnSetError
 * are inherited from MainActivities.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.preference.PreferenceManager;

import java.text.DecimalFormat;
import java.util.Locale;

public class CompFluidCalc extends MainActivities {

	public static final  String PREF_FILE_NAME = "UserPref";
	private EditText cweight;
	private EditText cdehydrate;
	private EditText congoing;
	private EditText covertime;
	private Spinner settype;
	private Spinner overtimespin;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.compfluidcalc);

		setActionBar(R.string.compfluidhead);

		cweight = findViewById(R.id.editText_weight);
		settype = findViewById(R.id.spinner_giving);
		cdehydrate = findViewById(R.id.editText_dehydrate);
		congoing = findViewById(R.id.editText_ongoingloss);
		covertime = findViewById(R.id.editText_overtime);
		overtimespin = findViewById(R.id.spinner_overtime);

		weightHint(cweight);

		hideGiving(settype);

	}//end onCreate

	public void onClick(View v) {

		Double dcweight;
		Double dcdehydrate;
		Double dcongoing;
		Double dcovertime;
		Double dhydmaint;
		String dtotalday2f;
		Double dtotalday1;
		String dtotalday1f;
		String overunitselect;

		// Fields are checked in screen order and only the first empty one gets an error, so
		// nothing is computed until all four hold text.
		if (cweight.getText().toString().length() == 0)
			OnSetError(cweight, getString(R.string.weightreq));

		else if (cdehydrate.getText().toString().length() == 0)
			OnSetError(cdehydrate, getString(R.string.dehydratereq));

		else if (congoing.getText().toString().length() == 0)
			OnSetError(congoing, getString(R.string.ongoinglossreq));
		
		else if (covertime.getText().toString().length() == 0)
			OnSetError(covertime, getString(R.string.replaceoverreq));
			
		else {

			dcweight = localDoubleIn(cweight.getText().toString());
			// The entered weight is divided by wtd before any formula uses it, so every later
			// figure is based on the scaled value.
			dcweight = dcweight/wtd;
			dcdehydrate = localDoubleIn(cdehydrate.getText().toString());
			dcongoing = localDoubleIn(congoing.getText().toString());
			dcovertime = localDoubleIn(covertime.getText().toString());

			// A zero period would divide the deficit by zero further down, so it is rejected
			// before any of that arithmetic runs.
			if (dcovertime == 0 ) OnSetError(covertime, getString(R.string.overzero));
			
			else {

			int dtoverlookint = overtimespin.getSelectedItemPosition();
			// Spinner position 0 divides the entered period by 1 and position 1 divides it by 60;
			// e.g. 30 at position 1 becomes 0.5, which doubles the deficit share per unit.
			double dtoverlook[] = {1,60};
			overunitselect = getResources().getStringArray(R.array.atime)[dtoverlookint];

			int gttchoice = settype.getSelectedItemPosition();

			//get preference
	
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			// Defaults to false when the preference was never set, which selects the weight × 2
			// rule.
			Boolean maintenancepreference = settings.getBoolean("maintenancePref", false);
			
			// maintenance rate in ml per hour
			if (maintenancepreference && dcweight >= 2) dhydmaint = (30*dcweight + 70) / 24;
			else dhydmaint = dcweight * 2;

			// E.g. a weight of 10 with the preference on gives (300 + 70) / 24 ≈ 15.4, and with it
			// off gives 20; ongoing losses are added to that.
			dtotalday1 = dhydmaint + dcongoing;
			
			double tplevel = dtoverlook[dtoverlookint];
			// The deficit volume is weight × percent / 100 × 1000, e.g. 10 at 5% gives 500, which
			// over a period of 24 at factor 1 adds about 20.8 to the thereafter rate.
			Double dtotalfordeh = dcweight*(dcdehydrate/100)*1000;
			Double dtotaldeh2 = dtotalfordeh/(dcovertime/tplevel);
			Double dtotaloverperiod = dtotaldeh2 + dtotalday1;

			dtotalday1f = round(dtotalday1,0);
			dtotalday2f = round(dtotaloverperiod,0);

			//drippers
			String[] giving = getResources().getStringArray(R.array.giving_arrays_values);
			
			//packing for output
			
			Intent intent = new Intent(this, Results.class);
			intent.putExtra("From", getString(R.string.compfluidhead));
			intent.putExtra("Header1", getString(R.string.untildef));
			intent.putExtra("Output1",  getString(R.string.mlhrf,dtotalday2f, decimalRound(dcovertime, 0), overunitselect));
			intent.putExtra("Header2", getString(R.string.thereafter));
			intent.putExtra("Output2",  getString(R.string.valueandunit, dtotalday1f, getString(R.string.mlhr)));
			
			// Spinner position 0 skips the drip section, and so does a zero total rate.
			if (gttchoice > 0 && dtotaloverperiod != 0){

			// Entries are read with Integer.parseInt, so the entry at each selectable position
			// must be an integer string.
			double dropstodeliver = Integer.parseInt(giving[gttchoice]);
			// The rate times the drip factor over 60 gives drops per minute, e.g. 36.2 × 20 / 60 ≈
			// 12.07.
			double totalcalc = dtotaloverperiod * dropstodeliver/60;
			Double rounddrop = (double) Math.round(totalcalc);
			// Relative rounding error: when rounding moves the drop rate by more than 10%, a note
			// and an asterisk flag it, e.g. 12.07 rounded to 12 is off by about 0.6% and is not
			// flagged.
			Double rounderr2 = 1 - (totalcalc/rounddrop);
			String dropsperminf = String.format(Locale.getDefault(),"%.0f",rounddrop);
			String asterix = "";
			
			if (rounderr2 > 0.1 || rounderr2 < -0.1) {
				intent.putExtra("Comments1", getResources().getString(R.string.dropround));
				asterix = getString(R.string.asterix);
			}
			
			dropsperminf = getString(R.string.dropmin,dropsperminf,asterix);
			 
			double secsperdroplimit = 1;
			
			String secsperdropf1;
			double secsperdrop = (60/totalcalc);
			// Intervals under one second keep two decimals so that they are not printed as 0 or 1;
			// e.g. 60 / 12.07 ≈ 4.97 prints as 5.
			if (secsperdrop < secsperdroplimit)  {
				secsperdropf1 = new DecimalFormat("0.00").format(secsperdrop);
			}
			else {
				secsperdropf1 = String.format(Locale.getDefault(),"%.0f",secsperdrop);
			}
			
			secsperdropf1 = getString(R.string.dripdropone,secsperdropf1);

			// Repeats the drop, error and interval steps for the thereafter rate and attaches its
			// note as Comments2.
			rounddrop = (double) Math.round(dtotalday1*dropstodeliver/60); 
			rounderr2 = 1 - ((dtotalday1*dropstodeliver/60)/rounddrop);
			String dropsperminf2 = String.format(Locale.getDefault(),"%.0f",rounddrop);
			asterix = "";
			if (rounderr2 > 0.1 || rounderr2 < -0.1){
				intent.putExtra("Comments2", getResources().getString(R.string.dropround));
				asterix = getString(R.string.asterix);
			}
			 dropsperminf2 = getString(R.string.dropmin,dropsperminf2,asterix);
	
			 secsperdrop = (60/(dtotalday1*dropstodeliver/60));
				
				String secsperdropf2;
				
				if (secsperdrop < secsperdroplimit)  {
					secsperdropf2 = new DecimalFormat("0.00").format(secsperdrop);
				}
				else {
					secsperdropf2 = String.format(Locale.getDefault(),"%.0f",secsperdrop);
				}
				
				secsperdropf2 = getString(R.string.dripdropone,secsperdropf2);
			 
			// Each drip array holds drops per minute, seconds per drop and drops per ten seconds,
			// the last being drops per minute × 0.166666, rounded.
			intent.putExtra("Drip1", new String[] {dropsperminf, secsperdropf1, getString(R.string.dripdropten, round(totalcalc*0.166666,0)) });
	 		intent.putExtra("Drip2", new String[] {dropsperminf2, secsperdropf2, getString(R.string.dripdropten, round((dtotalday1*dropstodeliver/60)*0.166666,0)) });
			
	}//end if for 1 drip calc

			//check for maintenance fluid preference
			if (maintenancepreference){
			// The reference is attached only when the preference formula was chosen.
			intent.putExtra("RefHead1",getString(R.string.maintreftitle));
			String mensack = getString(R.string.mensack);
			intent.putExtra("Ref1",mensack);
			}
			
			//now send the results to the next activity
			startActivity(intent);
			animationIn();

			
}//end if to ensure overtime is 0
			}
					
	}//end onClick

}//end class
