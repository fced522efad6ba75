/*
 * Pairs a syntax-colored DBScript editor, shown in the top half of a vertical split, with an
 * output area below a toolbar that holds a single Run button. Run reads the whole document and
 * compiles it with CompilationSystem. A compilation error clears the output, prints the trace
 * there and stops. Otherwise it builds a DefaultDBScriptExecutionContext from the panel's
 * connection and a fresh output print stream, then runs the script on a new thread. Run stays
 * disabled until MyRunner re-enables it on the event thread. For saving, the panel keeps the
 * script text as the value of a DBScript XML element and remembers a save file, but
 * isSessionPersistable always returns false.
 */
package dbtree.gui.connectionpanel;

import camfucius.gui.GuiUtils;
import camfucius.gui.PrintStreamTextArea;
import camfucius.xml.XmlElement;

import dbtree.dbscript.DBScript;
import dbtree.dbscript.DBScriptExecutionContext;
import dbtree.dbscript.DefaultDBScriptExecutionContext;
import dbtree.dbscript.compiler.CompilationException;
import dbtree.dbscript.compiler.CompilationSystem;
import dbtree.model.DBTreeConnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.text.Document;

/**
 * Tab panel for editing a DBScript and running it against a connection
 */
public class DBScriptTabPanel extends JPanel implements Saveable {
  DBTreeConnection connection = null;

  StyledEntryPane code = null;
  PrintStreamTextArea output = new PrintStreamTextArea();

  JButton btnRun = new JButton(GuiUtils.getScaledImageIcon("images/Start.gif", 14));

  /**
   * The constructor fills this split: the editor's scroll pane goes on top, and the toolbar plus
   * the output go at the bottom.
   */
  JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

  /**
   * Only setSaveFile and getSaveFile touch this field, and it stays null until a file is set.
   */
  File myFile = null;

  public DBScriptTabPanel(DBTreeConnection connection) {
    super(new BorderLayout());
    this.connection = connection;

    // initialize our code edit area
    code = new StyledEntryPane(connection);
    // Each panel builds its own DBScriptStyledCodeModel instance for its editor.
    code.setStyledCodeModel(new DBScriptStyledCodeModel());
    code.setMargin(new Insets(0, 5, 0, 5));
    JScrollPane jsp = new JScrollPane(code);

    // add scroll pane and output to panel
    this.add(split, BorderLayout.CENTER);
    split.setTopComponent(jsp);
    split.setOneTouchExpandable(true);
    split.setDividerSize(3);

    // initialize the toolbar actions
    ActionListener actionListener = new MyActionListener();

    // create your toolbar
    JToolBar toolbar = new JToolBar(JToolBar.HORIZONTAL);
    toolbar.setMargin(new Insets(0, 0, 0, 0));
    toolbar.setBorder(new EmptyBorder(0, 0, 0, 0));
    toolbar.setRollover(true);
    toolbar.setFloatable(false);
    // A right-aligned FlowLayout with zero gaps puts the Run button flush against the toolbar's
    // right edge.
    toolbar.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
    toolbar.setAlignmentY(4.0F);

    toolbar.add(btnRun);
    initializeToolbarButton(btnRun, "Run");
    btnRun.addActionListener(actionListener);

    // create the bottom panel of the split pane
    JPanel pnlBottom = new JPanel(new BorderLayout());
    pnlBottom.setBorder(new EmptyBorder(0, 0, 0, 0));
    pnlBottom.add(toolbar, BorderLayout.NORTH);
    pnlBottom.add(new JScrollPane(output), BorderLayout.CENTER);

    split.setBottomComponent(pnlBottom);

    // The editor starts with a commented warning and a sample cursor loop. initFromXML replaces
    // this text when a saved script is loaded.
    StringBuffer text = new StringBuffer();
    text.append("/* WARNING:  DBScript is EXTREMELY experimental.\n\n");
    text.append("   The purpose of DBScript is to provide a\n");
    text.append("   database independent scripting language.\n\n");
    text.append("   Below is a example of how it works.\n");
    text.append("*/\n\n");
    text.append("cursor c = select * from user;\n\n");
    text.append("while(c.next()) {\n");
    text.append("\tprintln \"deleting users with id of \" + c.id;\n");
    text.append("\tdelete from user where user.id = c.id;\n");
    text.append("}\n");
    code.setText(text.toString());
  }

