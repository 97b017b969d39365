package de.fh.game;

/**
 * An entity an agent controls: it perceives P and answers an action A with an effect E.
 */
public interface IControllableEntity<P, E extends IActionEffect, A extends IEntityAction> {
	P perceive();

	E act(A action);
}
