/*
 * Edits the defibrillation preferences: whether to show it, plus an internal and an external
 * amount. onCreate reads the three values, using defaults if they are missing, and shows each
 * amount divided by wtd. onPause multiplies the typed amounts by wtd and writes them back, so the
 * stored values and the shown values differ by that factor.
 */
package com.GarviRa.VetCalcPlus;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

public class PrefDefib extends MainActivities {
	
	private CheckBox cbshow;
	private EditText etint, etext;
	private String defibint, defibext;
	private boolean defibshow;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setActionBar(R.string.defib);
		
		setContentView(R.layout.fragment_prefdefib);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		
		defibshow = preferences.getBoolean("defibPref", true);
		// Defaults are strings because the amounts are stored as text and parsed with uniDoubleIn.
		defibint = preferences.getString("defibintamountPref", "0.5");
		defibext = preferences.getString("defibextamountPref", "4");
		
		TextView defibenergy = findViewById(R.id.textView_defibenergy);
		defibenergy.setText(getString(R.string.defibenergy,wts));
		
		cbshow = findViewById(R.id.checkBox_showdefib);
		cbshow.setChecked(defibshow);
		
		etint = findViewById(R.id.editText_defibint);
		// For example, a stored "4" with wtd 2 shows as 2, rounded to 0 places.
		etint.setText(convertWeight(uniDoubleIn(defibint)));
		
		etext = findViewById(R.id.editText_defibext);
		etext.setText(convertWeight(uniDoubleIn(defibext)));
	}
	
	@Override
	public void onPause() {
		super.onPause();

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = preferences.edit();
		
		if (cbshow.isChecked()) {
			defibshow = true;
		} else {
			defibshow = false;
		}
		
		editor.putBoolean("defibPref", defibshow);
		
		editor.putString("defibintamountPref", saveWeight(etint));
		editor.putString("defibextamountPref", saveWeight(etext));
		
		// commit writes synchronously, so the values are saved before the activity leaves the
		// foreground.
		editor.commit();
	}
	
	public String saveWeight(EditText et) {
		// Inverse of convertWeight: typing 2 with wtd 2 stores 4.
		return uniDoubleOut(localDoubleIn(et.getText().toString()) * wtd);
	}
	
	public String convertWeight(double ww) {
		return round(ww/wtd,0);
	}
}
