/*
 * Menu screen whose buttons each open one fluid calculator; ButtonClick picks the activity to
 * start from the clicked view's id.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class FluidScreen extends MainActivities {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.fluidscreen);
        setActionBar(R.string.fluidscreenhead);
    }
	
	public void ButtonClick(View v){
		Intent myIntent;
	    // Each case starts its activity and then calls animationIn. An id with no matching case
	    // does nothing.
	    switch (v.getId()) {
	      case R.id.btn_BasicFluid:
	      	myIntent = new Intent(getApplicationContext(), BasicFluidCalc.class);	      		
            startActivity(myIntent);
            animationIn();
	      	break;
	      case R.id.btn_CompFluid:
	      	myIntent = new Intent(getApplicationContext(), CompFluidCalc.class);
	        startActivity(myIntent);
            animationIn();
	      	break;
	      case R.id.btn_Drop:
	    	 myIntent = new Intent(getApplicationContext(), DropCounterCalc.class);	      		
	         startActivity(myIntent);
             animationIn();
	      	break;
	      case R.id.btn_FreeWater:
Intent myIntent3 = new Intent(getApplicationContext(), FreeWaterCalc.class);
	         startActivity(myIntent3);
             animationIn();
	      	break;
	      case R.id.btn_KFluid:
	   Intent myIntent4 = new Intent(getApplicationContext(), PotFluidCalc.class);
	         startActivity(myIntent4);
             animationIn();
	      	break;
	      case R.id.btn_Osm:
	      	Intent myIntent5 = new Intent(getApplicationContext(), OsmolalityCalc.class);
	         startActivity(myIntent5);
             animationIn();
	      	break;
	    }
	}

}
