/*
 * Splash screen that starts DatabaseInitTask and enables its continue button once the task
 * finishes. onAttach stores the host as its SplashCallback, onCreateView finds the views the task
 * later updates, and onActivityCreated, which runs after both, starts the task.
 */
package com.alnoria.android.bussevilla.ui.busscreens;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnoria.android.bussevilla.R;

public class SplashFragment extends Fragment {

	SplashCallback listener;
    ProgressBar progressBar;
    Button continueButton;
    TextView loadingText;
    
	public SplashFragment() {
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Bundle args = getArguments();
		// Arguments must be set before the fragment is shown; a true isUpdate flag shows the
		// update message in place of the default loading text.
		if (args.getBoolean("isUpdate")) {
			loadingText.setText(R.string.update_data);
		}
		new DatabaseInitTask(SplashFragment.this, getActivity()).execute();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			listener = (SplashCallback) activity;
		} catch (ClassCastException e) {
			// A host that does not implement SplashCallback fails immediately, with its name in
			// the message.
			throw new ClassCastException(activity.toString()
					+ " must implement " + SplashCallback.class.getSimpleName());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.splash, container, false);
		progressBar = (ProgressBar) view.findViewById(R.id.loadingData);
		continueButton = (Button) view.findViewById(R.id.btn_continuar);
		continueButton.setOnClickListener(new SplashContinueClickListener(SplashFragment.this));
		
		// Set medium font
		Typeface medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Medium.ttf");
		continueButton.setTypeface(medium);
		
		loadingText = (TextView) view.findViewById(R.id.text_loading);
		return view;
	}
}
