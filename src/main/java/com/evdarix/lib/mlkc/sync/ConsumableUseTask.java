/*
 * Public entry point for using a consumable on an issue; callers set both ids before running it.
 * execute announces the start to listeners on the main thread, then starts the request chain on a
 * background realm. onFinished reports confirmed or rejected, depending on whether a result was
 * stored.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.List;

public final class ConsumableUseTask
		extends Task<ConsumableUseTask, ConsumableUsedEvent> {

	static final String TAG = ConsumableUseTask.class.getSimpleName();

	/**
	 * The request, the committer and the notifiers all read these two ids straight from this task.
	 */
	String consumableId;
	String issueId;

	public ConsumableUseTask() {
		super(ThreadMode.BACKGROUND);
	}

	@Override
	protected void execute() {

		List<Listener> list = KioskCore.getListeners();
		// Posting is skipped when no listeners are registered; the same check guards both notices
		// in onFinished.
		if (list.size() > 0) {
			KioskCore.getInstance().getMainWorker().getHandler().post(
					new ConsumableUseListenerNotifierA(this, list));
		}

		KioskCore.getInstance().runOnBackgroundRealm(new ConsumableUseRequest(this));

	}

	@Override
	protected void onFinished() {

		if (getResult() != null) {
			List<Listener> list = KioskCore.getListeners();
			if (list.size() > 0) {
				KioskCore.getInstance().getMainWorker().getHandler().post(
						new ConsumableUseListenerNotifierB(this, list));
			}
		} else {
			List<Listener> list = KioskCore.getListeners();
			if (list.size() > 0) {
				KioskCore.getInstance().getMainWorker().getHandler().post(
						new ConsumableUseListenerNotifierC(this, list));
			}
		}

	}

	public void setConsumableId(String consumableId) {
		this.consumableId = consumableId;
	}

	public void setIssueId(String issueId) {
		this.issueId = issueId;
	}
}
