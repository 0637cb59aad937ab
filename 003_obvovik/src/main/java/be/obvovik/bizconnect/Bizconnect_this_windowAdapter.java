/*
 * Passes the window-closing event on to the Bizconnect frame's handler, so closing the window runs
 * that frame's own closing code.
 */
package be.obvovik.bizconnect;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Bizconnect_this_windowAdapter extends WindowAdapter {
	private final Bizconnect bizconnect;

	Bizconnect_this_windowAdapter(Bizconnect bizconnect) {
		this.bizconnect = bizconnect;
	}

	public void windowClosing(WindowEvent e) {
		bizconnect.this_windowClosing(e);
	}
}
