/*
 * Shows the post-update dialog, whose message is rendered from an HTML string resource, and sends
 * its two buttons to the hosting VetCalcPlusActivity. The fragment holds no state. Each click
 * casts getActivity() to that activity and calls updateNeutralClick or updatePositiveClick, so the
 * dialog must be shown from it.
 */
package com.GarviRa.VetCalcPlus;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

public class DialogUpdate extends DialogFragment {

    public static DialogUpdate newInstance() {
        return new DialogUpdate();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.alert_update, null);

        TextView tvMessage = view.findViewById(R.id.textView_message);
        // Html.fromHtml turns the markup in the string resource into styled text, where plain
        // setText would show the tags literally.
        tvMessage.setText(Html.fromHtml(
                getResources().getString(R.string.updated_message)));

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        builder.setTitle(getResources().getString(R.string.updated));
        // The neutral button carries the rate_yes label and delegates to updateNeutralClick. The
        // positive OK button below delegates to updatePositiveClick.
        builder.setNeutralButton(
                getResources().getString(R.string.rate_yes),
                new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int id) {
                        ((VetCalcPlusActivity) getActivity())
                                .updateNeutralClick();
                    }
                });
        builder.setPositiveButton(
                getResources().getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
					public void onClick(DialogInterface dialog, int whichButton) {
                        ((VetCalcPlusActivity) getActivity())
                                .updatePositiveClick();
                    }
                });

        return builder.create();
    }
}
