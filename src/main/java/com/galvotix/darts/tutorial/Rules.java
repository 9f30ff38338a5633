/*
 * Activity that shows the rules for a game type chosen from a dropdown. start passes the wanted
 * index as the "ind" extra. onCreate fills the dropdown from the spin_rules string array, selects
 * that index (default 0) and renders it. It registers itself as listener only after that. Each
 * selection clears the scroll view and inflates one of three rule layouts.
 */
package com.galvotix.darts.tutorial;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.ScrollView;

import com.zallevia.menu.DropdownButton;
import com.zallevia.menu.DropdownListener;
import com.galvotix.darts.R;

public class Rules extends Activity implements DropdownListener
{
	private ScrollView container;
	private Context appContext;
	private DropdownButton dropdown;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rules);
		appContext = this.getApplicationContext();

		container = (ScrollView) findViewById(R.id.container);
		dropdown = (DropdownButton) this.findViewById(R.id.dropdown_gametype);
		dropdown.prepareDialog(this, appContext.getResources().getStringArray(R.array.spin_rules));

		int ind = getIntent().getIntExtra("ind", 0);
		dropdown.selectIndex(ind);
		// The first page is rendered by a direct call, because the listener is attached only on
		// the next line.
		onItemSelected(dropdown, ind);
		dropdown.setDropdownListener(this);
	}

	@Override
	public final void onItemSelected(DropdownButton view, int position) {
		// Clearing first makes a new layout replace the old one instead of stacking; a position
		// outside 0..2 leaves the view empty.
		container.removeAllViews();
		final LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		switch (position) {
			case 0:
				inflater.inflate(R.layout.rules_501, container);
				break;
			case 1:
				inflater.inflate(R.layout.rules_cricket, container);
				break;
			case 2:
				inflater.inflate(R.layout.rules_tournaments, container);
				break;
		}
	}

	public static void start(Activity act,int rulesid){
		final Intent intent = new Intent(act, Rules.class);
		intent.putExtra("ind", rulesid);
		act.startActivity(intent);
	}
}
