/*
 * Menu screen for the scoring tools. Its click handler opens the coma score or pain score
 * calculator for the matching button and plays the entry animation.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ScoreScreen extends MainActivities {
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scorescreen);
        setActionBar(R.string.scores);
    }
    
    /**
     * Dispatches on the clicked view's id; any other id does nothing.
     */
    public void ButtonClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.btn_Coma:
                startActivity(new Intent(getApplicationContext(), ComaScoreCalc.class));
                animationIn();
                break;
            case R.id.btn_Pain:
                startActivity(new Intent(getApplicationContext(), PainScoreCalc.class));
                animationIn();
                break;
        }
    }
    
}
