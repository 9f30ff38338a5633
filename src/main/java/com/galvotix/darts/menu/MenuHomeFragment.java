/*
 * Builds the darts home menu by inflating the layout, wiring each button to its click listener and
 * creating a billing handler tied to the remove-ads button. The handler is created in onCreateView
 * and started in onViewCreated with the configured public key. It then receives activity results
 * and is destroyed along with the view.
 */
package com.galvotix.darts.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.zallevia.activity.BaseFragment;
import com.zallevia.billing.IabViewHandler;
import com.zallevia.mpclient.MPConfig;
import com.galvotix.darts.DartContext;
import com.galvotix.darts.R;

public class MenuHomeFragment extends BaseFragment {
	/**
	 * Created in onCreateView and used by the later lifecycle methods; the null checks cover calls
	 * that arrive before a view exists.
	 */
	IabViewHandler adManager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.menu_darts_home, container, false);

		((Button) v.findViewById(R.id.btn_sp)).setOnClickListener(new SinglePlayerClickListener(this));
		((Button) v.findViewById(R.id.btn_mp)).setOnClickListener(new MultiPlayerClickListener(this));

		Button btn_removeAds = (Button) v.findViewById(R.id.btn_remove_ads);
		btn_removeAds.setOnClickListener(new RemoveAdsClickListener(this));

		DartContext ctx = (DartContext) getActivity().getApplication();
		MPConfig mpClient = ctx.getMpConfig();

		// Must be built here, because onViewCreated runs afterwards and calls startSetup on it
		// without a null check.
		adManager = new RemoveAdsBillingManager(this, mpClient.mItemAdRemove, btn_removeAds, mpClient);

		((ImageButton) v.findViewById(R.id.btn_fb)).setOnClickListener(new FacebookClickListener(
				this, mpClient));

		((ImageButton) v.findViewById(R.id.btn_twitter)).setOnClickListener(new TwitterClickListener(
				this, mpClient));

		((ImageButton) v.findViewById(R.id.btn_gplus)).setOnClickListener(new GooglePlusClickListener(
				this, mpClient));

		((ImageButton) v.findViewById(R.id.btn_help)).setOnClickListener(new HelpClickListener(
				this));

		ImageButton btn_pref = (ImageButton) v.findViewById(R.id.btn_pref);
		btn_pref.setOnClickListener(new PrefClickListener(this, ctx));
		// The preference button reacts differently to a short tap and to a long press, each
		// handled by its own listener.
		btn_pref.setOnLongClickListener(new PrefLongClickListener(this, ctx));

		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		DartContext ctx = (DartContext) getActivity().getApplication();
		MPConfig mpClient = ctx.getMpConfig();
		adManager.startSetup(getActivity(), mpClient.mIabPubkey);
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();

		if (adManager != null) {
			// Releases the billing handler together with the view; a recreated view builds a new
			// handler in onCreateView.
			adManager.destroy();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (adManager != null) {
			// Every result is forwarded, because this fragment does not filter request codes
			// before the billing handler sees them.
			adManager.onActivityResult(requestCode, resultCode, data);
		}
	}
}
