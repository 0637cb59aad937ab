/*
 * Shows a tree inside a table by letting a single JTree paint every cell of the tree column,
 * shifting its drawing so the right tree row appears in each cell. The table model is an adapter
 * whose rows are the tree's currently visible rows. The tree and the table use one shared
 * selection, so choosing a row in either view selects it in both. Mouse presses in the tree column
 * reach the tree through an editor that never starts editing. Expanding or collapsing a node makes
 * the adapter refresh its rows while keeping the selected paths, and row heights are synced both
 * ways.
 */
package be.obvovik.gui.treetable;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultTreeSelectionModel;
import javax.swing.tree.TreePath;

/**
 * A JTable whose first column (the column of class TreeTableModel) is drawn by a JTree over the
 * same TreeTableModel. A node about to expand or collapse is handed to the model's expandNode or
 * collapseNode first, so a model can list the children of a node when it is opened.
 */
public class JTreeTable extends JTable {

	/**
	 * One JTree instance serves as the renderer for all rows, as the editor component, and as the
	 * source of row paths for the adapter.
	 */
	protected TreeTableCellRenderer tree;
	protected TreeTableModel treeTableModel;

	public JTreeTable(TreeTableModel treeTableModel) {
		super();
		this.treeTableModel = treeTableModel;
		// Created before the adapter model, which reads its row count and paths from this tree and
		// listens to its expansions.
		tree = new TreeTableCellRenderer(treeTableModel);
		tree.addTreeWillExpandListener(new TreeWillExpandListener() {
			public void treeWillExpand(TreeExpansionEvent event) {
				// Runs before the tree changes its rows, so children the model adds here are
				// already present when the adapter refreshes after the expansion.
				JTreeTable.this.treeTableModel.expandNode(event);
			}
			public void treeWillCollapse(TreeExpansionEvent event) {
				JTreeTable.this.treeTableModel.collapseNode(event);
			}
		});
		super.setModel(new TreeTableModelAdapter(treeTableModel, tree));

		// the tree and the table share one selection
		ListToTreeSelectionModelWrapper selectionWrapper = new ListToTreeSelectionModelWrapper();
		// The tree gets the wrapper and the table gets its inner list model; the wrapper
		// translates row changes into tree paths and back.
		tree.setSelectionModel(selectionWrapper);
		setSelectionModel(selectionWrapper.getListSelectionModel());

		// Any column whose class is TreeTableModel is drawn by the tree and handled by the
		// pass-through editor.
		setDefaultRenderer(TreeTableModel.class, tree);
		setDefaultEditor(TreeTableModel.class, new TreeTableCellEditor());

		// No grid and zero spacing let the tree's lines and handles run unbroken from row to row.
		setShowGrid(false);
		setIntercellSpacing(new Dimension(0, 0));
		// A tree height below 1 means heights vary per node, which cannot line up with table rows.
		// So 18 is set on the table and passed on to the tree through setRowHeight.
		if (tree.getRowHeight() < 1) {
			setRowHeight(18);
		}
		setDragEnabled(true);
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Makes this table a drop target; each drop is accepted and handed to the listener.
	 */
	public void addDropListener(final DropListener dl) {
		// acceptDrop comes before the listener so the listener can read the dropped data. The drop
		// is accepted as a copy whatever action the user chose, and is then reported complete.
		new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new DropTargetAdapter() {
			public void drop(DropTargetDropEvent dtde) {
				dtde.acceptDrop(DnDConstants.ACTION_COPY);
				dl.drop(JTreeTable.this, dtde);
				dtde.dropComplete(true);
			}
		}, true);
	}

	public void updateUI() {
		super.updateUI();
		// tree is still null while JTable's own constructor runs, and that constructor can call
		// this override before the field is assigned.
		if (tree != null) {
			tree.updateUI();
		}
	}

