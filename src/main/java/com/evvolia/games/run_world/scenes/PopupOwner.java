package com.evvolia.games.run_world.scenes;

/**
 * Marks what may own a popup (a scene or a UI): Popup keeps the owner and compares it by identity.
 */
public interface PopupOwner {
}
