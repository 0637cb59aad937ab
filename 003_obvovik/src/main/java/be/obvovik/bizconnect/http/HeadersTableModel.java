/*
 * Table model for the dialog's header rows; all cells refuse editing, so changes go through the
 * dialog buttons.
 */
package be.obvovik.bizconnect.http;

import javax.swing.table.DefaultTableModel;

class HeadersTableModel extends DefaultTableModel
{
    private final GetDialog owner;

    HeadersTableModel(  GetDialog owner)
    {
    	this.owner = owner;
	}

  	public boolean isCellEditable( int row, int column)
  	{
     	return false;
  	}
}
