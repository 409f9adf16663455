/*
 * Opens the activity's drawerView in its drawerLayout; FirstRunChecker posts it with
 * runOnUiThread.
 */
package com.alnoria.android.bussevilla.ui.activities;

class OpenDrawerRunnable implements Runnable {
    final FirstRunChecker checker;

    OpenDrawerRunnable(FirstRunChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        checker.activity.drawerLayout.openDrawer(checker.activity.drawerView);
    }
}
