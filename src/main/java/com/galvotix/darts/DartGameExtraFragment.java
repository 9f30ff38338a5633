/*
 * Room-creation panel for darts. It fills a spinner from the spn_menu_gsubtype array and maps the
 * chosen position to a DartType when the room's extra package is requested.
 */
package com.galvotix.darts;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.galvotix.darts.game.DartType;
import com.galvotix.lib.DartGameExtraPkg;
import com.zallevia.mpclient.GameExtraPkg;
import com.zallevia.mpclient.activity.room.GameExtraFragment;

/**
 * The darts options of a new game room (the room create screen's game panel): the game type, in
 * the order of spn_menu_gsubtype.
 */
public class DartGameExtraFragment extends GameExtraFragment {

	/**
	 * Index i matches spinner item i; for example, position 2 gives CRICKET.
	 */
	private static final DartType[] TYPES = { DartType.M501, DartType.M301, DartType.CRICKET };
	private Spinner typeSpinner;

	@Override
	protected int getLayoutId() {
		return R.layout.frag_game_extra;
	}

	@Override
	protected void onServerViewCreated(View v) {
		typeSpinner = (Spinner) v.findViewById(R.id.spn_gsubtype);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.spn_menu_gsubtype, R.layout.menu_darts_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		typeSpinner.setAdapter(adapter);
	}

	@Override
	protected void onServerActivityCreated() {
	}

	@Override
	protected void onServerDestroy() {
	}

	@Override
	public GameExtraPkg getExtraPkg() {
		// typeSpinner is only set in onServerViewCreated, so this works only after the view
		// exists.
		return new DartGameExtraPkg(TYPES[typeSpinner.getSelectedItemPosition()]);
	}
}
