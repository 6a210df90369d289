/*
 * Acts as a menu for the blood gas calculators. Its only action is to start one of four calculator
 * activities, chosen by the id of the button pressed, and then call animationIn.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class BloodGasScreen extends MainActivities {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bloodscreen);
		setActionBar(R.string.bloodgas);
	}
	public void ButtonClick(View button) {
		// Presses from ids that match no case do nothing; each matching case starts its own
		// activity and then calls animationIn.
		switch(button.getId()) {
			case R.id.btn_AaGradient:
				startActivity(new Intent(getApplicationContext(), AaGradientCalc.class));
				animationIn();
				break;
			case R.id.btn_AcidBase:
				startActivity(new Intent(getApplicationContext(), AcidBaseCalc.class));
				animationIn();
				break;
			case R.id.btn_AnionGap:
				startActivity(new Intent(getApplicationContext(), AnionGapCalc.class));
				animationIn();
				break;
			case R.id.btn_Bicarb:
				startActivity(new Intent(getApplicationContext(), BicarbCalc.class));
				animationIn();
				break;
		}
	}
}
