/*
 * Shows the help screen by loading the help layout and setting an action bar title with back
 * navigation.
 */
package com.GarviRa.VetCalcPlus;

import android.os.Bundle;

//Class to launch the Help activity
public class Help extends MainActivities {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help);
        setActionBar(R.string.help);
    }
}
