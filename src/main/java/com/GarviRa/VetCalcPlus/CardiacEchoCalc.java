/*
 * Checks entered echocardiographic measurements against reference ranges for dogs or cats and
 * sends the rows to the Results screen, coloured to show low, high or in-range values. Choosing a
 * species in the spinner swaps the inputs: the dog layout shows weight, and the cat layout shows
 * two systolic fields instead. onClick reads every field and calls rangeEcho once per measurement,
 * then appends the LA:Ao ratio and fractional shortening rows. Each step appends one entry to each
 * of three parallel lists. Dog ranges are computed from weight and widened by the echoPref
 * tolerance, while cat ranges are fixed numbers.
 */
package com.GarviRa.VetCalcPlus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class CardiacEchoCalc extends MainActivities {
    private EditText weight;
    private Spinner species;
    private EditText etivss, etlvws, etlvidd, etlvids, etivsd, etlvwd, etlas, etaod;
    private TextView tvivss, tvlvws, tvweight;

    /**
     * speciesrange, speciesenter and speciescolor are rebuilt on every click and must stay the
     * same length as array_head, because Results pairs them by index.
     */
    private ArrayList<String> speciesrange;
    private ArrayList<String> speciesenter;
    private ArrayList<Integer> speciescolor;
    /**
     * Set in onClick before any rangeEcho call, which reads it to choose the dog or cat branch.
     */
    private int sp;
    /**
     * The weight divided by wtd; cornellKittleson raises this value to a power.
     */
    private double wt;
    /**
     * Set in onClick before the rangeEcho calls; each call parses it with uniDoubleIn.
     */
    private String EchoPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cardiacechocalc);
        this.setActionBar(R.string.prefechohead);

        tvweight = findViewById(R.id.textView_weight);
        weight = findViewById(R.id.editText_weight);
        species = findViewById(R.id.spinner_species);
        etivss = findViewById(R.id.editText_ivss);
        etlvws = findViewById(R.id.editText_lvws);
        tvivss = findViewById(R.id.textView_ivss);
        tvlvws = findViewById(R.id.textView_lvws);
        etlvidd = findViewById(R.id.editText_lvidd);
        etlvids = findViewById(R.id.editText_lvids);
        etivsd = findViewById(R.id.editText_ivsd);
        etlvwd = findViewById(R.id.editText_lvwd);
        etlas = findViewById(R.id.editText_las);
        etaod = findViewById(R.id.editText_aod);

        weightHint(weight);
        speciesSpinner(species);

        species.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 hides the systolic septum and wall fields and shows weight, and
                // position 1 does the opposite; any other position leaves visibility as it was.
                if (position == 0){
                    tvivss.setVisibility(View.GONE);
                    etivss.setVisibility(View.GONE);
                    tvlvws.setVisibility(View.GONE);
                    etlvws.setVisibility(View.GONE);
                    weight.setVisibility(View.VISIBLE);
                    tvweight.setVisibility(View.VISIBLE);
                }
                else if (position == 1){
                    tvivss.setVisibility(View.VISIBLE);
                    etivss.setVisibility(View.VISIBLE);
                    tvlvws.setVisibility(View.VISIBLE);
                    etlvws.setVisibility(View.VISIBLE);
                    weight.setVisibility(View.GONE);
                    tvweight.setVisibility(View.GONE);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });//ItemSelectedListener

    }

    public void onClick (View view) {
        double lvidd;
        double lvids;
        double ivss;
        double ivsd;
        double lvws;
        double lvwd;
        double las;
        double aod;

        ArrayList<String> array_head = new ArrayList<>();
        speciesrange = new ArrayList<>();
        speciesenter = new ArrayList<>();
        speciescolor = new ArrayList<>();

        // Weight is required only when position 0 is selected, because only that branch uses it.
        if (weight.getText().toString().length() == 0 && species.getSelectedItemPosition() == 0) {
            OnSetError(weight, getString(R.string.weightreq));
        } else {
            // Later checks treat a value of 0 as not entered, giving a blank row instead of a
            // coloured one.
            wt = getValues(weight) / wtd;
            sp = species.getSelectedItemPosition();
            lvidd = getValues(etlvidd);
            lvids = getValues(etlvids);
            ivss = getValues(etivss);
            ivsd = getValues(etivsd);
            lvws = getValues(etlvws);
            lvwd = getValues(etlvwd);
            las = getValues(etlas);
            aod = getValues(etaod);

            //Use the preferences
            SharedPreferences myPref = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
            // The tolerance used to widen the canine ranges, read as the string "echoPref": a
            // fraction, with the settings' default of "0.2".
            EchoPreference = myPref.getString("echoPref", "0.2");


            /*
             * CANINE
             */
            if (sp == 0) {
                // lvidd
                rangeEcho(.294, 1.53, lvidd);

                // lvids
                rangeEcho(.315, .95, lvids);

                // ivsd
                rangeEcho(.214, .41, ivsd);

                // lvwd
                rangeEcho(.232, .42, lvwd);

                // las
                rangeEcho(.345, .76, las);

                // ao
                rangeEcho(.341, .78, aod);

                // Adds the labels for the six measurement rows already appended; the two derived
                // rows get their labels after the branches.
                Collections.addAll(array_head, getResources().getStringArray(R.array.echodog_array));

                /*
                 * LA:Ao ratio
                 */
                if (aod != 0 && las != 0) {
                    // Rounds the ratio to two decimals: 2.0 / 1.5 = 1.333…, then 133 / 100.0 =
                    // 1.33.
                    double laao = Math.round(las / aod * 100) / 100.0;


                    speciesrange.add(getString(R.string.rangeecho, localDoubleOut(0.8), localDoubleOut(1.6)));
                    speciesenter.add(round(laao, 0));

                    if (laao < 0.8) {
                        speciescolor.add(getResources().getColor(R.color.lightred));
                    } else if (laao > 1.6) {
                        speciescolor.add(getResources().getColor(R.color.darkred));
                    } else {
                        speciescolor.add(getResources().getColor(R.color.darkblue));
                    }
                } else {
                    // The range entry is added even when nothing was entered, so every list keeps
                    // its LA:Ao row.
                    speciesrange.add(getString(R.string.rangeecho, localDoubleOut(0.8), localDoubleOut(1.6)));
                    speciesenter.add(getString(R.string.empty));
                    speciescolor.add(getResources().getColor(R.color.darkblue));
                }

                /*
                 * Fractional Shortening
                 */
                if (lvidd != 0 && lvids != 0) {
                    // For example, an LVIDd of 40 and an LVIDs of 28 give (40 − 28) / 40 × 100 =
                    // 30, which falls inside the 25 to 42 range.
                    double fs = (lvidd - lvids) / lvidd * 100;

                    speciesrange.add(getString(R.string.rangeecho, "25", "42"));
                    speciesenter.add(round(fs, 0));

                    if (fs < 25) {
                        speciescolor.add(getResources().getColor(R.color.lightred));
                    } else if (fs > 42) {
                        speciescolor.add(getResources().getColor(R.color.darkred));
                    } else {
                        speciescolor.add(getResources().getColor(R.color.darkblue));
                    }
                } else {
                    speciesrange.add(getString(R.string.rangeecho, "25", "42"));
                    speciesenter.add(getString(R.string.empty));
                    speciescolor.add(getResources().getColor(R.color.darkblue));
                }
            }
            /*
             * FELINE
             */
            else if (sp == 1) {
                // lvidd
                rangeEcho(10.8, 21.4, lvidd);

                // lvids
                rangeEcho(4.0, 11.2, lvids);

                // ivss
                rangeEcho(4.0, 9.0, ivss);

                // ivsd
                rangeEcho(3.0, 6.0, ivsd);

                // lvws
                rangeEcho(4.5, 9.8, lvws);

                // lvwd
                rangeEcho(2.5, 6.0, lvwd);

                // las
                rangeEcho(7, 17, las);

                // ao
                rangeEcho(6.0, 12.1, aod);

                array_head.addAll(Arrays.asList(getResources().getStringArray(R.array.echocat_array)));

                /*
                 * LA:ao
                 */
                if (aod != 0 && las != 0) {
                    double laao = Math.round(las / aod * 100) / 100.0;

                    speciesrange.add(getString(R.string.rangeecho, localDoubleOut(0.88), localDoubleOut(1.79)));
                    speciesenter.add(round(laao, 0));

                    if (laao < 0.88) {
                        speciescolor.add(getResources().getColor(R.color.lightred));
                    } else if (laao > 1.79) {
                        speciescolor.add(getResources().getColor(R.color.darkred));
                    } else {
                        speciescolor.add(getResources().getColor(R.color.darkblue));
                    }
                } else {
                    speciesrange.add(getString(R.string.rangeecho, localDoubleOut(0.88), localDoubleOut(1.79)));
                    speciesenter.add("");
                    speciescolor.add(getResources().getColor(R.color.darkblue));
                }

                /*
                 * Fractional Shortening
                 */
                if (lvidd != 0 && lvids != 0) {
                    double fs = (lvidd - lvids) / lvidd * 100;

                    speciesrange.add(getString(R.string.rangeecho, "40", "67"));
                    speciesenter.add(round(fs, 0));

                    if (fs < 40) {
                        speciescolor.add(getResources().getColor(R.color.lightred));
                    } else if (fs > 67) {
                        speciescolor.add(getResources().getColor(R.color.darkred));
                    } else {
                        speciescolor.add(getResources().getColor(R.color.darkblue));
                    }
                } else {
                    speciesrange.add(getString(R.string.rangeecho, "40", "67"));
                    speciesenter.add("");
                    speciescolor.add(getResources().getColor(R.color.darkblue));
                }

            }

            // These two labels come last because both branches append the LA:Ao row and then the
            // fractional shortening row after their measurement rows.
            array_head.add(getString(R.string.laao));
            array_head.add(getString(R.string.fractional));

            Intent in = new Intent(CardiacEchoCalc.this, Results.class);
            in.putExtra("From", getString(R.string.prefechohead));
            in.putExtra("Header1", getString(R.string.echoparam));
            in.putExtra("ArrayHead", array_head);
            in.putExtra("ArrayMid", speciesenter);
            in.putExtra("ArrayTail", speciesrange);
            in.putExtra("ArrayColor", speciescolor);

            /*
             * Reference list is set based on species
             */
            if (sp == 0) {
                in.putExtra("RefHead1", getString(R.string.cornellhead));
                in.putExtra("Ref1", getString(R.string.cornell));
            } else if (sp == 1) {
                in.putExtra("RefHead1", getString(R.string.sissonhead));
                in.putExtra("Ref1", getString(R.string.sisson));
            }
            startActivity(in);
            animationIn();
        }

    }

    /**
     * Appends exactly one entry to each of the three lists. For dogs, ae is the exponent and be
     * the coefficient; for cats they are the low and high bounds; for any other sp, both bounds
     * stay 0.
     */
    private void rangeEcho(double ae, double be, double entered){
        // make sure everything is set back to zero
        double low = 0.0;
        double upper = 0.0;

        String rangeString;
        if (sp == 0) {
            //CANINE
            upper = cornellKittleson(be, ae);
            //Account for echo tolerance
            low = Math.round(upper * (1 - uniDoubleIn(EchoPreference)));
            upper = Math.round(upper * (1 + uniDoubleIn(EchoPreference)));

        } else if (sp == 1) {
            //FELINE
            low = ae;
            upper = be;
        }

        rangeString = getString(R.string.rangeecho, round(low, 0), round(upper, 0));

        // check if no data has been entered
        if (entered == 0) {
            // A zero entry gets a blank value and the in-range colour, whatever the range is.
            speciescolor.add(getResources().getColor(R.color.darkblue));
            speciesenter.add("");
        } else {
            speciesenter.add(round(entered, 0));
            //Calculate results
            if (entered < low) {
                // Values below the range are coloured light red, values above it dark red, and
                // values inside it, including both bounds, dark blue.
                speciescolor.add(getResources().getColor(R.color.lightred));
            } else if (entered > upper) {
                speciescolor.add(getResources().getColor(R.color.darkred));
            } else {
                speciescolor.add(getResources().getColor(R.color.darkblue));
            }
        }

        speciesrange.add(rangeString);
    }

    /**
     * Computes bp × wt^r × 10, with wt set from the weight in onClick.
     */
    private double cornellKittleson (double bp, double r) {
        return bp * Math.pow(wt, r) * 10;
    }
}
