/*
 * Relays each action event to GetDialog's cancel handler, so the Cancel button and the Escape key
 * share one listener.
 */
package be.obvovik.bizconnect.imap;

import java.awt.event.ActionEvent;

class ActionListener implements java.awt.event.ActionListener {
  GetDialog adaptee;

  ActionListener(GetDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.b_cancel_actionPerformed(e);
  }
}
