/*
 * Inflates a header layout and exposes its left, center and right containers so that callers can
 * add their own views to each area.
 */
package cn.aldetra.base.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.aldetra.R;

public class BaseHeaderFragment extends Fragment {
	private ViewGroup mAreaLeft;
	private ViewGroup mAreaCenter;
	private ViewGroup mAreaRight;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root's layout parameters from the XML are not applied against
		// container.
		View v = inflater.inflate(R.layout.header_base, null);
		mAreaLeft = (ViewGroup) v.findViewById(R.id.header_base_left);
		mAreaCenter = (ViewGroup) v.findViewById(R.id.header_base_center);
		mAreaRight = (ViewGroup) v.findViewById(R.id.header_base_right);
		return v;
	}

	/**
	 * All three getters return null until onCreateView has run, so callers must wait until the
	 * view exists.
	 */
	public ViewGroup getLeftRoot() {
		return mAreaLeft;
	}

	public ViewGroup getCenterRoot() {
		return mAreaCenter;
	}

	public ViewGroup getRightRoot() {
		return mAreaRight;
	}
}
