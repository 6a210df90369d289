/*
 * Shows the dates layout under the dates action bar title and sends each of its two buttons to its
 * own screen, AgeCalc or GestationCalc, running animationIn after the launch.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class DateScreen extends MainActivities {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.datescreen);
		setActionBar(R.string.dates);
	}

    /**
     * Views with any other id fall through the switch and start nothing.
     */
    public void ButtonClick(View view) {
        switch (view.getId()) {
            case R.id.btn_DoB:
                startActivity(new Intent(getApplicationContext(), AgeCalc.class));
                animationIn();
            break;
            case R.id.btn_Gest:
                startActivity(new Intent(getApplicationContext(), GestationCalc.class));
                animationIn();
            break;
        }
    }
}
