/*
 * Callbacks for a rights compilation: it started, it finished with a result, or it failed; each
 * gets the RightsCompiler.
 */
package com.evdarix.lib.mlkc.sync;

import com.evdarix.lib.mlkc.core.Listener;

public interface RightsCompileListener extends Listener {

	// UI Thread
	void onRightsCompileStarted(RightsCompiler compiler);

	// UI Thread
	void onRightsCompiled(RightsCompiler compiler);

	// UI Thread
	void onRightsCompileFailed(RightsCompiler compiler);

}
