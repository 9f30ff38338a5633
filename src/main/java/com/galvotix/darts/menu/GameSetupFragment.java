/*
 * Collects single-player game settings from three spinners and launches a local darts game.
 * onCreateView inflates the layout and wires the spinners and buttons. onViewCreated then applies
 * the pass-and-play argument and syncs the strength spinner, which is enabled only while the bot
 * opponent is chosen. On start, startGame maps the spinner positions to a variant, a bot level and
 * a game type, builds the game, stores it on the application object and opens the game activity.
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

import com.zallevia.mpclient.GameType;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.R;
import com.galvotix.darts.game.BotLevel;
import com.galvotix.darts.game.DartGame;
import com.galvotix.darts.game.DartType;
import com.galvotix.darts.game.Player;
import com.galvotix.darts.gameview.GameActSP;
import com.galvotix.darts.highscore.Highscore;

public class GameSetupFragment extends com.zallevia.activity.BaseFragment {
	/**
	 * Positions 0 to 2 map to 501, 301 and cricket in startGame; any other position keeps 501.
	 */
	private Spinner gameSubtypeSpinner;
	/**
	 * Position 0 is the bot, 1 is two players on this device and 2 is practice; both
	 * updateStrengthEnabled and startGame read it.
	 */
	private Spinner opponentSpinner;
	/**
	 * Positions 0 to 2 map to easy, medium and hard; the value only takes effect when the bot
	 * opponent is selected.
	 */
	private Spinner strengthSpinner;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// pass and play (from the lobby's menu): two players on this device
		if (getArguments() != null && getArguments().getBoolean("mp"))
			opponentSpinner.setSelection(1);
		// This runs after onCreateView, so the spinners already exist; it syncs the strength
		// spinner with the opponent chosen by default or by the pass-and-play argument above.
		updateStrengthEnabled();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_darts_sp, container, false);
		
		/*Game Subtype Spinner*/
		gameSubtypeSpinner = (Spinner) view.findViewById(R.id.spn_gsubtype);
	    ArrayAdapter<CharSequence> gameSubtypeAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.spn_menu_gsubtype, R.layout.menu_darts_spinner_item);
	    gameSubtypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    gameSubtypeSpinner.setAdapter(gameSubtypeAdapter);
	    // One shared listener serves all three spinners, and it only recomputes whether strength
	    // is enabled.
	    gameSubtypeSpinner.setOnItemSelectedListener(spinnerListener);
	    
		/*Opponent Spinner*/
		opponentSpinner = (Spinner) view.findViewById(R.id.spn_opponent);
	    ArrayAdapter<CharSequence> opponentAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.spn_menu_opponent, R.layout.menu_darts_spinner_item);
	    opponentAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    opponentSpinner.setAdapter(opponentAdapter);
	    opponentSpinner.setOnItemSelectedListener(spinnerListener);
	    
		/*Strength Spinner*/
		strengthSpinner = (Spinner) view.findViewById(R.id.spn_strength);
	    ArrayAdapter<CharSequence> strengthAdapter = ArrayAdapter.createFromResource(getActivity(), R.array.spn_menu_bot_easy_medium_hard, R.layout.menu_darts_spinner_item);
	    strengthAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    strengthSpinner.setAdapter(strengthAdapter);
	    strengthSpinner.setOnItemSelectedListener(spinnerListener);
		
		ImageButton backButton = (ImageButton) view.findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the previous fragment on the back stack.
				getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		
		ImageButton hcButton = (ImageButton) view.findViewById(R.id.btn_hc);
		hcButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Highscore is a ServerActivity: it needs the app's server, and disconnects it when it ends
				((DartContext) getActivity().getApplication()).resetServer().start();
				startActivity(Highscore.createIntent(getActivity(), false));
			}
		});
		
		ImageButton startButton = (ImageButton) view.findViewById(R.id.btn_start);
		startButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startGame();
			}
		});
		
		return view;
	}
	
	/**
	 * Field initializers run at construction, so this is already set when onCreateView registers
	 * it, even though it is declared below that method.
	 */
	private final AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			updateStrengthEnabled();
        }
      
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    
    private void updateStrengthEnabled() {
		// Only position 0 (bot) enables strength; two players and practice disable it, although
		// startGame still reads its selection.
		switch (opponentSpinner.getSelectedItemPosition()) {
		case 0:
			strengthSpinner.setEnabled(true);
			break;
		default:
			strengthSpinner.setEnabled(false);
			break;
		}
    }
    
    private void startGame() {
		// These defaults apply when a spinner reports a position outside the cases below, such as
		// -1 when nothing is selected: 501 against an easy bot.
		Player player1 = new Player(1L, "Player 1", 1);
		Player player2 = new Player(2L, "Player 2", 2);
		DartType dartType = DartType.M501;
		BotLevel botLevel = BotLevel.EASY;
		GameType gameType = GameType.SP_BOT;
		
		switch (gameSubtypeSpinner.getSelectedItemPosition()) {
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
		
		// The level is always picked, but case 0 of the opponent switch is the only place it is
		// applied.
		switch (strengthSpinner.getSelectedItemPosition()) {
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
		
		switch (opponentSpinner.getSelectedItemPosition()) {
		case 0:
			gameType = GameType.SP_BOT;
			// Replaces the default second player with a bot of the chosen level, keeping id 2.
			player2 = new Player(2L, "Bot", 2);
			player2.setBotLevel(botLevel);
			break;
		case 1:
			gameType = GameType.SP_TWO_PLAYERS;
			break;
		case 2:
			gameType = GameType.SP_PRACTICE;
			// practice is played alone: the turn passes back to the same player
			player2 = player1;
			break;
		default:
			break;
		}
		
		// Example: with 301 and practice selected, this is create(SP_PRACTICE, M301, player1,
		// player1).
		DartGame game = DartGame.create(gameType, dartType, player1, player2);
		// Player 1 always throws first, whatever the game type.
		game.setCurrPlayerById(player1.playerId);
		
		((DartContext) getActivity().getApplication()).setGame(game);
		startActivity(GameActSP.createIntent(getActivity()));
    }
}
