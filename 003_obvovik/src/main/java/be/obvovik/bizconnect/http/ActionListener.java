/*
 * Relays each action event to its DelDialog's cancel handler, which both Cancel and Escape use.
 */
package be.obvovik.bizconnect.http;

import java.awt.event.ActionEvent;

class ActionListener implements java.awt.event.ActionListener {
  DelDialog adaptee;

  ActionListener(DelDialog adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.b_cancel_actionPerformed(e);
  }
}
