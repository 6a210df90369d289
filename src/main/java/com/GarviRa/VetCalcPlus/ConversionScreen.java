/*
 * Menu screen that opens one converter activity per button. The weight and liquid buttons both
 * open ConvertCalc and pass Type 1 or 2, which ConvertCalc reads to choose its unit arrays and
 * headings.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ConversionScreen extends MainActivities {
	//main options screen for conversion
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversionscreen);

		setActionBar(R.string.conversionscreen);

	}//end onCreate

	//navigate to the proper activity based on button press
	public void ButtonClick(View v){
		Intent intent;
		// An id that matches no case starts nothing.
		switch (v.getId()) {
		case R.id.btn_TempCalc:
			intent = new Intent(getApplicationContext(), TempCalc.class);
			startActivity(intent);
			animationIn();
			break;
		case R.id.btn_SItoSTD:
			intent = new Intent(getApplicationContext(), SItoSTDCalc.class);
			startActivity(intent);
			animationIn();
			break;
		case R.id.btn_LiquidConvert:
			intent = new Intent(getApplicationContext(), ConvertCalc.class);
			intent.putExtra("Type", 2);
			startActivity(intent);
			animationIn();
			break;
		case R.id.btn_WeightConvert:
			intent = new Intent(getApplicationContext(), ConvertCalc.class);
			intent.putExtra("Type", 1);
			startActivity(intent);
			animationIn();
			break;
		case R.id.btn_Pressure:
			intent = new Intent(getApplicationContext(), PressureCalc.class);
			startActivity(intent);
			animationIn();
			break;
		case R.id.btn_Suture:
			intent = new Intent(getApplicationContext(), SutureCalc.class);
			startActivity(intent);
			animationIn();
			break;
		}//end switch

	}//end ButtonClick

}//end ConversionScreen
