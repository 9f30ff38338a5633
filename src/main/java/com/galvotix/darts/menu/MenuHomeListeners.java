/*
 * Holds the click handlers of MenuHomeFragment's buttons. Each keeps the fragment and acts through
 * its activity when clicked. Single player pushes the setup page, multiplayer goes through login
 * to the lobby, and remove-ads starts a purchase. The link buttons open config links, help opens
 * the tutorial, and preferences open in normal mode on a click and in debug mode on a long press.
 */
package com.galvotix.darts.menu;

import android.content.Intent;
import android.view.View;

import com.galvotix.darts.DartContext;
import com.galvotix.darts.Menu;
import com.zallevia.general.AppUtils;
import com.zallevia.mpclient.MPConfig;
import com.zallevia.mpclient.activity.lobby.Lobby;
import com.zallevia.mpclient.activity.login.Login;

/*
 * The click listeners of MenuHomeFragment (the other version of HomeFragment); each does what the
 * same button does in HomeFragment.
 */

class SinglePlayerClickListener implements View.OnClickListener {
	private final MenuHomeFragment fragment;

	SinglePlayerClickListener(MenuHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		((Menu) fragment.getActivity()).pushFragment(new GameSetupFragment());
	}
}

class MultiPlayerClickListener implements View.OnClickListener {
	private final MenuHomeFragment fragment;

	MultiPlayerClickListener(MenuHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Login runs first; the Lobby intent is handed over to be opened after it.
		Login.startLogin(fragment.getActivity(), new Intent(fragment.getActivity(), Lobby.class));
	}
}

class RemoveAdsClickListener implements View.OnClickListener {
	private final MenuHomeFragment fragment;

	RemoveAdsClickListener(MenuHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// With no ad manager on the fragment, the click does nothing.
		if (fragment.adManager != null) {
			fragment.adManager.launchPurchase(fragment.getActivity());
		}
	}
}

/** Opens one of MPConfig's links; the three social buttons differ only in the link. */
class LinkClickListener implements View.OnClickListener {
	private final MenuHomeFragment fragment;
	private final String url;

	LinkClickListener(MenuHomeFragment fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// The link comes from the MPConfig passed to a subclass's constructor, so each subclass
		// only chooses the field.
		AppUtils.openUrl(fragment.getActivity(), url);
	}
}

class FacebookClickListener extends LinkClickListener {
	FacebookClickListener(MenuHomeFragment fragment, MPConfig config) {
		// Uses the config's mLinkFb.
		super(fragment, config.mLinkFb);
	}
}

class TwitterClickListener extends LinkClickListener {
	TwitterClickListener(MenuHomeFragment fragment, MPConfig config) {
		super(fragment, config.mLinkTwitter);
	}
}

class GooglePlusClickListener extends LinkClickListener {
	GooglePlusClickListener(MenuHomeFragment fragment, MPConfig config) {
		super(fragment, config.mLinkGPlus);
	}
}

class HelpClickListener implements View.OnClickListener {
	private final MenuHomeFragment fragment;

	HelpClickListener(MenuHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Tutorial.start(fragment.getActivity());
	}
}

class PrefClickListener implements View.OnClickListener {
	private final MenuHomeFragment fragment;
	private final DartContext ctx;

	PrefClickListener(MenuHomeFragment fragment, DartContext ctx) {
		this.fragment = fragment;
		this.ctx = ctx;
	}

	@Override
	public void onClick(View v) {
		// A normal click opens the preferences without the debug server options.
		ctx.getPrefHelper().showPreferences(fragment.getActivity(), false);
	}
}

class PrefLongClickListener implements View.OnLongClickListener {
	private final MenuHomeFragment fragment;
	private final DartContext ctx;

	PrefLongClickListener(MenuHomeFragment fragment, DartContext ctx) {
		this.fragment = fragment;
		this.ctx = ctx;
	}

	@Override
	public boolean onLongClick(View v) {
		// A long press opens them with the server address and port options.
		ctx.getPrefHelper().showPreferences(fragment.getActivity(), true);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
