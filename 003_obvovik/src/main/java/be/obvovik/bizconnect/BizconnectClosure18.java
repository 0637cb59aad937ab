package be.obvovik.bizconnect;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Forwards press and click on the left tab to Bizconnect; both events are passed on, so a single
 * click reaches both handlers.
 */
class BizconnectClosure18 extends MouseAdapter {
	private final Bizconnect bizconnect;

	BizconnectClosure18(Bizconnect bizconnect) {
		this.bizconnect = bizconnect;
	}

	public void mousePressed(MouseEvent e) {
		bizconnect.tabLeft_mousePressed(e);
	}

	public void mouseClicked(MouseEvent e) {
		bizconnect.tabLeft_mouseClicked(e);
	}
}
