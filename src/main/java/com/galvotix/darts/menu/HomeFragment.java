/*
 * Builds the home menu and routes each button: single player pushes the setup fragment,
 * multiplayer goes through login to the lobby, the social buttons open links from MPConfig, help
 * opens the tutorial and the preferences button opens settings. It also owns an in-app billing
 * handler for ad removal. The handler is created in onCreateView, set up in onViewCreated with the
 * public key, fed activity results and destroyed with the view. A completed purchase turns the
 * config's ad flag off.
 */
package com.galvotix.darts.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.zallevia.billing.IabViewHandler;
import com.zallevia.general.AppUtils;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.activity.login.Login;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.Menu;
import com.galvotix.darts.R;

public class HomeFragment extends com.zallevia.activity.BaseFragment {
	private IabViewHandler iabHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_darts_home, container, false);
		Button spButton = (Button) view.findViewById(R.id.btn_sp);
		spButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((Menu) getActivity()).pushFragment(new GameSetupFragment());
			}
		});
		
		Button mpButton = (Button) view.findViewById(R.id.btn_mp);
		mpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lobby intent is handed to Login.startLogin instead of being started
				// directly.
				Login.startLogin(getActivity(), new Intent(getActivity(), Lobby.class));
			}
		});
		
		Button removeAdsButton = (Button) view.findViewById(R.id.btn_remove_ads);
		removeAdsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (iabHelper != null) {
					iabHelper.launchPurchase(getActivity());
				}
			}
		});
		
		final DartContext application = (DartContext) getActivity().getApplication();
		final MPConfig config = application.getMpConfig();
		// The handler gets the ad-removal item id and the button it controls. It is created here
		// because onViewCreated, which runs after this method, starts its setup.
		iabHelper = new IabViewHandler(config.mItemAdRemove, removeAdsButton, 4623) {
			@Override
			public void onPurchaseStateChanged(boolean purchased) {
				// This only ever clears the ad flag; a non-purchased state does not turn ads back
				// on here.
				if (config.mAds && purchased) {
					config.mAds = false;
				}
			}
		};
		
		ImageButton fbButton = (ImageButton) view.findViewById(R.id.btn_fb);
		fbButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openUrl(getActivity(), config.mLinkFb);
			}
		});
		
		ImageButton twitterButton = (ImageButton) view.findViewById(R.id.btn_twitter);
		twitterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openUrl(getActivity(), config.mLinkTwitter);
			}
		});

		ImageButton gplusButton = (ImageButton) view.findViewById(R.id.btn_gplus);
		gplusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppUtils.openUrl(getActivity(), config.mLinkGPlus);
			}
		});
		
		
		ImageButton helpButton = (ImageButton) view.findViewById(R.id.btn_help);
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Tutorial.start(getActivity());
			}
		});
		
		ImageButton prefButton = (ImageButton) view.findViewById(R.id.btn_pref);
		prefButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A short press passes false to showPreferences and a long press passes true.
				application.getPrefHelper().showPreferences(getActivity(), false);
			}
		});
		prefButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				application.getPrefHelper().showPreferences(getActivity(), true);
				// Returning true consumes the long press, so the short-press listener does not
				// also fire.
				return true;
			}
		});
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		DartContext application = (DartContext) getActivity().getApplication();
		MPConfig config = application.getMpConfig();
		// Relies on onCreateView having already created the handler; setup uses the public key
		// from MPConfig.
		iabHelper.startSetup(getActivity(), config.mIabPubkey);
	} 

	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
	    
	    // Releases the handler together with its view; the next onCreateView builds a new one.
	    if (iabHelper != null) {
	    	iabHelper.destroy();
	    }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (iabHelper != null) {
			// Forwards every result to the billing handler so that it sees the outcome of the
			// purchase flow.
			iabHelper.onActivityResult(requestCode, resultCode, data); 
		}
	}
}
