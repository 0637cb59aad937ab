package be.obvovik.bizconnect.http;

import javax.swing.table.DefaultTableModel;

/**
 * Table model for URL parameter rows; cells are read-only.
 */
class UrlTableModel extends DefaultTableModel {
  private final PutDialog owner;

  UrlTableModel(final PutDialog owner) {
    this.owner = owner;
  }

  public boolean isCellEditable(final int row, final int column) {
    return false;
  }
}
