/*
 * Reruns ScreenAdapter.adaptView on a parent each time a child is added; views the adapter has
 * already tagged are not rescaled, so in effect only the new child is adapted. Removals are
 * ignored.
 */
package com.huawei.neteco.appclient.smartdc.ui.tools;

import android.view.View;
import android.view.ViewGroup;

public class HierarchyChangeListener implements ViewGroup.OnHierarchyChangeListener {

	ScreenAdapter screenAdapter = null;

	public HierarchyChangeListener(ScreenAdapter screenAdapter) {
		this.screenAdapter = screenAdapter;
	}


	@Override
	public void onChildViewAdded(View parent, View child) {
		if(parent != null){
			screenAdapter.adaptView(parent);
		}
	}

	@Override
	public void onChildViewRemoved(View parent, View child) {
	}

}
