/*
 * Times taps on a button, one per drop, and reports the resulting rate. The first tap after a
 * reset only starts the clock. Each later tap adds a per-drop volume, 1 over the value in
 * giving_arrays_values one past the spinner position, and shows elapsed seconds, running volume
 * and mL per hour. The reset button, a long press on the tap button and a new spinner choice all
 * clear the count, totals and labels.
 */
package com.GarviRa.VetCalcPlus;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

public class DropCounterCalc extends MainActivities implements
        View.OnClickListener, View.OnLongClickListener {

    private TextView tv_velocity, tv_info, tv_eachbeat, tv_moment;
    private Spinner mode;
    private long start;
    private ImageButton tap_button;
    private double allDrip, oneDrip;
    /**
     * -1 means no tap yet. The first tap raises it to 0 and records start, so count holds the
     * intervals between taps, not the taps themselves.
     */
    private int count = -1;
    int numbercount = 15;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dropcountercalc);

        setActionBar(R.string.dropcounter);

        this.tv_velocity = findViewById(R.id.textView_velocity);
        this.tv_info = findViewById(R.id.textView_info);
        tv_eachbeat = findViewById(R.id.textView_eachbeat);
        this.tv_eachbeat.setText(this.getString(R.string.start));
        this.tv_moment = findViewById(R.id.textView_moment);

        tap_button = findViewById(R.id.button_start);
        tap_button.setOnClickListener(this);
        tap_button.setOnLongClickListener(this);

        final Button reset_button = findViewById(R.id.button_reset);
        reset_button.setOnClickListener(this);

        this.mode = findViewById(R.id.spinner_count);
        this.mode.setSelection(2);
        // Any change of selection resets, because drops already counted used the old per-drop
        // volume.
        this.mode
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
					public void onItemSelected(final AdapterView<?> parent,
                            final View view, final int position, final long id) {
                        reset(view);
					}

                    @Override
					public void onNothingSelected(final AdapterView<?> parent) {
					}
                });
    }

    private void countDrop(final View v) {

        this.tv_eachbeat.setText(this.getString(R.string.tapdrop));
        this.count++;

        final String arr[] = getResources().getStringArray(
                R.array.giving_arrays_values);
        // The index is the spinner position plus one, so giving_arrays_values needs at least one
        // more entry than the spinner offers.
        final double gives = Double
                .parseDouble(arr[this.mode.getSelectedItemPosition() + 1]);

        if (this.count == 0) {
            start = System.currentTimeMillis();
        } else {
            // The elapsed time is cast to an int of milliseconds, which covers about 24 days.
            final int millis = (int) (System.currentTimeMillis() - this.start);

            oneDrip = 1 / gives;
            this.tv_info.setText(this.getString(R.string.count_info, this.count,
                    round((double) millis / 1000, 0).toUpperCase()));
            allDrip += oneDrip;
            this.tv_moment
                    .setText(this.getString(R.string.count_vol, round(allDrip, 0)));
            // The rate is intervals × per-drop volume / elapsed seconds × 3600. At 20 per mL, 10
            // intervals in 30 s give 10 × 0.05 / 30 × 3600 = 60.
            final double velocity = this.count * (oneDrip) / ((double) millis / 1000) * 60 * 60;
            this.tv_velocity.setText(this.getString(R.string.valueandunit, round(velocity,
                    0), getString(R.string.mlhr)));
        }
    }

    /**
     * Disables tapping and hides the running volume. reset enables the button again and shows the
     * volume.
     */
    public void completed() {
        this.tap_button.setEnabled(false);
        this.tv_eachbeat.setText(this.getString(R.string.empty));
        this.tv_moment.setVisibility(View.GONE);
    }

    /**
     * The view argument is not read, so callers pass null or the selected spinner view.
     */
    private void reset(final View view) {
        this.count = -1;
        this.allDrip = 0;
        this.oneDrip = 0;
        this.tv_info.setText(null);
        this.tv_velocity.setText(this.getString(R.string.mlhr_wait));
        this.tv_eachbeat.setText(this.getString(R.string.start));
        this.tv_moment.setText(null);
        this.tv_moment.setVisibility(View.VISIBLE);
        if (!this.tap_button.isEnabled()) {
            this.tap_button.setEnabled(true);
        }
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
        case R.id.home_root:
            onBackPressed();
            break;
        case R.id.button_start:
            countDrop(view);
            break;
        case R.id.button_reset:
            reset(null);
            break;
        }
    }

    @Override
    public boolean onLongClick(final View view) {
        if (view.getId() == R.id.button_start) {
            reset(null);
        }
        // Returning true consumes the long press, so no regular click, and no extra drop, follows
        // it.
        return true;
    }
}
