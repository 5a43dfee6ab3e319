package com.evdarix.lib.mlkc.sync;

/**
 * Result of a successful ConsumableUseTask. It carries no fields.
 */
public final class ConsumableUsedEvent {

	// Event
	// Poublie lorsque la consomation a bien eu lieu
	// et que les models ont été mis a jours depuis la reponse du serveur

}
