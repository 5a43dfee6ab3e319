/*
 * Callbacks for a MemberAuthenticateTask's begin, end and finish.
 */
package com.evdarix.lib.mlkc.sync;

public interface SessionListener {

	void onBegin(MemberAuthenticateTask task);

	void onEnd(MemberAuthenticateTask task);

	void onFinished(MemberAuthenticateTask task);

}
