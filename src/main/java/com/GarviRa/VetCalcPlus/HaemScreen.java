/*
 * Menu screen with five buttons, each opening one calculator activity. ButtonClick maps the
 * clicked view's id to its target, starts it and calls animationIn, and ignores any id without a
 * case.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class HaemScreen extends MainActivities {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.haemscreen);
        setActionBar(R.string.haem);
    }
	
	public void ButtonClick(View v){
	    // The cases differ only in the target class, so adding a calculator means adding a case
	    // for its button id with its own startActivity and animationIn calls.
	    switch (v.getId()) {
		      case R.id.btn_MCV:
		        	Intent myIntent = new Intent(getApplicationContext(), MCVCalc.class);
		            startActivity(myIntent);
					animationIn();
		        	break;
		      case R.id.btn_Phleb:
		        	Intent myIntent1 = new Intent(getApplicationContext(), PhlebCalc.class);
		            startActivity(myIntent1);
					animationIn();
		        	break;
	      	case R.id.btn_Sample:
		   Intent myIntent2 = new Intent(getApplicationContext(), SampleCalc.class);
	            startActivity(myIntent2);
				animationIn();
	      		break;
	      	case R.id.btn_Transfusion:
		   Intent myIntent3 = new Intent(getApplicationContext(), TransfusionCalc.class);
	            startActivity(myIntent3);
				animationIn();
	      		break;
	      	case R.id.btn_Volume:
		   Intent myIntent4 = new Intent(getApplicationContext(), VolumeCalc.class);
	            startActivity(myIntent4);
				animationIn();
	      		break;
	    }
	}

}
