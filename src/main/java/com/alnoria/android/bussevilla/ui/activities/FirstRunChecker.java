/*
 * Checks the private "preferencias" store for first_run, which defaults to true. On the first run
 * it posts OpenDrawerRunnable to the UI thread and stores false, so the drawer opens automatically
 * only once.
 */
package com.alnoria.android.bussevilla.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;

class FirstRunChecker implements Runnable {

    final BusSevillaMain activity;

    FirstRunChecker(BusSevillaMain main) {
        activity = main;
    }

    @Override
    public void run() {
        //Comprobamos si es la primera vez que se ejecuta la app

        SharedPreferences pref = activity.getSharedPreferences
                ("preferencias", Context.MODE_PRIVATE);

        Boolean firstRun = pref.getBoolean("first_run", true);

        if (firstRun) {

            // Open the drawer
            activity.runOnUiThread(new OpenDrawerRunnable(this));

            SharedPreferences.Editor editor = pref.edit();
            // commit writes synchronously on whatever thread runs this check.
            editor.putBoolean("first_run", false).commit();

        }
    }
}
