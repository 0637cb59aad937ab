/*
 * Modal dialog that lists the favorite names of a CfgBizconnect and lets the user rename or delete
 * them. Each rename or delete changes the config object at once, so setConfig must run before
 * either button is used. Ok asks the owning Bizconnect to save its configuration, clear its
 * favorites and read the configuration again. Cancel, from the button or the Escape key, clears
 * and re-reads without saving first. Both then dispose the dialog.
 */
package be.obvovik.bizconnect;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;

public class FavoriteOrganizer extends JDialog{
    BorderLayout mainBorderLayout = new BorderLayout();
    DefaultListModel dlm = new DefaultListModel();
    JPanel listPanel = new JPanel();
    JPanel buttonPanel = new JPanel();
    JButton b_delete = new JButton();
    JButton b_rename = new JButton();
    JButton b_cancel = new JButton();
    GridBagLayout listGridBagLayout = new GridBagLayout();
    JButton b_ok = new JButton();
    /**
     * Set only by the one-argument constructor; the no-argument constructor leaves it null, and Ok
     * and Cancel both call it.
     */
    Bizconnect bc;
    /**
     * Set by setConfig; rename and delete write through it, and the list shows its favorites
     * table.
     */
    CfgBizconnect config;

    /**
     * statMethod runs before inCenter so that the 344x430 size is already set when the position is
     * worked out.
     */
    public FavoriteOrganizer(Bizconnect bc){
        super(bc);
        this.bc = bc;
        try{
            statMethod();
            inCenter();
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Puts the dialog in the middle of the screen. A side larger than the screen is treated as the
     * screen's size so the origin is never negative. With a 1024x768 screen: ((1024-344)/2,
     * (768-430)/2) = (340, 169).
     */
    private void inCenter(){
        //Center the window
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension frameSize = this.getSize();
        if (frameSize.height > screenSize.height) {
            frameSize.height = screenSize.height;
        }
        if (frameSize.width > screenSize.width) {
            frameSize.width = screenSize.width;
        }
        this.setLocation((screenSize.width - frameSize.width) / 2,
                             (screenSize.height - frameSize.height) / 2);
    }

    /**
     * Builds the same layout but is not centered and has no Bizconnect owner.
     */
    public FavoriteOrganizer(){
        try{
            statMethod();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The favorites list gets its model here. Field initializers, including favoritesList and
     * favoritesScrollPane further down, run before any constructor body, so they are not null
     * here.
     */
    private void statMethod() throws Exception{
        this.getContentPane().setLayout(mainBorderLayout);
      this.setModal(true);
      this.setTitle("Organize favorites");
      this.setSize(new Dimension(344, 430));
      b_delete.setText("Delete");
      b_delete.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  b_delete_actionPerformed(e);
              }
          });
      b_rename.setText("Rename");
      b_rename.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  b_rename_actionPerformed(e);
              }
          });
      b_cancel.setText("Cancel");
      // One instance of the inner ActionListener serves both the Cancel button and the Escape
      // binding, so both end in b_cancel_actionPerformed. The inner class hides
      // java.awt.event.ActionListener, which is why the anonymous listeners spell out the full
      // name.
      ActionListener al = new ActionListener(this);
      b_cancel.addActionListener(al);
      listPanel.setLayout(listGridBagLayout);
      b_ok.setText("Ok");
      b_ok.addActionListener(new java.awt.event.ActionListener() {
              public void actionPerformed(ActionEvent e) {
                  b_ok_actionPerformed(e);
              }
          });
      favoritesList.setModel(dlm);
      this.getContentPane().add(listPanel, BorderLayout.CENTER);
      listPanel.add(favoritesScrollPane,
                  new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0
                                         , GridBagConstraints.CENTER,
                                         GridBagConstraints.BOTH,
                                         new Insets(10, 10, 10, 10), 0, 0));
        favoritesScrollPane.getViewport().add(favoritesList, null);
      this.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
      buttonPanel.add(b_ok, null);
      buttonPanel.add(b_cancel, null);
      buttonPanel.add(b_rename, null);
      buttonPanel.add(b_delete, null);
      // Pressing Enter in the dialog fires Ok.
      getRootPane().setDefaultButton(b_ok);
      // Escape acts as Cancel
      b_cancel.registerKeyboardAction(al,KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Saving must come before clearing and re-reading, or the re-read would not include the
     * renames and deletes made here.
     */
    void b_ok_actionPerformed(ActionEvent e) {
        bc.saveConfig();
        bc.clearFavorites();
        bc.readConfig();
        this.dispose();
    }

    JScrollPane favoritesScrollPane = new JScrollPane();
    JList favoritesList = new JList();


    /**
     * A missing favorites table is replaced by an empty Hashtable that is stored back in the
     * config, so renames and deletes always have a table to change. Hashtable key order is
     * unspecified, so the list is not sorted. Each call adds to the model, so calling it twice
     * shows every name twice.
     */
    public void setConfig(CfgBizconnect cb){
        this.config = cb;
        Hashtable h = cb.get__favorites();
        if(h==null){
            h = new Hashtable();
            cb.set__favorites(h);
        }
        for(Enumeration e = h.keys();e.hasMoreElements();){
            dlm.addElement(e.nextElement());
        }

    }
    void b_cancel_actionPerformed(ActionEvent e) {
        bc.clearFavorites();
        bc.readConfig();
        this.dispose();
    }

    void b_rename_actionPerformed(ActionEvent e) {
        String x = (String)this.favoritesList.getSelectedValue();
        // The index is kept so that the new name replaces the old one at the same row.
        int z = this.favoritesList.getSelectedIndex();
        if(x!=null){
            String s = JOptionPane.showInputDialog(this,"New name");
            // Null means the input dialog was cancelled. An empty string is passed on as the new
            // name.
            if(s!=null){
                config.renameFavorite(x,s);
                dlm.setElementAt(s,z);
            }
        }
    }

    void b_delete_actionPerformed(ActionEvent e) {
        String x = (String)this.favoritesList.getSelectedValue();
        if(x!=null){
            config.removeFavorite(x);
            // removeElement drops the first entry equal to the selected name.
            dlm.removeElement(x);
        }
    }
    /**
     * Forwards every action to b_cancel_actionPerformed on the dialog it was given.
     */
    class ActionListener
        implements java.awt.event.ActionListener
    {
        FavoriteOrganizer adaptee;

        ActionListener(FavoriteOrganizer adaptee) {
            this.adaptee = adaptee;
        }
        public void actionPerformed(ActionEvent e) {
            adaptee.b_cancel_actionPerformed(e);
        }
    }
}
