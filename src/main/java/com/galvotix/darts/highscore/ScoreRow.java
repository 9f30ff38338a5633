/*
 * Builds one row of the personal-score list eagerly: each constructor inflates its layout and
 * fills in the texts, and getItemView returns that same view. The DartContext form is the
 * empty-list placeholder, with date and score 0. The other form shows the date with short month
 * names, plus the score.
 */
package com.galvotix.darts.highscore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zallevia.general.DateUtils;
import com.zallevia.general.ListItem;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.GameTypeTextProvider;
import com.galvotix.darts.R;
import com.galvotix.darts.game.DartType;

public class ScoreRow implements ListItem {

	private final long date;
	private final long score;
	private TextView dateText;
	private TextView scoreText;
	private View rowView;

	/**
	 * Empty-list placeholder showing the game type
	 */
	public ScoreRow(DartContext ctx, DartType type){
		date = 0;
		score = 0;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(R.layout.listrow_highscore_personal_empty, null);
		
		TextView txtGametype = (TextView)rowView.findViewById(R.id.txt_gametype);
		// The game-type provider must be a GameTypeTextProvider, or the cast fails.
		txtGametype.setText(((GameTypeTextProvider)ctx.getGameTypeProvider()).getTypeName(type, ctx));
	}
	
	public ScoreRow(Context ctx, long date, long score) {
		this.date = date;
		this.score = score;
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		rowView = inflater.inflate(R.layout.listrow_highscore_personal, null);
		dateText = (TextView)rowView.findViewById(R.id.txt_date);
		scoreText = (TextView)rowView.findViewById(R.id.txt_score);

		dateText.setText(DateUtils.formatDateWithMonths(date, ctx.getResources().getStringArray(R.array.arr_month_names_short)));
		scoreText.setText(""+score);
	}
	

	@Override
	public long getId() {
		// The date also serves as the store key, so each stored entry has a distinct id; the
		// placeholder uses 0.
		return date;
	}

	@Override
	public View getItemView() {
		return rowView;
	}

}
