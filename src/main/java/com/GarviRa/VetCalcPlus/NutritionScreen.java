/*
 * Nutrition menu that shows a layout of buttons and, when one is pressed, starts the calculator
 * activity that matches it.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class NutritionScreen extends MainActivities {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nutritionscreen);
        setActionBar(R.string.nutrition);
    }

    /**
     * Chooses the activity by the clicked view's id: dry matter, BCS, energy or amount to feed.
     * Each one is started from the application context and followed by animationIn, and any other
     * id does nothing.
     */
    public void ButtonClick(View v) {
        switch (v.getId()) {
            case R.id.btn_DryMatter:
                Intent i1 = new Intent(getApplicationContext(),DryMatterCalc.class);
                startActivity(i1);
                animationIn();
                break;

            case R.id.btn_BCS:
                Intent i2 = new Intent(getApplicationContext(),BCSCalc.class);
                startActivity(i2);
                animationIn();
                break;

            case R.id.btn_EnergyCalc:
                Intent i3 = new Intent(getApplicationContext(),EnergyCalc.class);
                startActivity(i3);
                animationIn();
                break;

            case R.id.btn_AmountFeed:
                Intent i4 = new Intent(getApplicationContext(),AmountFeedCalc.class);
                startActivity(i4);
                animationIn();
                break;
        }
    }

}//end class
