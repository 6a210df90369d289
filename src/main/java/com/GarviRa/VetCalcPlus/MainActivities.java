package com.GarviRa.VetCalcPlus;

import android.content.Context;
import android.os.Build;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

//contains frequently accessed functions for activities other than the main one
public class MainActivities extends Universal {

    //set error - used frequently for each invalid entry
    public void OnSetError(EditText editText, String error) {
        // Focus moves to the invalid field so the user lands on the entry to correct.
        editText.setError(error);
        editText.requestFocus();
    }

    //set action bar - common for most activities
    public void setActionBar(int title) {
        // Shows the Up arrow and hides the app icon.
        ab.setTitle(title);
        ab.setDisplayHomeAsUpEnabled(true);  //true enables button
        ab.setHomeButtonEnabled(true);   //true raises event onOptionsItemSelected when user presses button
        ab.setDisplayShowHomeEnabled(false);
    }

    //to go back using action bar
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no break, so after going back the super call still runs and its result is
        // returned.
        switch (item.getItemId()) {
            case android.R.id.home:  //to go back using action bar
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //hide soft-keyboard when loading new screen
    @Override
    public void onPause() {
        super.onPause();
        // Set on pause so the keyboard stays hidden when this window is shown again.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    //sets the text appearance based on SDK version
    public void setTVAppearance(Context context, int styleid, TextView textview) {
        // setTextAppearance(int) exists only from API 23 (M). Older versions need the form that
        // takes a Context.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            textview.setTextAppearance(context, styleid);
        else
            textview.setTextAppearance(styleid);
    }

}
