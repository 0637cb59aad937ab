/*
 * Forwards every action event it receives to the cancel handler of the PutDialog given to its
 * constructor.
 */
package be.obvovik.bizconnect.jms;

import java.awt.event.ActionEvent;

class ActionListener implements java.awt.event.ActionListener {
  PutDialog adaptee;

  ActionListener(PutDialog adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.b_cancel_actionPerformed(e);
  }
}
