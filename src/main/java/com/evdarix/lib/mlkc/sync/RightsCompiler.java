/*
 * Public task that compiles rights on a background realm. execute posts a start notice to
 * listeners through the main handler, records the start time and hands the work to
 * RightsCompileTask. onFinished posts the compiled or the failed notice, chosen by whether a
 * result was stored.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.KioskCore;
import com.evdarix.lib.mlkc.core.Listener;
import com.evdarix.lib.mlkc.task.Task;
import com.evdarix.lib.mlkc.task.ThreadMode;

import java.util.Date;
import java.util.List;

public class RightsCompiler
		extends Task<RightsCompiler, RightsCompiledEvent> {

	static final String TAG = RightsCompiler.class.getSimpleName();

	/**
	 * Optional: when it is null the compilation covers every parent version; otherwise it is
	 * limited to issues whose parentVersion has this objectId.
	 */
	String parentVersionId;

	public RightsCompiler(){
		super(ThreadMode.BACKGROUND);
	}

	@Override
	protected void execute() {

		List<Listener> list = KioskCore.getListeners();
		if(list.size() > 0) {
			KioskCore.getInstance().getMainWorker().getHandler().post(
					new RightsListenerNotifierA(this, list, this));
		}

		long nowTimeMillis = (new Date()).getTime();
		KioskCore.getInstance().runOnBackgroundRealm(new RightsCompileTask(this, nowTimeMillis));

	}

	@Override
	protected void onFinished() {

		if(getResult() != null) {
			List<Listener> list = KioskCore.getListeners();
			if(list.size() > 0) {
				KioskCore.getInstance().getMainWorker().getHandler().post(
						new RightsListenerNotifierB(this, list, this));
			}
		} else {
			List<Listener> list = KioskCore.getListeners();
			if(list.size() > 0) {
				KioskCore.getInstance().getMainWorker().getHandler().post(
						new RightsListenerNotifierC(this, list, this));
			}
		}

	}

	public void setParentVersionId(String version) {
		parentVersionId = version;
	}

}
