/*
 * Builds the disclaimer dialog from an inflated layout and passes the agree or disagree choice to
 * the hosting VetCalcPlusActivity. The fragment keeps no state of its own. Each button click casts
 * getActivity() to VetCalcPlusActivity, so clicks only work when the dialog is hosted by that
 * activity.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.DialogFragment;

public class DialogDisclaimer extends DialogFragment {

    public static DialogDisclaimer newInstance() {
        return new DialogDisclaimer();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The layout is inflated with a null parent because AlertDialog attaches it through
        // setView instead of through a container.
        View view = inflater.inflate(R.layout.alert_disclaimer, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.disclaimer));
        // Disagree is the negative button, and its click leaves what happens next to the
        // activity's disclaimerNegativeClick.
        builder.setNegativeButton(
                getResources().getString(R.string.disagree),
                new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int id) {
                        ((VetCalcPlusActivity) getActivity())
                                .disclaimerNegativeClick();
                    }
                });
        // Agree is the positive button and hands off to disclaimerPositiveClick.
        builder.setPositiveButton(
                getResources().getString(R.string.agree),
                new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int whichButton) {
                        ((VetCalcPlusActivity) getActivity())
                                .disclaimerPositiveClick();
                    }
                });

        return builder.create();
    }
}
