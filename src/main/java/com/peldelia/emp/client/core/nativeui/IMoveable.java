package com.peldelia.emp.client.core.nativeui;

/**
 * A panel view that a page script can move: positions in px inside the parent, durations in ms.
 */
public interface IMoveable {

	void moveTo(int x, int y, int during);

	void moveToX(int x, int during);

	void moveToY(int y, int during);
}