	public void setRowHeight(int rowHeight) {
		super.setRowHeight(rowHeight);
		// The inequality check ends the mutual sync: setting the table to 20 pushes 20 to the
		// tree, the tree finds the table already at 20, and stops.
		if (tree != null && tree.getRowHeight() != rowHeight) {
			tree.setRowHeight(getRowHeight());
		}
	}

	/**
	 * The tree column is never edited; the editor only passes mouse presses on to the tree so its
	 * handles open and close nodes.
	 */
	public int getEditingRow() {
		return (getColumnClass(editingColumn) == TreeTableModel.class) ? -1 : editingRow;
	}

	/** Draws the tree row for the table row being rendered. */
	public class TreeTableCellRenderer extends JTree implements TableCellRenderer {
		protected int visibleRow;

		public TreeTableCellRenderer(TreeTableModel model) {
			super(model);
		}

		/**
		 * Placed at the top of the table and made as tall as the table, so the tree lays out all
		 * visible rows and paint can pick one by offset.
		 */
		public void setBounds(int x, int y, int w, int h) {
			super.setBounds(x, 0, w, JTreeTable.this.getHeight());
		}

		public void setRowHeight(int rowHeight) {
			// Heights of 0 or below are ignored, so the tree keeps a fixed row height, which the
			// offset in paint relies on.
			if (rowHeight > 0) {
				super.setRowHeight(rowHeight);
				if (JTreeTable.this.getRowHeight() != rowHeight) {
					JTreeTable.this.setRowHeight(getRowHeight());
				}
			}
		}

		public void paint(Graphics g) {
			// Shifts drawing up by the rendered row's offset. For example, row 3 at 18 pixels
			// moves 54 up, so that row falls inside the cell's clip.
			g.translate(0, -visibleRow * getRowHeight());
			super.paint(g);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column) {
			// The value is ignored; only the row index is stored for the next paint, and the
			// background follows the table's selection colours.
			setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			visibleRow = row;
			return this;
		}
	}

	/** Hands mouse presses in the tree column to the tree and never starts editing. */
	public class TreeTableCellEditor extends AbstractCellEditor implements TableCellEditor {
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int r, int c) {
			return tree;
		}

		public Object getCellEditorValue() {
			return null;
		}

