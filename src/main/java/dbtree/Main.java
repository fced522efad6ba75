/*
 * Puts the command line into a connection configuration, opens a DBTreeConnection from it, and
 * then builds the window on the Swing event thread. The arguments are the JDBC URL, then an
 * optional user and password, each passed as null when absent. A failed connection prints its
 * message and exits before any window exists. Closing the window releases the connection's
 * resources before the program exits.
 */
package dbtree;

import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.gui.connectionpanel.ConnectionPanel;
import dbtree.model.DBTreeConnection;
import dbtree.model.DBTreeConnectionFactory;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Starts the program: opens a connection to the JDBC URL and shows its window.
 */
public class Main {
	
	public static void main(String[] args) {
		if ( args.length < 1 ) {
			System.err.println("usage: dbtree.Main jdbc-url [user [password]]");
			System.exit(1);
		}
		
		DBTreeConnectionConfiguration conf = new DBTreeConnectionConfiguration();
		conf.setUrl(args[0]);
		DBTreeConnection connection = null;
		
		try {
			connection = DBTreeConnectionFactory.getDBTreeConnection(
				conf, args.length > 1 ? args[1] : null, args.length > 2 ? args[2] : null);
		}
		catch( Exception e ) {
			System.err.println(e.getMessage());
			System.exit(1);
		}
		
		// The anonymous Runnable can capture only a final local, and connection is assigned inside
		// the try, so a final copy is made here.
		final DBTreeConnection dbTreeConnection = connection;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame(dbTreeConnection.getDBTreeConnectionConfiguration().getUrl());
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.addWindowListener(new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						try {
							// JFrame notifies its window listeners before it acts on
							// EXIT_ON_CLOSE, so this runs before the JVM ends.
							dbTreeConnection.closeConnections();
						}
						catch( Exception ex ) {
							ex.printStackTrace();
						}
					}
				});
				frame.getContentPane().add(new ConnectionPanel(dbTreeConnection));
				frame.setSize(900, 700);
				frame.setVisible(true);
			}
		});
	}
}
