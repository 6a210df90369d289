/*
 * A menu screen that opens one of the two dilution calculators, chosen by the id of the clicked
 * button.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class DilutionScreen extends MainActivities {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dilutionscreen);

        setActionBar(R.string.dilution);
    }

    /**
     * Each launch uses the application context and then calls animationIn. Ids other than the two
     * dilution buttons are ignored.
     */
    public void ButtonClick(final View v) {
        switch (v.getId()) {
        case R.id.btn_Dilution_Conc:
            startActivity(new Intent(getApplicationContext(),
                    DilutionCalc.class));
            animationIn();
            break;
        case R.id.btn_Dilution_Vol:
            startActivity(new Intent(getApplicationContext(),
                    DilutionVolCalc.class));
            animationIn();
            break;
        }
    }

}
