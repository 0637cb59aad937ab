/*
 * Callback told of a drop onto a JTreeTable, with the drop event.
 */
package be.obvovik.gui.treetable;

import java.awt.dnd.DropTargetDropEvent;

public interface DropListener {
	public void drop(JTreeTable jtt, DropTargetDropEvent dtpe);
}
