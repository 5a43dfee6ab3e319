package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

import java.util.Iterator;
import java.util.List;

/**
 * Runs on the main thread and sends onRightsCompiled to each RightsCompileListener. Every shown caller
 * passes the same task twice.
 */
class RightsListenerNotifierB implements Runnable {

	final RightsCompiler owner;
	final List listeners;
	final RightsCompiler compiler;

	RightsListenerNotifierB(RightsCompiler owner, List list,
			RightsCompiler compiler) {
		this.owner = owner;
		this.listeners = list;
		this.compiler = compiler;
	}

	// UIHandler : thread principal
	@Override
	public void run() {

		Iterator iterator = listeners.iterator();
		while (iterator.hasNext()) {
			Listener listener = (Listener) iterator.next();
			if (listener instanceof RightsCompileListener) {
				RightsCompileListener rightsListener = (RightsCompileListener) listener;
				rightsListener.onRightsCompiled(compiler);
			}
		}

	}

}
