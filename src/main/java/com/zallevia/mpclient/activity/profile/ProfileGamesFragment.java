/*
 * Fragment that shows a player's rating chart for the past week and a list of that player's latest
 * games. Once the activity exists and a player id of 0 or more is set, it asks the server for
 * graph points from weekStart to endTime. It then builds a GameProfileAdapter over a ListReader
 * and requests the latest games. Points arrive through onPlayerUpdate and are added to the chart,
 * and onRefresh redraws it. The instance is retained across activity re-creation, which is why the
 * reader is made only once.
 */
package com.zallevia.mpclient.activity.profile;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.AdapterView;

import com.zallevia.chart.ChartView;
import com.zallevia.general.DateUtils;
import com.zallevia.mpclient.GameInfoPkg2;
import com.zallevia.mpclient.R;
import com.zallevia.mpclient.activity.ServerFragment;
import com.zallevia.mpclient.activity.lobby.GameProfileAdapter;
import com.zallevia.mpclient.cache.PlayerUpdateListener;
import com.zallevia.mpclient.list.LinearList;
import com.zallevia.mpclient.list.ListReader;
import com.zallevia.mpclient.list.ReaderEntryAdapter;
import com.zallevia.mpclient.log.ClientLog;

public class ProfileGamesFragment extends ServerFragment implements AdapterView.OnItemClickListener, PlayerUpdateListener {

	private LinearList list;
	private ChartView chartView;

	private long playerId = -1;

	private ProgressDialog progressDialog;

	// start of the chart period: one week before the start of today
	private long weekStart = DateUtils.startOfDay(System.currentTimeMillis()) - 7 * 24 * 60 * 60 * 1000L;
	/**
	 * Both bounds are taken when the fragment is constructed. A retained instance keeps them, so
	 * the chart period does not move after re-creation.
	 */
	private long endTime = System.currentTimeMillis();

	private ReaderEntryAdapter<GameInfoPkg2> gameAdapter;
	
	private ListReader listFilter;
	
	/**
	 * This form leaves playerId at -1, so setPlayerId must be called before
	 * onServerActivityCreated or nothing is requested or listed.
	 */
	public ProfileGamesFragment() {
		
	}

	public ProfileGamesFragment(long playerId) {
		this.playerId = playerId;
	}

	@Override
	protected void onServerViewCreated(View view) {

		// Registered here and removed in onServerDestroy; graph data comes back through
		// onPlayerUpdate and onRefresh.
		server.addGraphListener(this);

		progressDialog = new ProgressDialog(activity);

		list = (LinearList) view.findViewById(R.id.list);
		list.setOnItemClickListener(this);

		chartView = (ChartView) view.findViewById(R.id.chart_profile);
		int lineColor = app.getResources().getColor(R.color.profile_chart_main);
		int textColor = app.getResources().getColor(R.color.profile_chart_text);
		chartView.getChartRenderer().setTextColor(textColor);
		chartView.getChartRenderer().setAxisColor(textColor);
		chartView.getChartRenderer().setGridColor(textColor);
		chartView.getChartRenderer().setLineColor(lineColor);
		chartView.getChartRenderer().setFillAlpha(100);
		chartView.getChartRenderer().setShowTotal(true);
		chartView.getChartRenderer().setTotalLabel("Total: ");					
				
	}

	
	@Override
	protected void onServerAttach(Activity activity) {
		super.onServerAttach(activity);

		setRetainInstance(true);
		
		// A retained instance is attached again for each new activity, and this check keeps the
		// first reader; onServerDestroy destroys it.
		if(listFilter == null) {
			listFilter = new ListReader(server, -8L);
		}
		
	}

	@Override
	protected void onServerActivityCreated() {

		if(playerId >= 0) {				
			// The message fields are the player id, the period start and the period end. The last
			// two are in milliseconds, and all three are sent as decimal strings.
			server.sendArray(new String[]{ "p", "ggrph", "" + playerId, "" + weekStart, "" + endTime });				

			gameAdapter = new GameProfileAdapter(activity, playerId, handler, listFilter);
			gameAdapter.setEmptyLayoutRes(R.layout.listrow_empty_games_profile);
			gameAdapter.register();
			
			list.setAdapter(gameAdapter);
			
			server.requestLatestGames(playerId);	
			
		}

	}
	
	@Override
	protected void onServerDetach() {
		super.onServerDetach();
		
		if(gameAdapter != null) {
			// The adapter is detached along with the activity, and onServerActivityCreated builds
			// a new one.
			gameAdapter.detachAdapter();
		}
	}

	@Override
	protected void onServerDestroy() {

		server.removeGraphListener(this);
		
		listFilter.destroy();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long gameId) {

		// Taps do nothing unless replays are enabled in the app config.
		if(!app.getConfig().mReplay) {

			ClientLog.info("ProfileGames: replays not enabled, cancel");
			return;
		}
		
		GameInfoPkg2 info = gameAdapter.getEntry(position);
		
		// Rows without an entry, or with a negative game id, are ignored.
		if(info != null && info.mGameId >= 0) {

			ClientLog.info("ProfileGames: spectate game " + info.mGameId);	

			server.spectateGame(info.mGameId);			
			
		}
		
	}
				
	@Override
	protected int getLayoutId() {
		return R.layout.frag_profile_games;
	}
	
	public void setPlayerId(long playerId) {
		this.playerId = playerId;		
	}
	
	@Override
	public void onPlayerUpdate(final long ts, final long value) { 
		// The x value is milliseconds since weekStart. A point from noon yesterday therefore lands
		// at 6.5 days, which is 561,600,000 ms.
		chartView.getChartValueHolder().addValue(ts - weekStart, value, DateUtils.formatDate(ts));
	}
	
	@Override
	public void onRefresh() { 
		// The redraw is delayed by 300 ms through the handler rather than done at once.
		handler.postDelayed(new Runnable() {
			public void run() {
				chartView.invalidate();
			}
		}, 300);
		
	}

}
