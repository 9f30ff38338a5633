/*
 * Hosts the tutorial screen: a spinner whose positions index into a fixed array of fragment
 * classes, plus a container that shows the selected page. onCreate wires the spinner, fills it
 * from a string array and shows the first page on a fresh start. Each later selection builds the
 * matching class by reflection and replaces the fragment in the container. Other screens open it
 * through the static start method.
 */
package com.galvotix.darts.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvotix.darts.R;

public class Tutorial extends com.zallevia.ui.BaseFragmentActivity {
	/**
	 * This order must match the spinner's string array: position 0 is the play guide, 1 the 501
	 * rules and 2 the cricket rules.
	 */
	private final Class<?>[] fragmentClasses = {TutorialPlayFragment.class, Rules501Fragment.class, RulesCricketFragment.class};
	private Spinner fragmentSpinner;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tutorial_darts);
		
		// Find the spinner on the tutorial.
		fragmentSpinner = (Spinner) findViewById(R.id.spn_frag);
		fragmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				showFragment(position);
            }
			
			@Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
		});
		
	    // Create an adapter for the spinner.
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.spn_tutorial_darts, R.layout.menu_darts_spinner_item);
	    // Specify the layout when the list of choices appears.
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    // Apply the adapter to the spinner.
	    fragmentSpinner.setAdapter(adapter);
	    
	    // On recreation the fragment manager restores the fragment that was shown, so only a fresh
	    // start adds the first page.
	    if (savedInstanceState == null) {
	    	showFragment(0);
	    }
	}
	
	private void showFragment(int position) {
    	// Positions outside the array, such as -1, are ignored.
    	if (position >= 0 && position < fragmentClasses.length) {
    		try {
    			// Reflection needs a public no-argument constructor; if creation fails, the error
    			// is printed and the current page stays.
    			Fragment fragment = (Fragment) fragmentClasses[position].newInstance();
    			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    			transaction.replace(R.id.container, fragment);
    			transaction.commit();
    		} catch (InstantiationException e) {
    			e.printStackTrace();
    		} catch (IllegalAccessException e) {
    			e.printStackTrace();
    		}
    	}
	}

	public static void start(Activity activity) {
		activity.startActivity(new Intent(activity, Tutorial.class));
	}
}
