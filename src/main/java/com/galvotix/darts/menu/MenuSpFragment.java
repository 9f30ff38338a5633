/*
 * Shows the single-player setup menu, whose three spinners choose the game variant, the opponent
 * and the bot strength, and starts a game from their positions. startGame maps each position to an
 * enum value, stores the new game on the application object and then opens the single-player game
 * screen. The strength spinner is enabled only while the bot opponent is selected.
 */
package com.galvotix.darts.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.zallevia.activity.BaseFragment;
import com.zallevia.mpclient.GameType;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.R;
import com.galvotix.darts.game.BotLevel;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.gameview.GameActSP;

public class MenuSpFragment extends BaseFragment {

	/**
	 * startGame maps positions 0 to 2 to 501, 301 and cricket, so the entry order of
	 * spn_menu_gsubtype must match.
	 */
	Spinner gameSubtypeSpinner;
	/**
	 * Position 0 is the bot, 1 is two players and 2 is practice; startGame and
	 * updateStrengthSpinner both rely on this order.
	 */
	Spinner opponentSpinner;
	/**
	 * Positions 0 to 2 map to EASY, MEDIUM and HARD.
	 */
	Spinner strengthSpinner;

	// builds the game from the spinner selections and starts it
	static void startGame(MenuSpFragment fragment) {
		// Both players start as humans; player2 is replaced only for the bot opponent.
		Player player1 = new Player(1L, "Player 1", 1);
		Player player2 = new Player(2L, "Player 2", 2);
		// The defaults cover positions outside 0 to 2, such as -1 when nothing is selected.
		DartType dartType = DartType.M501;
		switch (fragment.gameSubtypeSpinner.getSelectedItemPosition()) {
		case 0:
			dartType = DartType.M501;
			break;
		case 1:
			dartType = DartType.M301;
			break;
		case 2:
			dartType = DartType.CRICKET;
			break;
		default:
			break;
		}
		// Strength is read even when the opponent is not a bot, but only the bot branch uses it.
		BotLevel botLevel = BotLevel.EASY;
		switch (fragment.strengthSpinner.getSelectedItemPosition()) {
		case 0:
			botLevel = BotLevel.EASY;
			break;
		case 1:
			botLevel = BotLevel.MEDIUM;
			break;
		case 2:
			botLevel = BotLevel.HARD;
			break;
		default:
			break;
		}
		GameType gameType = GameType.SP_BOT;
		switch (fragment.opponentSpinner.getSelectedItemPosition()) {
		case 0: // bot
			gameType = GameType.SP_BOT;
			// For example, opponent 0 with strength 2 gives an SP_BOT game against a bot with id 2
			// at HARD level.
			player2 = new Player(2L, "Bot", 2);
			player2.isBot = true;
			player2.botLevel = botLevel;
			break;
		case 1:
			gameType = GameType.SP_TWO_PLAYERS;
			break;
		case 2:
			gameType = GameType.SP_PRACTICE;
			break;
		default:
			break;
		}
		DartGame game = DartGame.create(gameType, dartType, player1, player2);
		// Player 1 always throws first.
		game.setCurrPlayerById(player1.playerId);
		((DartContext) fragment.getActivity().getApplication()).setGame(game);
		// The game is handed over through the application object rather than the intent, so it
		// must be set before the screen starts.
		fragment.startActivity(GameActSP.createIntent(fragment.getActivity()));
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after onCreateView has assigned the spinners, so the strength spinner's enabled
		// state matches the opponent shown at start.
		updateStrengthSpinner();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.menu_darts_sp, container, false);

		gameSubtypeSpinner = (Spinner) v.findViewById(R.id.spn_gsubtype);
		ArrayAdapter<CharSequence> gameSubtypeAdapter = ArrayAdapter
				.createFromResource(this.getActivity(),
						R.array.spn_menu_gsubtype,
						R.layout.menu_darts_spinner_item);
		gameSubtypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		gameSubtypeSpinner.setAdapter(gameSubtypeAdapter);
		gameSubtypeSpinner.setOnItemSelectedListener(itemSelectedListener);

		opponentSpinner = (Spinner) v.findViewById(R.id.spn_opponent);
		ArrayAdapter<CharSequence> opponentAdapter = ArrayAdapter
				.createFromResource(this.getActivity(),
						R.array.spn_menu_opponent,
						R.layout.menu_darts_spinner_item);
		opponentAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		opponentSpinner.setAdapter(opponentAdapter);
		opponentSpinner.setOnItemSelectedListener(itemSelectedListener);

		strengthSpinner = (Spinner) v.findViewById(R.id.spn_strength);
		ArrayAdapter<CharSequence> strengthAdapter = ArrayAdapter
				.createFromResource(this.getActivity(),
						R.array.spn_menu_botstrength,
						R.layout.menu_darts_spinner_item);
		strengthAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		strengthSpinner.setAdapter(strengthAdapter);
		strengthSpinner.setOnItemSelectedListener(itemSelectedListener);

		((ImageButton) v.findViewById(R.id.btn_back))
				.setOnClickListener(new BackClickListener(this));

		((ImageButton) v.findViewById(R.id.btn_hc))
				.setOnClickListener(new HcClickListener(this));

		((ImageButton) v.findViewById(R.id.btn_start))
				.setOnClickListener(new StartClickListener(this));

		return v;
	}

	/**
	 * Position 0 is the bot opponent, and any other position, including -1, disables the strength
	 * choice.
	 */
	final void updateStrengthSpinner() {
		switch (opponentSpinner.getSelectedItemPosition()) {
		case 0: // bot
			strengthSpinner.setEnabled(true);
			break;
		default:
			strengthSpinner.setEnabled(false);
		}
	}

	/**
	 * The field initializer runs at construction, before onCreateView attaches this single
	 * instance to all three spinners.
	 */
	private final AdapterView.OnItemSelectedListener itemSelectedListener = new SpinnerSelectionListener(
			this);
}
