package be.obvovik.bizconnect.smtp;

import java.awt.event.ActionEvent;

// -----------------------------------------------------------------
//
// P U T   D I A L O G
//
// -----------------------------------------------------------------
class ActionListener implements java.awt.event.ActionListener {
 PutDialog adaptee;

 ActionListener(PutDialog adaptee) {
   this.adaptee = adaptee;
 }
 public void actionPerformed(ActionEvent e) {
   adaptee.b_cancel_actionPerformed(e);
 }
}
