/*
 * Shows one registered fragment class at a time in a single container. registerFragment appends a
 * tag and a class at the same index. showFragment hides the fragment of every other tag, then
 * either shows the existing fragment for the chosen tag or creates, caches and adds a new one, all
 * in a single transaction. Lookups try the fragment manager first and then the local cache, so a
 * fragment added in a transaction that has not yet run is still found.
 */
package com.zallevia.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zallevia.general.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class FragmentSwitcher {

	private int currentIndex = 0;
	private FragmentManager fragmentManager;
	private int containerId;
	private ArrayList<String> tags = new ArrayList<String>();
	private ArrayList<Class<? extends BaseFragment>> fragmentClasses = new ArrayList<Class<? extends BaseFragment>>();
	private HashMap<String, BaseFragment> fragmentCache = new HashMap<String, BaseFragment>();
	private BaseFragmentActivity activity;

	public FragmentSwitcher(BaseFragmentActivity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		fragmentManager = activity.getSupportFragmentManager();
		// Fails when the switcher is constructed if the activity's layout lacks the container,
		// rather than at the first transaction.
		if( activity.findViewById( containerId ) == null) {
			throw new RuntimeException( "FragmentHandler: container not found" );
		}
	}

	public void registerFragment(String tag, Class<? extends BaseFragment> clazz ) {
		tags.add(tag);
		fragmentClasses.add(clazz);
	}

	public void showFragment(int index) {
		showFragmentWithListener(index, null);
	}

	public void showFragmentWithListener(int index, FragmentListener listener) {
		if (activity.isFinishing()) {
			Logger.error("FragHandler", "showIndex(), but activity isFinishing() == true");
			return;
		}

		FragmentTransaction ft = fragmentManager.beginTransaction();

		// index must be below the registered count, or tags.get throws IndexOutOfBoundsException.
		String currentTag = tags.get(index);
		for (String tag : tags) {
			if (currentTag.equals(tag)) {
				continue;
			}

			BaseFragment fragment = findFragment(tag);
			if( fragment != null ) {
				ft.hide(fragment);
			}
		}

		BaseFragment fragment = findFragment(currentTag);
		if (fragment == null) {
			try {
				// newInstance needs an accessible no-argument constructor. If it fails, the method
				// returns before committing, so nothing is hidden and currentIndex stays the same.
				fragment = fragmentClasses.get(index).newInstance();
				fragmentCache.put(currentTag, fragment);
				ft.add(containerId, fragment, currentTag);
				Logger.info("FragHandler", "FragmentHandler: add frag \"" + currentTag + "\"");
			}
			catch( InstantiationException e ) {
				e.printStackTrace();
				return;
			}
			catch( IllegalAccessException e ) {
				e.printStackTrace();
				return;
			}
		}
		else {
			ft.show(fragment);
			Logger.info("FragHandler", "FragmentHandler: show frag \"" + currentTag + "\"");
		}
		if( listener != null ) {
			fragment.setListener(listener);
		}

		onFragmentShown(fragment);

		// Allows the commit after the activity state has been saved, but the change can then be
		// lost if the activity is restored.
		ft.commitAllowingStateLoss();

		currentIndex = index;
	}

	public BaseFragment findFragment( String tag ) {
		BaseFragment fragment = (BaseFragment) fragmentManager.findFragmentByTag(tag);
		if( fragment == null ) {
			fragment = fragmentCache.get(tag);
		}
		return fragment;
	}

	/**
	 * called when fragment is shown, clients override further for customized handling
	 */
	public void onFragmentShown(Fragment fragment) {
	}

	public final int getCurrentIndex() {
		return currentIndex;
	}

	public final int getFragmentCount() {
		return fragmentClasses.size();
	}
}
