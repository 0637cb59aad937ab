/*
 * Table model for the header rows that refuses every in-place cell edit, so rows change only
 * through model calls.
 */
package be.obvovik.bizconnect.http;

import javax.swing.table.DefaultTableModel;

class HeaderTableModel extends DefaultTableModel {
  private final PutDialog owner;

  HeaderTableModel(final PutDialog owner) {
    this.owner = owner;
  }

  public boolean isCellEditable(final int row, final int column) {
    return false;
  }
}
