package com.GarviRa.VetCalcPlus;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way a user opens it, with Robolectric as its host: VetCalcPlusActivity, the launcher.
 * Prints the texts on the screen (the first launch's disclaimer over the main screen) and saves a picture of
 * it as target/screen.png. Run it with README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        VetCalcPlusActivity activity = Robolectric.buildActivity(VetCalcPlusActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // lets the first frames lay out the pages
        View main = activity.getWindow().getDecorView();
        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        Dialog dialog = shown == null ? null : shown.getDialog();

        System.out.println("== " + activity.getTitle());
        printTexts(main);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(main.getWidth(), 1), Math.max(main.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        main.draw(canvas);
        if (dialog != null) {
            View top = dialog.getWindow().getDecorView();
            System.out.println("== dialog");
            printTexts(top);
            canvas.save();
            canvas.translate((main.getWidth() - top.getWidth()) / 2f, (main.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        File png = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
    }
}
