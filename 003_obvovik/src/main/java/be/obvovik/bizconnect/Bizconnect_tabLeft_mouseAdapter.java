/*
 * Relays mouse presses and clicks on the left tab area to the matching Bizconnect handlers,
 * passing each event unchanged.
 */
package be.obvovik.bizconnect;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class Bizconnect_tabLeft_mouseAdapter extends MouseAdapter {
	private final Bizconnect bizconnect;

	Bizconnect_tabLeft_mouseAdapter(Bizconnect bizconnect) {
		this.bizconnect = bizconnect;
	}

	public void mousePressed(MouseEvent e) {
		bizconnect.tabLeft_mousePressed(e);
	}

	public void mouseClicked(MouseEvent e) {
		bizconnect.tabLeft_mouseClicked(e);
	}
}
