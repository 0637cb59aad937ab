package be.obvovik.bizconnect.http;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

/**
 * Table model for the URL parameters of the get and put dialogs; all cells are read-only so edits
 * go through the dialog buttons.
 */
class UrlTableModel extends DefaultTableModel
{
    private final JDialog owner;

    UrlTableModel( JDialog owner)
    {
        this.owner = owner;
	}

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }
}
