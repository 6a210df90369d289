package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Shows age as years, months and days, plus the total number of days, from the picked date of
 * birth.
 */
public class AgeCalc  extends MainActivities {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setContentView(R.layout.agecalc);
    	setActionBar(R.string.datebirth); 
    }

	
	public void onClick(View v) {
        // displays results 
		//gets the date and time - Year, Month, Day
		DatePicker dob = findViewById(R.id.datePicker_dob);
		Calendar today = Calendar.getInstance();
		// Determine if the date selected is in the future
		if (today.get(Calendar.YEAR) < dob.getYear()) {
			showToast(getString(R.string.future));
		}
		else if ( today.get(Calendar.YEAR) == dob.getYear() && 
					today.get(Calendar.MONTH) < dob.getMonth()) {
			showToast(getString(R.string.future));
		}
		else if ( today.get(Calendar.YEAR) == dob.getYear() && 
					today.get(Calendar.MONTH) == dob.getMonth() && 
					today.get(Calendar.DAY_OF_MONTH) < dob.getDayOfMonth()) {
			showToast(getString(R.string.future));
		}
		else {
			// Get the age from datepicker
			int year = dob.getYear();
			int month = dob.getMonth();
			int day = dob.getDayOfMonth(); 
			Calendar birth = Calendar.getInstance();
			birth.set(year, month, day);
			today.setTimeInMillis(System.currentTimeMillis());

			int agey = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			// The +1s cancel, so this is the plain month difference and may be negative.
			int agem = today.get(Calendar.MONTH)+1 - (birth.get(Calendar.MONTH)+1); 
			int aged = 0;
			
			if( agem < 0) { // months of birth bigger than real month
				agey--;
				// Wraps across the year boundary. Born in October with today in March gives 12 -
				// 10 + 3 = 5, one less if the birth day is not yet reached.
				agem = 12 - (birth.get(Calendar.MONTH)+1) + 
				(today.get(Calendar.MONTH)+1);
				if (today.get(Calendar.DAY_OF_MONTH) < birth.get( Calendar.DAY_OF_MONTH) ) {
					agem--;
				}  
			}
			else if ( agem > 0 ) {
				if (today.get(Calendar.DAY_OF_MONTH) < birth.get( Calendar.DAY_OF_MONTH) 
						|| today.get(Calendar.MONTH) < birth.get( Calendar.MONTH) ) {
					agem--;
				}
			}
			else if ( agem == 0 ) {	//same month but before birthday (eg 3 days)
				if ( today.get(Calendar.DAY_OF_MONTH) < birth.get( Calendar.DAY_OF_MONTH) ){
					agey--;
					// Same month with the birthday not yet reached means 11 whole months into the
					// previous year.
					agem = 11;
				}
			}

			if( today.get(Calendar.DAY_OF_MONTH) > birth.get( Calendar.DAY_OF_MONTH)){
				aged =(today.get(Calendar.DAY_OF_MONTH) - birth.get(Calendar.DAY_OF_MONTH));
			}
			// note: can only reach this point if months already set at month before birthday <1 m
			else if( today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
				//getActualMaximum(Calendar.DAY_OF_MONTH) - gets total num days
				aged = today.get(Calendar.DAY_OF_MONTH);
				// Borrows days from the previous month. Today the 5th, born the 20th and a 31-day
				// previous month give 5 + 11 = 16 days.
				Calendar lastmonth = (Calendar) today.clone();
				lastmonth.add(Calendar.MONTH, -1);
				// A birth day past the end of that month borrows none: born the 31st, today the
				// 2nd after a 28-day month gives 2 days.
				int daysagobirth = Math.max(0, lastmonth.getActualMaximum(Calendar.DAY_OF_MONTH) - 
										birth.get(Calendar.DAY_OF_MONTH));
				aged = aged + daysagobirth;
			} 
			else {
				if (agem == 12) {  //same day but year more 1
					agey++;
					agem = 0;
				}
			}
			//pluralises for years, month and days.
			String overalloutput = getResources().getQuantityString(R.plurals.ageoutyear, agey , agey, agey) + 
				getString(R.string.nl) + 
				getResources().getQuantityString(R.plurals.ageoutmonth, agem , agem, agem) + 
				getString(R.string.nl) + 
				getResources().getQuantityString(R.plurals.ageoutday, aged , aged, aged); 
			
			// set() changes only the date, so d1 keeps the current time of day and the difference
			// is close to whole days. Rounding to the nearest day absorbs the part day left by the
			// later time of day of d1 and by a daylight saving change.
			Calendar d1 = Calendar.getInstance();
	        d1.set(dob.getYear(), dob.getMonth(), dob.getDayOfMonth());
            // difference in milliseconds between today and the date of birth
            float MSEC = today.getTimeInMillis() - d1.getTimeInMillis();
            //MSECds is milliseconds in a day
            float MSECds = 24*60*60*1000;
            int dduR = Math.round(MSEC/MSECds);

			String comment2 = String.format(getString(R.string.numberdays),
					getResources().getQuantityString(R.plurals.ageoutday, dduR , dduR, dduR));
			
 			Intent i = new Intent(this, Results.class);
			//Add extra information to pass to another acivity
	        i.putExtra("From", getString(R.string.datebirth));
	        i.putExtra("Header1", getString(R.string.age));
	        i.putExtra("Output1", overalloutput);
	        i.putExtra("Comments1", comment2);
	        // then starts an activity to display the results 
	        startActivity(i);
			// animation for the next screen 	        
			animationIn();
		}
	}
}
