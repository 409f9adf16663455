/*
 * Runs database setup off the UI thread for the splash screen, then updates that fragment's
 * progress bar, text and continue button on the UI thread; doInBackground and onPostExecute only
 * delegate to initDatabase and onDatabaseReady.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.View;

import com.alnoria.android.bussevilla.R;
import com.alnoria.android.bussevilla.database.BusSevillaDbHelper;

class DatabaseInitTask extends AsyncTask<Void, Void, Boolean> {

	final SplashFragment fragment;
	private Context context;

	public DatabaseInitTask(SplashFragment fragment, Context context) {
		this.fragment = fragment;
		this.context = context;
	}

	protected Boolean initDatabase(Void... params) {
		BusSevillaDbHelper dbHelper = new BusSevillaDbHelper(context);
		// The database is opened and closed at once, so no data is read; the open itself is the
		// point of this step.
		dbHelper.getReadableDatabase();
		dbHelper.close();

		// Saved database version
		SharedPreferences preferences = context.getSharedPreferences(
				"preferencias", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// Commit writes synchronously, which is acceptable here because this runs on the
		// background thread.
		editor.putInt("database_version",
				1);
		editor.commit();
		return true;
	}

	protected void onDatabaseReady(Boolean result) {
		super.onPostExecute(result);
		// Touches the fragment's views directly, so they must still be set; the result is always
		// true and is not checked.
		fragment.progressBar.setVisibility(View.INVISIBLE);
		fragment.loadingText.setText(R.string.loaded_data);
		fragment.continueButton.setEnabled(true);
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		return initDatabase(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {
		onDatabaseReady(result);
	}

}
