/*
 * Bundles the objects that a guide view is built from: an AcceptanceStepAdapter, an integer list
 * named containChildNums, a list of PopuwindowInfo, a list of seek bar colours, a Task, and an
 * isRefreshView flag. The constructors fill progressively longer prefixes of that list and leave
 * the rest null. The setters let callers fill or replace any member later. Lists are stored by
 * reference, so later changes by the caller show through the getters.
 */
package com.huawei.neteco.appclient.smartdc.domain;

import com.huawei.neteco.appclient.smartdc.ui.adpter.AcceptanceStepAdapter;

import java.util.List;

public class CustomGuideViewParams {
	/**
	 * These four fields have package access, so classes in the same package can read or assign
	 * them without the accessors.
	 */
	AcceptanceStepAdapter adapters;
	List<Integer> containChildNums;
	List<PopuwindowInfo> popuData;
	List<Integer> seekBarColor;
	private Task mTask;
	
	/**
	 * False after every constructor until setRefreshView changes it.
	 */
	private boolean isRefreshView = false;
	
	/**
	 * Leaves every reference null, so each getter returns null until its setter is called.
	 */
	public CustomGuideViewParams() {
	}
	
	public CustomGuideViewParams(AcceptanceStepAdapter adapters, List<Integer> containChildNums,
			List<PopuwindowInfo> popuData) {
		this.adapters = adapters;
		this.containChildNums = containChildNums;
		this.popuData = popuData;
	}

	public CustomGuideViewParams(AcceptanceStepAdapter adapters, List<Integer> containChildNums,
			List<PopuwindowInfo> popuData, List<Integer> seekBarColor) {
		this.adapters = adapters;
		this.containChildNums = containChildNums;
		this.popuData = popuData;
		this.seekBarColor = seekBarColor;
	}

	/**
	 * The only constructor that sets mTask; with the others, getmTask returns null until setmTask
	 * is called.
	 */
	public CustomGuideViewParams(AcceptanceStepAdapter adapters, List<Integer> containChildNums,
			List<PopuwindowInfo> popuData, List<Integer> seekBarColor, Task mTask) {
		this.adapters = adapters;
		this.containChildNums = containChildNums;
		this.popuData = popuData;
		this.seekBarColor = seekBarColor;
		this.mTask = mTask;
	}

	public boolean isRefreshView() {
		return isRefreshView;
	}

	public void setRefreshView(boolean isRefreshView) {
		this.isRefreshView = isRefreshView;
	}

	public AcceptanceStepAdapter getAdapters() {
		return adapters;
	}

	public void setAdapters(AcceptanceStepAdapter adapters) {
		this.adapters = adapters;
	}

	public List<Integer> getContainChildNums() {
		return containChildNums;
	}

	public void setContainChildNums(List<Integer> containChildNums) {
		this.containChildNums = containChildNums;
	}

	public List<PopuwindowInfo> getPopuData() {
		return popuData;
	}

	public void setPopuData(List<PopuwindowInfo> popuData) {
		this.popuData = popuData;
	}

	public List<Integer> getSeekBarColor() {
		return seekBarColor;
	}

	public void setSeekBarColor(List<Integer> seekBarColor) {
		this.seekBarColor = seekBarColor;
	}

	public Task getmTask() {
		return mTask;
	}

	public void setmTask(Task mTask) {
		this.mTask = mTask;
	}

	
	
	
}
