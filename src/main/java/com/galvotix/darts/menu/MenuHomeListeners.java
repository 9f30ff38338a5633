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
		if (fragment.adManager != null) {
			fragment.adManager.launchPurchase(fragment.getActivity());
		}
	}
}

class FacebookClickListener implements View.OnClickListener {
	private final MenuHomeFragment fragment;
	private final MPConfig config;

	FacebookClickListener(MenuHomeFragment fragment, MPConfig config) {
		this.fragment = fragment;
		this.config = config;
	}

	@Override
	public void onClick(View v) {
		AppUtils.openUrl(fragment.getActivity(), config.mLinkFb);
	}
}

class TwitterClickListener implements View.OnClickListener {
	private final MenuHomeFragment fragment;
	private final MPConfig config;

	TwitterClickListener(MenuHomeFragment fragment, MPConfig config) {
		this.fragment = fragment;
		this.config = config;
	}

	@Override
	public void onClick(View v) {
		AppUtils.openUrl(fragment.getActivity(), config.mLinkTwitter);
	}
}

class GooglePlusClickListener implements View.OnClickListener {
	private final MenuHomeFragment fragment;
	private final MPConfig config;

	GooglePlusClickListener(MenuHomeFragment fragment, MPConfig config) {
		this.fragment = fragment;
		this.config = config;
	}

	@Override
	public void onClick(View v) {
		AppUtils.openUrl(fragment.getActivity(), config.mLinkGPlus);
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
		ctx.getPrefHelper().showPreferences(fragment.getActivity(), true);
		return true;
	}
}
