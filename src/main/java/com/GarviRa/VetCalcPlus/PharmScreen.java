/*
 * Menu screen whose buttons each open one pharmacology calculator activity and then apply the
 * shared animationIn transition.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class PharmScreen extends MainActivities {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pharmscreen);
        setActionBar(R.string.pharm);
    }

    // Button handler
    public void ButtonClick(View v) {

        // On button click opens the matching calculator activity
        switch (v.getId()) {
            // Each case builds an explicit intent from the application context. A view id not
            // listed here does nothing.
            case R.id.btn_Drugs:
                Intent drugChoice = new Intent(getApplicationContext(), DrugCalc.class);
                startActivity(drugChoice);
                animationIn();
                break;
            case R.id.btn_Bsa:
                Intent bsaChoice = new Intent(getApplicationContext(), BSACalc.class);
                startActivity(bsaChoice);
                animationIn();
                break;
            case R.id.btn_CRI:
                Intent criChoice = new Intent(getApplicationContext(), CRICalc.class);
                startActivity(criChoice);
                animationIn();
                break;
			
        }

    }
    

}
