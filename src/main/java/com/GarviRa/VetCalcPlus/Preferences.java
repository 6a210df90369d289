/*
 * Shows the app's settings: an activity with the shared action bar whose content area holds a
 * preference fragment built from R.xml.preferences.
 */
package com.GarviRa.VetCalcPlus;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

//Class to launch the settings: the preferences in R.xml.preferences, stored in the default preferences
public class Preferences extends MainActivities {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar(R.string.settings);
        // The fragment is added only on a fresh start; after a recreation the fragment manager
        // restores the one already there.
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            // rootKey is passed through, so a sub-screen key given by the framework selects that
            // part of the XML.
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
