package com.GarviRa.VetCalcPlus;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the first launch, moving from screen to screen as a user does, and reading the tables. */
final class TestApp {

    private TestApp() {
    }

    /** A first launch of the launcher, with its disclaimer showing. */
    static VetCalcPlusActivity launch() {
        VetCalcPlusActivity main = Robolectric.buildActivity(VetCalcPlusActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return main;
    }

    static AlertDialog disclaimer(VetCalcPlusActivity main) {
        DialogFragment shown = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("dialog");
        return shown == null ? null : (AlertDialog) shown.getDialog();
    }

    /** A first launch on which the user agrees: returns once the tables are loaded and the progress dialog is gone. */
    static VetCalcPlusActivity agreed() throws InterruptedException {
        VetCalcPlusActivity main = launch();
        disclaimer(main).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Dialog progress = null;
        for (Dialog shown : ShadowDialog.getShownDialogs())
            if (shown instanceof ProgressDialog) progress = shown;
        for (int i = 0; i < 4800 && progress.isShowing(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        return main;
    }

    /** Taps the view with this id and starts the activity that the tap asked for. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T tap(Activity from, int id) {
        View view = from.findViewById(id);
        assertNotNull("no view " + id, view);
        view.performClick();
        return (T) next(from);
    }

    /** Starts the activity that this one asked for last, with its extras. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return open(intent);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            ShadowLooper.idleMainLooper();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The list of saved rows laid out 150 px high, a few rows at a time, scrolled to this row. */
    static ListView scrollTo(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.listView);
        list.setSelection(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 150);
        return list;
    }

    /** The intent that the activity started last, without starting it. */
    static Intent started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return intent;
    }

    /** Counts the rows of a query on the app's database. */
    static int count(Activity activity, String sql, String... args) {
        SQLiteDatabase db = new DatabaseHandler(activity).getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            return cursor.getCount();
        }
    }

    /** The first row of a query on the app's database, each column as text. */
    static String[] row(Activity activity, String sql, String... args) {
        SQLiteDatabase db = new DatabaseHandler(activity).getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, args)) {
            if (!cursor.moveToFirst()) return null;
            String[] values = new String[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) values[i] = cursor.getString(i);
            return values;
        }
    }
}
