package com.evdarix.lib.mlkc.sync;

/**
 * Carries no fields. It only marks a successful compile.
 */
public class RightsCompiledEvent {

	// Event
	// Publie a la fin de la compilation des droits

}
