package be.obvovik.bizconnect.http;

import javax.swing.table.DefaultTableModel;

/**
 * Table model for URL parameters; all cells are read-only so edits go through the dialog buttons.
 */
class UrlTableModel extends DefaultTableModel
{
    private final GetDialog owner;

    UrlTableModel( GetDialog owner)
    {
        this.owner = owner;
	}

    public boolean isCellEditable(int row, int column)
    {
        return false;
    }
}
