package com.peldelia.emp.client.core.nativeui;

import android.view.ViewPropertyAnimator;

/**
 * A panel view that a page script can move: positions in px inside the parent, durations in ms.
 * A view implements it as it is (View.animate()).
 */
public interface IMoveable {

	ViewPropertyAnimator animate();

	default void moveTo(int x, int y, int during) {
		animate().x(x).y(y).setDuration(during).start();
	}

	default void moveToX(int x, int during) {
		animate().x(x).setDuration(during).start();
	}

	default void moveToY(int y, int during) {
		animate().y(y).setDuration(during).start();
	}
}
