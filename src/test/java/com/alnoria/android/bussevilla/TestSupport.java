package com.alnoria.android.bussevilla;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoria.android.bussevilla.database.BusStopContract;
import com.alnoria.stubs.BusServiceServer;
import com.nispok.snackbar.SnackbarManager;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Shared steps of the tests: waiting for background work and reading what a screen shows. */
public final class TestSupport {

    private TestSupport() {
    }

    /** Runs the main looper until the condition holds, while loaders and tasks work on their threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(null, condition);
    }

    /**
     * Same, drawing the screen at each step too: views such as the drawer move only while they
     * are drawn.
     */
    public static void waitFor(Activity activity, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (activity != null) {
                View root = activity.getWindow().getDecorView();
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(),
                        Bitmap.Config.ARGB_8888)));
            }
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }

    /** Whether the stop is a favourite in the app's database. */
    public static boolean isFavourite(int stop) {
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(BusStopContract.favoriteBusStopUri(stop), null, null, null, null);
        boolean found = cursor.getCount() > 0;
        cursor.close();
        return found;
    }

    /** Waits for the snackbar with this text and presses its undo action. */
    public static void undo(Activity activity, String text) throws Exception {
        waitFor(activity, () -> SnackbarManager.getCurrentSnackbar() != null
                && SnackbarManager.getCurrentSnackbar().isShowing()
                && text.equals(SnackbarManager.getCurrentSnackbar().getText().toString()));
        SnackbarManager.getCurrentSnackbar().findViewById(R.id.sb__action).performClick();
    }

    /** Starts the replacement SOAP server once for the whole test run. */
    public static void startServer() throws IOException {
        try {
            BusServiceServer.start(BusServiceServer.PORT);
        } catch (java.net.BindException alreadyRunning) {
            // A previous test class of this run started it.
        }
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
