package com.belvivo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvivo.ui.widget.MatchView;

/**
 * Fragment of the match screen (MatchFragmentActivity). MatchView does the work and is its own
 * request listener; initViews also runs init(), which loads the cached matches or requests new
 * ones. A new MatchView is made for every new view, since init() adds the cached matches to the
 * MatchView's list.
 */
public class MatchFragment extends Fragment {

	/**
	 * Static, like canLoadNext of the other fragments; MatchView sets it back to true after every
	 * failed request.
	 */
	public static boolean canLoadNext = false;

	/**
	 * Replaced on every onCreateView, so a reference kept from an earlier view of this fragment no
	 * longer draws anything.
	 */
	public MatchView matchView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		matchView = new MatchView(this);
		return matchView.initViews(container);
	}
}