		public boolean isCellEditable(EventObject e) {
			if (e instanceof MouseEvent) {
				MouseEvent me = (MouseEvent) e;
				// Searches from the rightmost column and uses the first tree column found. x is
				// moved into tree coordinates by that column's left edge, so a press at 135 in a
				// column starting at 120 becomes 15. y stays as is, since the tree starts at the
				// table's top.
				for (int counter = getColumnCount() - 1; counter >= 0; counter--) {
					if (getColumnClass(counter) == TreeTableModel.class) {
						MouseEvent newME = new MouseEvent(tree, me.getID(), me.getWhen(), me.getModifiers(),
								me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
								me.isPopupTrigger());
						tree.dispatchEvent(newME);
						// A synthetic release follows, so the tree sees a full press and release
						// and toggles the node handle.
						newME = new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, me.getWhen(), me.getModifiers(),
								me.getX() - getCellRect(0, counter, true).x, me.getY(), me.getClickCount(),
								me.isPopupTrigger());
						tree.dispatchEvent(newME);
						break;
					}
				}
			}
			// Returning false keeps the table from ever entering edit mode, whichever column was
			// clicked.
			return false;
		}
	}

	/** Keeps the tree selection and the table's row selection the same. */
	class ListToTreeSelectionModelWrapper extends DefaultTreeSelectionModel {
		/**
		 * Set while either direction of the sync runs, so the change it causes in the other model
		 * does not echo back and loop.
		 */
		protected boolean updatingListSelectionModel;

		public ListToTreeSelectionModelWrapper() {
			super();
			getListSelectionModel().addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					updateSelectedPathsFromSelectedRows();
				}
			});
		}

		ListSelectionModel getListSelectionModel() {
			return listSelectionModel;
		}

		/**
		 * The tree calls this to rebuild listSelectionModel from its paths; the guard keeps the
		 * resulting list events from rebuilding the paths again.
		 */
		public void resetRowSelection() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					super.resetRowSelection();
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}

		protected void updateSelectedPathsFromSelectedRows() {
			if (!updatingListSelectionModel) {
				updatingListSelectionModel = true;
				try {
					// Walks every index from min to max and tests each one, since the row
					// selection may have gaps: rows 2 and 5 selected give paths for rows 2 and 5
					// only. With nothing selected, min is -1 and the tree selection is just
					// cleared. Rows without a path are skipped.
					int min = listSelectionModel.getMinSelectionIndex();
					int max = listSelectionModel.getMaxSelectionIndex();
					clearSelection();
					if (min != -1 && max != -1) {
						for (int counter = min; counter <= max; counter++) {
							if (listSelectionModel.isSelectedIndex(counter)) {
								TreePath selPath = tree.getPathForRow(counter);
								if (selPath != null) {
									addSelectionPath(selPath);
								}
							}
						}
					}
				} finally {
					updatingListSelectionModel = false;
				}
			}
		}
	}

	/** Shows the visible rows of the tree as table rows. */
	static class TreeTableModelAdapter extends AbstractTableModel {
		JTree tree;
		TreeTableModel treeTableModel;

		public TreeTableModelAdapter(TreeTableModel treeTableModel, JTree tree) {
			this.tree = tree;
			this.treeTableModel = treeTableModel;
			tree.addTreeExpansionListener(new TreeExpansionListener() {
				public void treeExpanded(TreeExpansionEvent event) {
					fireKeepingSelection();
				}
				public void treeCollapsed(TreeExpansionEvent event) {
					fireKeepingSelection();
				}
			});
			treeTableModel.addTreeModelListener(new TreeModelListener() {
				public void treeNodesChanged(TreeModelEvent e) {
					delayedFireTableDataChanged();
				}
				public void treeNodesInserted(TreeModelEvent e) {
					delayedFireTableDataChanged();
				}
				public void treeNodesRemoved(TreeModelEvent e) {
					delayedFireTableDataChanged();
				}
				public void treeStructureChanged(TreeModelEvent e) {
					delayedFireTableDataChanged();
				}
			});
		}

		public int getColumnCount() {
			return treeTableModel.getColumnCount();
		}

		public String getColumnName(int column) {
			return treeTableModel.getColumnName(column);
		}

		public Class getColumnClass(int column) {
			return treeTableModel.getColumnClass(column);
		}

		public int getRowCount() {
			// Row count follows the tree's visible rows, so it changes whenever a node is expanded
			// or collapsed.
			return tree.getRowCount();
		}

		protected Object nodeForRow(int row) {
			TreePath treePath = tree.getPathForRow(row);
			// Null for a row the tree does not show. getValueAt then returns null, while
			// isCellEditable and setValueAt pass the null node on to the model.
			return treePath == null ? null : treePath.getLastPathComponent();
		}

		public Object getValueAt(int row, int column) {
			Object node = nodeForRow(row);
			return node == null ? null : treeTableModel.getValueAt(node, column);
		}

		public boolean isCellEditable(int row, int column) {
			return treeTableModel.isCellEditable(nodeForRow(row), column);
		}

		public void setValueAt(Object value, int row, int column) {
			treeTableModel.setValueAt(value, nodeForRow(row), column);
		}

		/** The table clears its selection on a data change: the tree's selection is put back. */
		protected void fireKeepingSelection() {
			// Paths, not row numbers, are saved, so a selected node moved by an expansion stays
			// selected. A node on row 4 is reselected on row 7 after row 1 opens three children,
			// and the wrapper updates the table rows to match.
			TreePath[] paths = tree.getSelectionPaths();
			fireTableDataChanged();
			tree.setSelectionPaths(paths);
		}

		protected void delayedFireTableDataChanged() {
			// Deferred to a later event so that every listener of this model event, the tree's own
			// included, has run before the table re-reads the rows.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					fireKeepingSelection();
				}
			});
		}
	}
}
