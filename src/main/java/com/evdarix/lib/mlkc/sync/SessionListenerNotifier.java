/*
 * Runnable that calls onFinished, passing the stored session task, on each item of the list that
 * is also a SessionListener; every other item is skipped.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.Iterator;
import java.util.List;

class SessionListenerNotifier implements Runnable {

	final MemberAuthenticateTask owner;
	final List listeners;
	final MemberAuthenticateTask session;

	SessionListenerNotifier(MemberAuthenticateTask owner, List listeners,
			MemberAuthenticateTask session) {
		this.owner = owner;
		this.listeners = listeners;
		this.session = session;
	}

	@Override
	public void run() {

		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			Listener listener = (Listener) iterator.next();
			// SessionListener does not extend Listener, so only objects that implement both get
			// the call.
			if (listener instanceof SessionListener) {
				SessionListener sessionListener = (SessionListener) listener;
				sessionListener.onFinished(session);
			}
		}

	}

}
