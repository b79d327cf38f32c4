/*
 * Abstract AsyncTask carrying an id and a step counter; subclasses assign id, since only step has
 * a setter.
 */
package com.nd.android.player.task;

import android.os.AsyncTask;

/**
 * 任务池（ImageProcessTaskPool）中的任务：id用于去重，step为状态（0 新建，1 执行中，2 已完成）
 */
public abstract class BasicPoolTask extends AsyncTask<Object, Object, Object> {

	protected int step;
	protected String id;

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getId() {
		return id;
	}
}
