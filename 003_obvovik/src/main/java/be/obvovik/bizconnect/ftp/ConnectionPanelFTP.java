/*
 * A Swing panel that browses a remote server through a Connection, shows its items in a tree
 * table, and turns user actions into parameter objects sent over that connection. The constructor
 * runs setup: it points the connection's persister at a local spool directory, logs on, lists the
 * root item into an ItemModel and lays out the tree table. get and put move single files between a
 * local path and the selected node, and remove, mkdir, rmdir and rename act on the selection.
 * Commands are sent as CmdPrms whose result code decides success, after which the affected node is
 * relisted or reloaded. Transfers and removals are passed to Recorder, and most option setters
 * keep the last accepted value in a p_ field.
 */
package be.obvovik.bizconnect.ftp;

import be.obvovik.bizconnect.Bizconnect;
import be.obvovik.bizconnect.ConnectionPanel;
import be.obvovik.bizconnect.DateTableCellRenderer;
import be.obvovik.bizconnect.ItemModel;
import be.obvovik.bizconnect.ItemTreeTableCellRenderer;
import be.obvovik.bizconnect.Recorder;
import be.obvovik.comms.client.CmdPrms;
import be.obvovik.comms.client.CmdSettings;
import be.obvovik.comms.client.CommsException;
import be.obvovik.comms.client.Connection;
import be.obvovik.comms.client.ConnectionPrms;
import be.obvovik.comms.client.GetPrms;
import be.obvovik.comms.client.Item;
import be.obvovik.comms.client.ItemList;
import be.obvovik.comms.client.LocationPrms;
import be.obvovik.comms.client.PutPrms;
import be.obvovik.comms.client.RemovePrms;
import be.obvovik.comms.client.SimpleStreamPersister;
import be.obvovik.comms.client.StreamPersisterCfg;
import be.obvovik.comms.client.ftp.driver.JFTPDriverClient;
import be.obvovik.gui.treetable.JTreeTable;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class ConnectionPanelFTP extends ConnectionPanel {
   /**
    * Loaded once for the class from a resource path relative to Bizconnect, and handed out by
    * getProtocolIcon.
    */
   private static final Icon icon_protocol = new ImageIcon( Bizconnect.class.getResource( "icons/icon14_protocol_ftp.gif"));


   /**
    * Any exception from setup is shown in a dialog and printed instead of propagating, so a failed
    * logon still yields a constructed panel, with connection_ok set to false.
    */
   public ConnectionPanelFTP( Connection c)
   {
      super();
      try {
         jbInitConnection( c);
      } catch( Exception e) {
         JOptionPane.showMessageDialog( this, "Connection failed: " + e.getMessage());
         e.printStackTrace();
         connection_ok = false;
      }
   }


   /**
    * The order matters: the persister must exist before logon, and connectionLogonFTP must run
    * before the tree table is built, because it creates item_model, which the table wraps.
    */
   protected void jbInitConnection( Connection c) throws Exception
   {
      // initialize persistence.
      this.c = c;
      c.setPersister( new SimpleStreamPersister());
      StreamPersisterCfg spc = new StreamPersisterCfg();
      // Relative path, so temporary files land in a spool folder under the process's working
      // directory.
      spc.set__persistdir( "./spool");
      c.getPersister().setCfg( spc); // for writing temporary files.

      // connect to server
      connectionLogonFTP( c);

      // update screen
      treeTable = new JTreeTable( item_model);
      setTreeTable( new JTreeTable( item_model));
      getTree().setRootVisible( true);
      getTree().setCellRenderer( new ItemTreeTableCellRenderer());
      getTreeTable().setBackground( getBackground());
      getTreeTable().addFocusListener( new FocusAdapter() {
         public void focusGained( FocusEvent e) {
            treeTable_focusGained( e);
         }
      });
      
      setLayout( borderLayout1);
      lbl_location.setProtocol( "ftp");
      add( jScrollPane1, BorderLayout.CENTER);
      add( lbl_location, BorderLayout.NORTH);
      jScrollPane1.getViewport().add( treeTable, null);
      TreeSelectionListener tsl = new MyTreeSelectionListener();
      treeTable.getTree().addTreeSelectionListener( tsl);
      // Selects row 0, the visible root, so the panel starts with a selection for the methods that
      // read it.
      treeTable.setRowSelectionInterval( 0,0);
      treeTable.addMouseListener( new MouseAdapter() {
         public void mouseClicked( MouseEvent e) {
            treeTable_mouseClicked( e);
         }
      });
      // Clicks on the scroll pane, such as the empty area below the last row, reach the same
      // handler as clicks on the table rows.
      jScrollPane1.addMouseListener( new MouseAdapter() {
         public void mouseClicked( MouseEvent e) {
            treeTable_mouseClicked( e);
         }
      });

      // renderer for the date fields
      treeTable.setDefaultRenderer( java.util.Date.class, new DateTableCellRenderer());

   }



   /**
    * The certificate and server key are sent only when filename, pwd and filename_server are all
    * present in the connection properties. If any one is missing, both commands are skipped and
    * logon goes ahead without them. A null reply or a non-zero result code throws CommsException,
    * which aborts the logon.
    */
   protected void connectionLogonFTP( Connection c)
   throws Exception
   {
      ConnectionPrms cps = c.getSettings().get__connprms();
      Hashtable props = cps.get__props();
      if( props != null) {
         String filename = (String)props.get( "filename");
         String pwd = (String)props.get( "pwd");
         String filename_server = (String)props.get( "filename_server");
         if( filename != null && pwd != null && filename_server != null) {
            CmdPrms cmdp = new CmdPrms();
            cmdp.set__command( "CLIENTCERTIFICATE"); // sent before the logon
            Hashtable h = new Hashtable();
            h.put( "filename", filename);
            h.put( "pwd", pwd);
            cmdp.set__params( h);
            CmdSettings cs = c.cmd( cmdp);
            if( cs == null || cs.get__resultcode() != 0) {
               throw new CommsException( "Failed to set certificate", 0, "", "", null);
            }
            cmdp = new CmdPrms();
            cmdp.set__command( "SERVERKEY"); // sent before the logon
            h = new Hashtable();
            h.put( "filename", filename_server);
            cmdp.set__params( h);
            cs = c.cmd( cmdp);
            if( cs == null || cs.get__resultcode() != 0) {
               throw new CommsException( "Failed to set public server key", 0, "", "", null);
            }
         }
      }
      // Logon uses the same connection parameters that carried the certificate properties. The PWD
      // that follows only logs its own failures.
      c.logon( cps);
      pwd();
      
      Item rr = new Item();
		// A null initial item becomes an empty string here, so the length() call below can be made
		// safely.
		if( cps.get__initialitem() == null)
			cps.set__initialitem( "");
      // For example, an initial item "/home/data" gives a root named "/home/data", while "" gives
      // a root named "/".
      if( cps.get__initialitem() != null && cps.get__initialitem().length() > 0) {
         rr.set__fullpathfilename( cps.get__initialitem());
         rr.set__name( cps.get__initialitem());
      } else {
         rr.set__fullpathfilename( "/");
         rr.set__name( "/");
      }
      rr.set__isdir( true);
      // The root is marked as a directory and listed once, so the first level shows before the
      // panel is displayed.
      dmtn_root = new DefaultMutableTreeNode( rr);
      item_model = new ItemModel( dmtn_root, this);
      item_model.list( dmtn_root);
      if( cps.get__initialitem().length() > 0) {
         lbl_location.setText( cps.get__initialitem());
      } else {
         lbl_location.setText( "/");
      }
   }


   
   /**
      Get the wished item from the server as indicated by x.
      Returns the link to the local copy of the file, or null if nothing could be get.
      returnvalue[0] = absolute path to file
      returnvalue[1] = name of the file
   */
   public String[] get( TreePath x)
   throws CommsException
   {
      String returnvalue[] = new String[2];
      // The last component of the path is the clicked node. Its user object may not be an Item, in
      // which case the method returns null.
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)x.getLastPathComponent(); // remote
      Object obj = dmtn.getUserObject();
      if( obj instanceof Item) {
         Item item = (Item)obj;
         if( item.get__isdir()) {
            return null; // cannot copy a complete directory
         }
         // askGet may open the get-options dialog. Cancelling that dialog ends the get with null.
         if( !askGet()) {
            return null; // user canceled
         }
         // The GetPrms held in co is shared with GetDialog and kept across calls. Only the remote
         // location and mask are overwritten here, so other settings chosen in the dialog carry
         // over.
         GetPrms gp = co.get__getPrms(); // remote
         if( gp == null) {
            gp = new GetPrms();
            co.set__getPrms( gp);
         }
         gp.set__remotelocation( item.get__location()); // from the selected file
         gp.set__remotemask( item.get__name());
         // The mask is the exact file name, so success is counted only when exactly one item comes
         // back. Recorder logs the request even when the count differs.
         ItemList il = c.getItems( gp);
         Recorder.getRecorder().record( this, gp);
         if( il != null && il.get__items().size() == 1) {
            // retrieve from the track session stored files
            String s1 = c.getTrackSession().getLastItem().get__locallocation();
            String s2 = c.getTrackSession().getLastItem().get__localname();
            File ff = new File( s1, s2);
            returnvalue[0] = ff.getAbsolutePath();
            returnvalue[1] = item.get__name();
            return returnvalue;
         }
      }
      return null;
   }


   /**
      Stores a temporary file on the server at the location of the selected directory.
      s[0] = absolute path to the local file
      s[1] = target item name directly beneath the selected directory
   */
   public void put( String[] s)
   throws CommsException
   {
      // The array must hold exactly two non-null entries: the local path and the remote target
      // name.
      if( s == null || s.length != 2 || s[0] == null || s[1] == null) {
         throw new CommsException( "", 0, "", "", null);
      }
      String x = s[0];
      String y = s[1];
      File ff = new File( x);
      // Only the first selected path is used as the upload target, even when several nodes are
      // selected.
      TreePath[] tps = getSelectedNodes();
      if( tps == null) {
         throw new CommsException( "No directory was selected", 0, "", "", null);
      }
      TreePath tp = tps[0];
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
      Object obj = dmtn.getUserObject();
      // A selection whose user object is not an Item makes put return without sending anything.
      if( obj instanceof Item) {
         Item item = (Item)obj;
         if( item.get__isdir() == false) {
            throw new CommsException( "No directory was selected", 0, "", "", null);
         }
         PutPrms pp = new PutPrms();
         // The local path is split into its folder and file name. For example, "/tmp/a.txt"
         // becomes location "/tmp" and mask "a.txt". The file is stored as s[1] under the
         // directory's full path.
         pp.set__locallocation( ff.getParent()); // source, can be a single file
         pp.set__localmask( ff.getName());
         pp.set__remotelocation( item.get__fullpathfilename()); // target, given treepath
         pp.set__remotemask( y);
         c.putItems( pp);
         Recorder.getRecorder().record( this, pp);
      }
   }



   /**
      putClosure after put.
   */
   public void putClosure()
   {
      // Relies on the first selected node still being the directory that put targeted. That node
      // is relisted from the server and then reloaded so the new file appears.
      TreePath[] tps = getSelectedNodes();
      TreePath tp = tps[0];
      DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
      Object obj = dmtn.getUserObject();
      if( obj instanceof Item) {
         item_model.list( dmtn);
         item_model.reload( dmtn);
      }
   }


   public void remove()
   {
      try {
         setCursor( new Cursor( Cursor.WAIT_CURSOR));
         JTree tree = treeTable.getTree();
         // Every selected node is removed in turn. Any exception stops the loop, leaves earlier
         // removals in place, and is only printed.
         TreePath[] sel_tp = tree.getSelectionPaths();
         if( sel_tp != null) {
            for( int i = 0; i < sel_tp.length; i++) {
               DefaultMutableTreeNode tn = (DefaultMutableTreeNode)sel_tp[i].getLastPathComponent();
               Object obj = tn.getUserObject();
               if( obj instanceof Item) {
                  RemovePrms rp = new RemovePrms();
                  rp.set__remotelocation( ((Item)obj).get__location()); // location + mask
                  rp.set__remotemask( ((Item)obj).get__name());
                  // The remote delete runs before the node leaves the model, so a failed delete
                  // keeps the node visible.
                  removeItems( rp);
                  item_model.removeNodeFromParent( tn);
                  Recorder.getRecorder().record( this, rp);
               }
            }
         }
         
         } catch( Exception e) {
         e.printStackTrace();
      } finally {
         // Runs on every exit, so the wait cursor never sticks after an error.
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }



   public void mkdir()
   {
      setCursor( new Cursor( Cursor.WAIT_CURSOR));
      TreeNode tn = getSelectedNode();
      try {
         if( c == null) {
            JOptionPane.showMessageDialog( this, "No connection available."); return;
         }
         // A selection that is not an Item makes this cast throw, and the catch below reports it
         // as a failed mkdir.
         Item z = (Item)getSelectedObject();
         if( z.get__isdir() == false) {
            JOptionPane.showMessageDialog( this, "No directory selected."); return;
         }
   
         String x = z.get__fullpathfilename();
         String y = JOptionPane.showInputDialog( this, "New directory name: ");
         if( x == null || y == null) return;  // user cancelled
         // Joins the path with the separator already used in it. For example, "/pub" and "new"
         // give "/pub/new", "C:\\dir" gives "C:\\dir\\new", and a path ending in a separator is
         // concatenated directly.
         String f = x.endsWith( "/") || x.endsWith( "\\") ? x + y : x + ( x.indexOf( '\\') >= 0 ? "\\" : "/") + y;
         CmdPrms cmdp = new CmdPrms();
         cmdp.set__command( "MKDIR");
         Hashtable h = new Hashtable();
         h.put( "remotelocation", f);
         cmdp.set__params( h);
         CmdSettings cs = c.cmd( cmdp);
         // Success is the driver's DIRECTORY_CREATED code, not 0. Only then is the selected
         // directory relisted to show the new child.
         if( cs != null && cs.get__resultcode() == JFTPDriverClient.DIRECTORY_CREATED) {
            if( tn != null) {
               item_model.list( (DefaultMutableTreeNode)tn);
               item_model.reload( (DefaultMutableTreeNode)tn);
            }
            return; // success
         } else {
            JOptionPane.showMessageDialog( this, "Failed to create a directory.");
         }
      } catch( Exception ccc) {
         JOptionPane.showMessageDialog( this, "Failed to create a directory.");
         ccc.printStackTrace();
      } finally {
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }



   public void rmdir()
   {
      setCursor( new Cursor( Cursor.WAIT_CURSOR));
      // The node is captured before the command so its parent can be refreshed after the directory
      // is gone.
      TreeNode tn = getSelectedNode();
      try {
         if( c == null) {
            JOptionPane.showMessageDialog( this, "No connection available."); return;
         }
         Item z = (Item)getSelectedObject();
         if( z.get__isdir() == false) {
            JOptionPane.showMessageDialog( this, "No directory selected."); return;
         }
   
         String x = z.get__fullpathfilename();
         if( x == null) return;
         CmdPrms cmdp = new CmdPrms();
         cmdp.set__command( "RMDIR");
         Hashtable h = new Hashtable();
         h.put( "remotelocation", x);
         cmdp.set__params( h);
         CmdSettings cs = c.cmd( cmdp);
         // On DIRECTORY_REMOVED the parent node is refreshed, because its list of children is what
         // changed.
         if( cs != null && cs.get__resultcode() == JFTPDriverClient.DIRECTORY_REMOVED) {
            if( tn != null) {
               item_model.reload( (DefaultMutableTreeNode)tn.getParent());
               item_model.list( (DefaultMutableTreeNode)tn.getParent());
            }
            return; // success
         } else {
            JOptionPane.showMessageDialog( this, "Failed to remove a directory.");
         }
      } catch( Exception ccc) {
         JOptionPane.showMessageDialog( this, "Failed to remove a directory.");
         ccc.printStackTrace();
      } finally {
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }



   public void rename()
   {
      setCursor( new Cursor( Cursor.WAIT_CURSOR));
      TreeNode tn = getSelectedNode();
      try {
         if( c == null) {
            JOptionPane.showMessageDialog( this, "No connection available."); return;
         }
         Item z = (Item)getSelectedObject();
         // Only plain files are renamed, and directories are refused before any command is sent.
         if( z.get__isdir()) {
            JOptionPane.showMessageDialog( this, "Cannot rename a directory."); return;
         }
   
         String x = z.get__location();
         String xx = z.get__name();
         String y = JOptionPane.showInputDialog( this, "New name: ");
         if( xx == null || y == null) return;  // user cancelled
         new File( x, y);
         CmdPrms cmdp = new CmdPrms();
         cmdp.set__command( "RENAME");
         Hashtable h = new Hashtable();
         // The server gets the folder plus the old and new names, so a rename stays in the same
         // location.
         h.put( "remotelocation", x);
         h.put( "remotefileold", xx);
         h.put( "remotefilenew", y);
         cmdp.set__params( h);
         CmdSettings cs = c.cmd( cmdp);
         // On FILE_RENAMED the Item is updated in place by joining location and new name with "/",
         // and the node is redrawn without a new listing.
         if( cs != null && cs.get__resultcode() == JFTPDriverClient.FILE_RENAMED) {
            z.set__fullpathfilename( z.get__location() + "/" + y);
            z.set__name( y);
            item_model.reload( (DefaultMutableTreeNode)tn);
            return; // success
         } else {
            JOptionPane.showMessageDialog( this, "Failed to rename a file.");
         }
      } catch( Exception ccc) {
         JOptionPane.showMessageDialog( this, "Failed to rename a file.");
         ccc.printStackTrace();
      } finally {
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }





   // ------------------------------------------------------------------------
   // OPTIONS
   // ------------------------------------------------------------------------

   public void mode( String x)
   {
      // The mode is sent as the "type" parameter of a MODE command, and p_mode is updated only
      // when the driver replies FILETYPE_SET.
      setCursor( new Cursor( Cursor.WAIT_CURSOR));
      try {
         if( c == null) {
            JOptionPane.showMessageDialog( this, "No connection available.");
            // Every failure path calls bc.resetMode with the last accepted p_mode, so the control
            // shown in the UI falls back to the mode in effect.
            bc.resetMode( p_mode);
            return;
         }
         CmdPrms cmdp = new CmdPrms();
         cmdp.set__command( "MODE");
         Hashtable h = new Hashtable();
         h.put( "type", x);
         cmdp.set__params( h);
         CmdSettings cs = c.cmd( cmdp);
         if( cs != null && cs.get__resultcode() == JFTPDriverClient.FILETYPE_SET) {
            p_mode = x;
         } else {
            JOptionPane.showMessageDialog( this, "Failed to set the mode.");
            bc.resetMode( p_mode);
         }
      } catch( Exception ccc) {
         JOptionPane.showMessageDialog( this, "Failed to set the mode.");
         bc.resetMode( p_mode);
         ccc.printStackTrace();
      } finally {
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }      


   public void checksum( boolean x)
   {
      setCursor( new Cursor( Cursor.WAIT_CURSOR));
      try {
         if( c == null) {
            JOptionPane.showMessageDialog( this, "No connection available.");
            return;
         }
         CmdPrms cmdp = new CmdPrms();
         cmdp.set__command( "CHECKSUM");
         Hashtable h = new Hashtable();
         Integer y = null;
         // The flag is sent as Integer 1 or 0 under "algorithm". A result code of 0 counts as
         // success and is then stored in p_checksum.
         if( x) y = new Integer( 1); else y = new Integer( 0);
         h.put( "algorithm", y);
         cmdp.set__params( h);
         CmdSettings cs = c.cmd( cmdp);
         if( cs != null && cs.get__resultcode() == 0) {
            p_checksum = x;
         } else {
            JOptionPane.showMessageDialog( this, "Failed to set checksum.");
         }
      } catch( Exception ccc) {
         JOptionPane.showMessageDialog( this, "Failed to set checksum.");
         ccc.printStackTrace();
      } finally {
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }      




   public void activemode( boolean x)
   {
      setCursor( new Cursor( Cursor.WAIT_CURSOR));
      try {

         if( c == null) {
            JOptionPane.showMessageDialog( this, "No connection available.");
            return;
         }

         CmdPrms cmdp = new CmdPrms();
         // LOCALMODE is sent through the same cmd call, with true mapped to "ACTIVE" and false to
         // "PASSIVE". p_active changes only on result code 0.
         cmdp.set__command( "LOCALMODE"); // client-side
         Hashtable h = new Hashtable();
         String y;
         if( x) y = "ACTIVE";  else  y = "PASSIVE";
         h.put( "type", y);
         cmdp.set__params( h);
         CmdSettings cs = c.cmd( cmdp);
         if( cs != null && cs.get__resultcode() == 0) {
            p_active = x;
         } else {
            JOptionPane.showMessageDialog( this, "Failed to set the active mode.");
         }
      } catch( Exception ccc) {
         JOptionPane.showMessageDialog( this, "Failed to set the active mode.");
         ccc.printStackTrace();
      } finally {
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }      



   public void encryption( boolean x)
   {
      setCursor( new Cursor( Cursor.WAIT_CURSOR));
      try {

         if( c == null) {
            JOptionPane.showMessageDialog( this, "No connection available.");
            return;
         }

         CmdPrms cmdp = new CmdPrms();
         cmdp.set__command( "ENCRYPTION");
         Hashtable h = new Hashtable();
         String y;
         // The flag travels as the string "true" or "false". p_encryption is updated only on
         // result code 0.
         if( x) y = "true";  else  y = "false";
         h.put( "type", y);
         cmdp.set__params( h);
         CmdSettings cs = c.cmd( cmdp);
         if( cs != null && cs.get__resultcode() == 0) {
            p_encryption = x;
         } else {
            JOptionPane.showMessageDialog( this, "Failed to set encryption.");
         }
      } catch( Exception ccc) {
         JOptionPane.showMessageDialog( this, "Failed to set encryption.");
         ccc.printStackTrace();
      } finally {
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }      




   public void verification( boolean x)
   {
      setCursor( new Cursor( Cursor.WAIT_CURSOR));
      try {

         if( c == null) {
            JOptionPane.showMessageDialog( this, "No connection available.");
            return;
         }

         CmdPrms cmdp = new CmdPrms();
         cmdp.set__command( "REMOTEVERIFICATION");
         Hashtable h = new Hashtable();
         String y;
         // Same pattern as encryption, with REMOTEVERIFICATION as the command and p_verification
         // as the stored flag.
         if( x) y = "true";  else  y = "false";
         h.put( "type", y);
         cmdp.set__params( h);
         CmdSettings cs = c.cmd( cmdp);
         if( cs != null && cs.get__resultcode() == 0) {
            p_verification = x;
         } else {
            JOptionPane.showMessageDialog( this, "Failed to set remote verification.");
         }
      } catch( Exception ccc) {
         JOptionPane.showMessageDialog( this, "Failed to set remote verification.");
         ccc.printStackTrace();
      } finally {
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }      


   public void data_timeout()
   {
      setCursor( new Cursor( Cursor.WAIT_CURSOR));
      try {
         if( c == null) {
            JOptionPane.showMessageDialog( this, "No connection available.");
            return;
         }
         CmdPrms cmdp = new CmdPrms();
         cmdp.set__command( "DATATIMEOUT");
         Hashtable h = new Hashtable();
         // Cancelling returns null, and that, like non-numeric text, makes the Integer constructor
         // throw. The method then returns without sending anything, and the finally block still
         // resets the cursor.
         String x = JOptionPane.showInputDialog( this, "Data time-out: ");
         Integer y = new Integer( -1);
         try {
            y = new Integer( x);
         } catch( Exception eee) {
            return;
         }
         h.put( "timeout", y);
         cmdp.set__params( h);
         CmdSettings cs = c.cmd( cmdp);
         // The value is not stored in any field, so only the server-side setting reflects it.
         if( cs == null || cs.get__resultcode() != 0) {
            JOptionPane.showMessageDialog( this, "Failed to set data time-out.");
         }
      } catch( Exception ccc) {
         JOptionPane.showMessageDialog( this, "Failed to set data time-out.");
         ccc.printStackTrace();
      } finally {
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }      


   public void control_timeout()
   {
      setCursor( new Cursor( Cursor.WAIT_CURSOR));
      try {
         if( c == null) {
            JOptionPane.showMessageDialog( this, "No connection available.");
            return;
         }
         CmdPrms cmdp = new CmdPrms();
         cmdp.set__command( "SOCKETTIMEOUT");
         Hashtable h = new Hashtable();
         // Same input handling as data_timeout, but the value is sent as SOCKETTIMEOUT.
         String x = JOptionPane.showInputDialog( this, "Control time-out: ");
         Integer y = new Integer( -1);
         try {
            y = new Integer( x);
         } catch( Exception eee) {
            return;
         }
         h.put( "timeout", y);
         cmdp.set__params( h);
         CmdSettings cs = c.cmd( cmdp);
         if( cs == null || cs.get__resultcode() != 0) {
            JOptionPane.showMessageDialog( this, "Failed to set control time-out.");
         }
      } catch( Exception ccc) {
         JOptionPane.showMessageDialog( this, "Failed to set control time-out.");
         ccc.printStackTrace();
      } finally {
         setCursor( new Cursor( Cursor.DEFAULT_CURSOR));
      }
   }      






   public void reloadSelectedNode()
   {
      // First moves the remote current location to the selected item's full path. Any failure,
      // such as a selection that is not an Item, is ignored and the refresh still runs.
      LocationPrms locpm = new LocationPrms();
      TreePath tp = treeTable.getTree().getSelectionPath();
      TreeNode tn = getSelectedNode();
      try {
         Item ii = (Item)getSelectedObject();
         locpm.set__remotelocation( ii.get__fullpathfilename());
         c.changeLocation( locpm);
      } catch( Exception oooo) {
         ;
      }
      // The path is collapsed, relisted, reloaded and then expanded again, so the expanded node
      // shows freshly fetched children.
      treeTable.getTree().collapsePath( tp);
      if( item_model != null) {
         item_model.list( (DefaultMutableTreeNode)tn);
         item_model.reload( tn);
      }
      treeTable.getTree().expandPath( tp);
   }




   // ------------------------------------------------------------------------
   // OPTIONS DIALOGS
   // ------------------------------------------------------------------------



   public boolean showListParams()
   {
      return false;
   }


   public boolean showGetParams()
   {
      // Shows a modal dialog sized 400 by 150 that blocks until closed. Its parameters are written
      // back to co even when it was cancelled.
      GetDialog gd = new GetDialog( bc);
      gd.setPrms( co.get__getPrms());
      gd.setSize( 400, 150);
      gd.setModal( true);
      gd.show();
      co.set__getPrms( gd.getPrms());
      // Returns true when the user cancelled, which askGet treats as a reason to stop.
      return gd.wasCanceled();
   }


   public boolean showPutParams() { return false; }


   public boolean showDeleteParams() { return false; }


   private boolean askGet()
   {
      // When ask_get is set, the options dialog is shown and the user then chooses whether to see
      // it on later gets. Answering No, or closing the prompt, turns ask_get off. The method
      // returns false only when the dialog was cancelled.
      if( co.get__ask_get()) {
         if( showGetParams()) return false;
         int i = JOptionPane.showConfirmDialog( this, "Show these options again?", "Option", JOptionPane.YES_NO_OPTION);
         if( i == JOptionPane.YES_OPTION) {
            co.set__ask_get( true);
         } else {
            co.set__ask_get( false);
         }
      }
      return true;
   }

   /**
    * These flags match the dialogs above: get options have a dialog, while put and delete options
    * return false and stay disabled.
    */
   public boolean enableDelete() { return true; }
   public boolean enableConnectionOptions() { return true; }
   public boolean enableGetOptions() { return true; }
   public boolean enablePutOptions() { return false; }
   public boolean enableDeleteOptions() { return false; }





   // -----------------------------------------------------------------------
   // PRIVATE METHODS
   // -----------------------------------------------------------------------


   private void pwd()
   {
      try {
         // Sent right after logon. The reply is not read here, and exceptions are only printed, so
         // logon still succeeds.
         CmdPrms cmdpwd = new CmdPrms();
         cmdpwd.set__command( "PWD");
         c.cmd( cmdpwd);
      } catch( Exception sss) {
         sss.printStackTrace();
      }
   }


   public Icon getProtocolIcon() {
      return icon_protocol;
   }

}
