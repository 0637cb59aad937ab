/*
 * Relays mouse presses and clicks on the right tab area to the matching Bizconnect handlers,
 * passing each event unchanged.
 */
package be.obvovik.bizconnect;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Bizconnect_tabRight_mouseAdapter extends MouseAdapter {
	private final Bizconnect bizconnect;

	Bizconnect_tabRight_mouseAdapter(Bizconnect bizconnect) {
		this.bizconnect = bizconnect;
	}

	public void mousePressed(MouseEvent e) {
		bizconnect.tabRight_mousePressed(e);
	}

	public void mouseClicked(MouseEvent e) {
		bizconnect.tabRight_mouseClicked(e);
	}
}
