package be.obvovik.bizconnect;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the Date column of the tree tables as day and time.
 */
public class DateTableCellRenderer extends DefaultTableCellRenderer {
	/**
	 * Day first, with a 24-hour clock.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

	protected void setValue(Object value) {
		if (value instanceof Date) {
			setText(sdf.format((Date) value));
		} else {
			// A null cell shows empty rather than "null". Non-dates show their toString.
			setText(value == null ? "" : value.toString());
		}
	}
}
