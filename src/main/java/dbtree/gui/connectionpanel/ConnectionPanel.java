/*
 * Builds the panel of one connection: a Notebook tab in a scroll pane and a DBScript tab, under a
 * fixed toolbar. Run all runs every notebook cell through the notebook panel. Open and Save work
 * only on the DBScript tab, through its Saveable interface, reading and writing one XML element.
 * Any exception from a button is shown in an error dialog instead of being thrown out of the event
 * thread.
 */
package dbtree.gui.connectionpanel;

import camfucius.xml.XmlElement;

import dbtree.gui.notebook.NotebookPanel;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;

/**
 * The panel of one connection: a Notebook tab and a DBScript tab, under a toolbar that runs every
 * notebook cell and opens and saves the script.
 */
public class ConnectionPanel extends JPanel {
	DBTreeConnection connection = null;
	NotebookPanel notebookPanel = null;
	DBScriptTabPanel dbScriptTabPanel = null;
	JButton btnRunAll = new JButton("Run all");
	JButton btnOpen = new JButton("Open...");
	JButton btnSave = new JButton("Save");
	
	
	public ConnectionPanel(DBTreeConnection connection) {
		super(new BorderLayout());
		this.connection = connection;
		notebookPanel = new NotebookPanel(connection);
		dbScriptTabPanel = new DBScriptTabPanel(connection);
		dbScriptTabPanel.setConnectionPanel(this);
		
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab("Notebook", new JScrollPane(notebookPanel));
		tabs.addTab("DBScript", dbScriptTabPanel.getIcon(), dbScriptTabPanel);
		add(tabs, BorderLayout.CENTER);
		
		// One listener serves all three buttons and tells them apart by source; any source other
		// than Run all and Save is taken as Open.
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try {
					if ( e.getSource() == btnRunAll ) {
						notebookPanel.runAsScript();
					}
					else if ( e.getSource() == btnSave ) {
						save();
					}
					else {
						JFileChooser chooser = new JFileChooser();
						if ( chooser.showOpenDialog(ConnectionPanel.this) == JFileChooser.APPROVE_OPTION )
							open(chooser.getSelectedFile());
					}
				}
				catch( Exception ex ) {
					JOptionPane.showMessageDialog(ConnectionPanel.this, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		};
		
		JToolBar toolbar = new JToolBar();
		toolbar.setFloatable(false);
		JButton[] buttons = new JButton[] { btnRunAll, btnOpen, btnSave };
		for ( int i = 0; i < buttons.length; i++ ) {
			buttons[i].addActionListener(actionListener);
			toolbar.add(buttons[i]);
		}
		add(toolbar, BorderLayout.NORTH);
	}
	
	
	/**
	 * Reads the XML file into the DBScript tab, which then saves to it.
	 */
	public void open(File file) throws Exception {
		Saveable saveable = dbScriptTabPanel;
		saveable.initFromXML(XmlElement.read(file));
		// The file becomes the save target only after it has been read without error, so a file
		// that fails to parse is never overwritten by a later save.
		saveable.setSaveFile(file);
	}
	
	
	/**
	 * Writes the DBScript tab to its file, asking for one first when there is none.
	 */
	public void save() throws Exception {
		Saveable saveable = dbScriptTabPanel;
		
		// Cancelling the chooser returns without writing and leaves no save file, so the next save
		// asks again.
		if ( saveable.getSaveFile() == null ) {
			JFileChooser chooser = new JFileChooser();
			if ( chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION )
				return;
			saveable.setSaveFile(chooser.getSelectedFile());
		}
		
		// Once a file is set, each later save overwrites it without asking.
		saveable.getSaveXML().write(saveable.getSaveFile());
	}
}
