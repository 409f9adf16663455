/*
 * Drives the first two screens of the app with native graphics and a fixed 360x640dp xhdpi
 * configuration, so every run renders the same screen size. start takes the launcher activity
 * class from the package manager's launch intent rather than naming it. It then waits for the
 * continue button to become enabled, clicks it and waits for the drawer to slide fully in. show
 * runs after each stage, printing the visible texts and rendering the decor view to a PNG.
 */
package com.alnoria.android.bussevilla;

import static com.alnoria.android.bussevilla.TestSupport.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): launches the app as Android does, from the manifest's launcher
 * entry, with the replacement SOAP server running; prints what each screen shows and writes it to
 * target/ as a PNG. Run with: mvn -B -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        TestSupport.startServer();
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launch intent names its component by class name. asSubclass throws
        // ClassCastException if that class is not an Activity, so a wrong launcher entry fails
        // here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class);
        final Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        show(activity, "start-1-first-screen");

        final View continueButton = activity.findViewById(R.id.btn_continuar);
        // Clicking is only useful once the button is enabled, so the click waits for that.
        waitFor(activity, () -> continueButton.isEnabled());
        continueButton.performClick();
        // A start drawer's left edge is negative while it is off screen or partly open and reaches
        // 0 when fully open, so getLeft() >= 0 marks it as fully shown.
        waitFor(activity, () -> activity.findViewById(R.id.left_drawer).getLeft() >= 0);
        show(activity, "start-2-favourites-and-drawer");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + ": " + TestSupport.texts(root));
        // The bitmap takes the decor view's size after layout; ARGB_8888 keeps full colour and
        // alpha for the PNG.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so a target directory must exist there.
        // The try-with-resources closes the file even if compress throws.
        try (OutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen written to target/" + name + ".png");
    }
}
