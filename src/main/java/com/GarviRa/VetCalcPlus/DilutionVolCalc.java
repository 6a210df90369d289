/*
 * Works out a diluent amount from a stock formulation and a lower target concentration, then sends
 * the figure to the Results screen. onClick checks the three fields and reduces each concentration
 * to a ratio by dividing it by its factor from criformulation_arrays_values. It rejects targets
 * that are not lower and unit pairs that cannot be compared. It scales the typed volume by its
 * unit factor and reports the result through the volumeinml string.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

public class DilutionVolCalc extends MainActivities {

    private EditText cformconc;
    private Spinner cformconcspin;
    private EditText cvol;
    private Spinner cvolspin;
    private CheckBox cremove;
    private EditText cconc;
    private Spinner cconcspin;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dilutionvolcalc);

        setActionBar(R.string.dilution);

        this.cformconc = findViewById(R.id.editText_dilvolformconc);
        cformconcspin = findViewById(R.id.spinner_dilvolformconc);
        this.cvol = findViewById(R.id.editText_diluentvol);
        cvolspin = findViewById(R.id.spinner_diluentvol);
        this.cremove = findViewById(R.id.checkBox_removevol);
        this.cconc = findViewById(R.id.editText_dilvolconc);
        cconcspin = findViewById(R.id.spinner_dilvolconc);
    }

    public void onClick(final View v) {
        // Check whether everything is there
        if (this.cformconc.getText().toString().length() == 0) {
            OnSetError(this.cformconc, getString(R.string.concerror));
        } else if (this.cvol.getText().toString().length() == 0) {
            OnSetError(this.cvol, getString(R.string.volerror));
        } else if (this.cconc.getText().toString().length() == 0) {
            OnSetError(this.cconc, getString(R.string.concerror));
        } else {

            final String volarr[] = getResources().getStringArray(
                    R.array.volume_arrays_values);
            final String concarr[] = getResources().getStringArray(
                    R.array.criformulation_arrays_values);

            // All of the numbers
            final int concspin = this.cconcspin.getSelectedItemPosition();
            // Both ratios divide the typed value by the factor at the spinner position, which puts
            // stock and target on one scale. With factor 1 for both, stock 10 and target 2 give
            // ORatio 10 and NRatio 2.
            final int formspin = this.cformconcspin.getSelectedItemPosition();

            // Ratio of the original formulation
            final double ORatio = localDoubleIn(this.cformconc.getText().toString())
                    / localDoubleIn(concarr[formspin]);

            // Ratio of the wanted concentration
            final double NRatio = localDoubleIn(this.cconc.getText().toString())
                    / localDoubleIn(concarr[concspin]);

            // Must meet all of these ifs:
            if (ORatio <= NRatio) {
                // A target ratio at or above the stock ratio is rejected.
                showToast(getResources().getString(R.string.dilerror2));
            }
            else if (concspin > formspin) {
                // A target unit at a higher spinner position than the stock's is rejected with the
                // same message, whatever the numbers.
                showToast(getResources().getString(R.string.dilerror2));
            }
            // Unit conversion
            else if (concspin > 2 && (concspin != formspin)) {
                // Positions above 2 pass only when stock and target use the same position;
                // positions 0 to 2 may be mixed with each other.
                showToast(getResources().getString(R.string.unitmatch));
            } else if (formspin > 2 && (formspin != concspin)) {
                showToast(getResources().getString(R.string.unitmatch));

            }
            // Final Calculation
            else {
                // Diluent volume and unit
                final double volvol = localDoubleIn(this.cvol.getText()
                        .toString());
                // The typed volume is scaled by its unit factor from volume_arrays_values.
                final double volfactor = localDoubleIn(volarr[this.cvolspin
                        .getSelectedItemPosition()]);

                // Checking to see whether remove diluent button is pressed
                final boolean cremovebox = this.cremove.isChecked();
                String output1comment = null;
                String Adil;

                if (cremovebox) {
                    // With remove checked this is NRatio × volume / ORatio, so 2 × 10 / 10 = 2,
                    // and the note below repeats that figure.
                    Adil = round(NRatio * (volvol * volfactor) / ORatio, 1);
                    output1comment = (this.getString(R.string.dilrememb, Adil));
                } else {
                    // Without remove this is volume × NRatio / (ORatio − NRatio), so 10 × 2 / 8 =
                    // 2.5. The earlier ORatio <= NRatio check keeps the divisor positive.
                    Adil = round(volvol * volfactor * NRatio / (ORatio - NRatio), 1);
                }

                // Reports
                final Intent intent = new Intent(DilutionVolCalc.this, Results.class);
                intent.putExtra("From", getString(R.string.dilution));
                intent.putExtra("Header1", getString(R.string.dilvoladd));
                intent.putExtra("Output1", getString(R.string.volumeinml, Adil));
                intent.putExtra("Comments1", output1comment);
                startActivity(intent);
				animationIn();
            }
        }
    }
}
