/*
 * A menu screen for the cardiac tools. ButtonClick matches the view's id against four buttons,
 * starts the matching calculator and runs animationIn; any other id does nothing.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class CardiacScreen extends MainActivities {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardiacscreen);
        this.setActionBar(R.string.cardiac);
    }

    public void ButtonClick(View v){
        Intent in;

        switch(v.getId()){
            case R.id.btn_Beat:
                in = new Intent(getApplicationContext(), CounterCalc.class);
                startActivity(in);
                animationIn();
                break;
            case R.id.btn_MAP:
                in = new Intent(getApplicationContext(), MAPCalc.class);
                startActivity(in);
                animationIn();
                break;
            case R.id.btn_PPV:
                in = new Intent(getApplicationContext(), PPVCalc.class);
                startActivity(in);
                animationIn();
                break;
            case R.id.btn_Echo:
                in = new Intent(getApplicationContext(), CardiacEchoCalc.class);
                startActivity(in);
                animationIn();
                break;
            default:
                break;
        }
    }
}
