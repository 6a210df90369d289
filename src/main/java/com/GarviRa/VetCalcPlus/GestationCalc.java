/*
 * Predicts due dates from a conception date picked in a DatePicker and a species picked in a
 * spinner. onClick stores the picked day, month and year in fields, then looks up the species'
 * minimum, maximum and average gestation days in the species table. setDate adds each day count to
 * the stored date, so it gives correct results only after onClick has set those fields.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;

import java.util.Calendar;
import java.util.Date;
import java.util.SortedMap;

public class GestationCalc extends MainActivities {

	private Spinner speciesspin;
	/**
	 * Maps each species name shown in the spinner to its row id, so onClick can turn the selected
	 * name back into the id used in the query.
	 */
	private SortedMap <String,Long> spspin;
	private int day;
	private int month;
	private int year;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gestationcalc);
		setActionBar(R.string.gesthead);

		speciesspin = findViewById(R.id.spinner_speciesgest);

		// Setup Species Spinner
		spspin = setSPspin("");
		speciesspin.setAdapter(setSPadapter(spspin, false));
		speciesSpinner(speciesspin);
	}
	
	public void onClick(View v) {

		// Get details
		DatePicker datePicker = findViewById(R.id.datePicker_conception);
		year  = datePicker.getYear(); 
		// DatePicker months start at 0, the same convention Calendar.MONTH uses, so the value
		// passes straight into setDate.
		month = datePicker.getMonth(); 
		day = datePicker.getDayOfMonth();

		// Open database
		DatabaseHandler db = new DatabaseHandler(this);
		SQLiteDatabase sqdb = db.getWritableDatabase();

		// Query DB
		String speciesselected = (String) speciesspin.getSelectedItem();
		Cursor selectedsp = sqdb.rawQuery("SELECT _id, gestmin, gestmax, gestave FROM species WHERE _id='"
				+ String.valueOf(spspin.get(speciesselected)) + "'", null);
		// Moves to the first matching species row; the three day counts are then read from it by
		// column name.
		selectedsp.moveToFirst();

		// Extract values
		int expectedAve = selectedsp.getInt(selectedsp.getColumnIndex("gestave"));
		int expectedMin = selectedsp.getInt(selectedsp.getColumnIndex("gestmin"));
		int expectedMax = selectedsp.getInt(selectedsp.getColumnIndex("gestmax"));

		// Close db
		sqdb.close();
		selectedsp.close();
		
		// Useful string
		String range = setDate(expectedMin)+getString(R.string.nl)+
				getString(R.string.datebetween)+getString(R.string.nl)+
				setDate(expectedMax);

		// Launch Results activity
		Intent results = new Intent(GestationCalc.this, Results.class);
			results.putExtra("From", getString(R.string.gesthead));
			results.putExtra("Header1", getString(R.string.expecteddate));
			results.putExtra("Output1", setDate(expectedAve));
			results.putExtra("Header2", getString(R.string.expectedrange));
			results.putExtra("Output2", range);
		startActivity(results);
		animationIn();
	}

	private String setDate(int days) {
		long referencetime;
		// Calendar.getInstance starts from the current moment, so the time of day carries over and
		// only the date fields are replaced.
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.set(Calendar.YEAR, year);
		mCalendar.set(Calendar.MONTH, month);
		mCalendar.set(Calendar.DAY_OF_MONTH, day);
		referencetime = mCalendar.getTimeInMillis();
		// Whole days are added as milliseconds, so 63 days adds 63 × 86,400,000 = 5,443,200,000
		// ms.
		referencetime = referencetime += (24L * 60L * 60L * 1000L) * days;
		// Convert the offset time to a date
		final Date date = new Date();
		date.setTime(referencetime);
		// Return date in pre-selected format
		return DateFormat.getLongDateFormat(this).format(date);
	}
}