  class MyActionListener implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      Object source = e.getSource();
      // Only btnRun is registered with this listener. Any exception that escapes executeScript,
      // such as a failure reading the document, goes to standard error rather than to the output
      // area.
      if (source == btnRun) {
        try {
          executeScript();
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
  }

  public boolean isSessionPersistable() {
    return false;
  }

  private void initializeToolbarButton(AbstractButton btn, String tooltipText) {
    btn.setMargin(new Insets(1, 1, 1, 1));
    if (tooltipText != null) {
      btn.setToolTipText(tooltipText);
    }
  }

  /**
   * The whole editor text becomes the element's value, and initFromXML reverses this by setting
   * the editor text from that value.
   */
  public XmlElement getSaveXML() {
    XmlElement root = new XmlElement("DBScript");
    root.setValue(code.getText());
    return root;
  }

  public void initFromXML(XmlElement xml) {
    code.setText(xml.getValue());
  }

  public void setSaveFile(File file) {
    myFile = file;
  }

  public File getSaveFile() {
    return myFile;
  }

  private void executeScript() throws Exception {
    DBScript dbscript = null;
    try {
      Document document = code.getDocument();
      // getText(0, getLength()) reads the entire document. A text exception from this call is not
      // a CompilationException, so it propagates to the action listener.
      dbscript = CompilationSystem.compileDBScript(document.getText(0, document.getLength()));
    } catch (CompilationException e) {
      // After a compile failure, the method returns before Run is disabled, so the user can edit
      // the script and retry at once.
      output.clear();
      e.printStackTrace(output.getNewPrintStream());
      return;
    }

    // The output is cleared before the context takes a new print stream, so each run writes into
    // an empty area.
    output.clear();
    DefaultDBScriptExecutionContext context = new DefaultDBScriptExecutionContext(connection, output.getNewPrintStream());
    this.revalidate();

    // If compilation returns null, nothing runs and Run stays enabled.
    if (dbscript != null) {
      // Each click starts a new thread, so actionPerformed returns before the script finishes.
      // Run is disabled here, before the thread starts, for the length of the run.
      btnRun.setEnabled(false);
      new Thread(new MyRunner(dbscript, context)).start();
    }
  }

  /**
   * Holds the owning panel for callers through its getter and setter; it is null until set.
   */
  ConnectionPanel connectionPanel = null;

  public ConnectionPanel getConnectionPanel() {
    return connectionPanel;
  }

  public void setConnectionPanel(ConnectionPanel connectionPanel) {
    this.connectionPanel = connectionPanel;
  }

  public ImageIcon getIcon() {
    return null;
  }

  /**
   * Carries the compiled script and its context from the event thread to the worker thread.
   */
  class MyRunner implements Runnable {
    DBScript dbScript = null;
    DBScriptExecutionContext context = null;

    public MyRunner(DBScript dbScript, DBScriptExecutionContext context) {
      this.dbScript = dbScript;
      this.context = context;
    }

    /**
     * Run is re-enabled on the event thread in finally, so a failing script also restores it.
     * Script exceptions are printed to the context's output stream and are not rethrown.
     */
    public void run() {
      try {
        // The script runs off the event thread, so a long script does not block the editor while
        // it executes.
        dbScript.runScript(context);
      } catch (Exception e) {
        e.printStackTrace(context.getOut());
      } finally {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            btnRun.setEnabled(true);
          }
        });
      }
    }
  }
}
