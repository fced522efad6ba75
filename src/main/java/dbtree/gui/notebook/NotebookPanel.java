/*
 * Builds a notebook panel in which SQL entry panes and their results are stacked as
 * NotebookLineItem groups. A group's first child holds the entry pane, either directly or inside
 * an inner item, and its optional second child holds the result. A pane starts as a placeholder
 * watched by the shared MyKeyListener; the first key release promotes it to a statement group with
 * its own MySQLKeyHandler and keeps placeholders between groups and at the end. Ctrl-Enter runs a
 * pane's text through CommandSystem on a worker thread and posts the result back to the event
 * thread, while runAsScript runs every group in order on the calling thread. All commands share
 * this panel's connection and variableStore.
 */
package dbtree.gui.notebook;

import camfucius.gui.GuiUtils;

import dbtree.gui.connectionpanel.QueryResultsPanel;
import dbtree.gui.connectionpanel.StyledEntryPane;
import dbtree.gui.dbstructurepanel.DBStructureTreeModel;
import dbtree.gui.dbstructurepanel.MyTreeCellRenderer;
import dbtree.gui.dbstructurepanel.TableTreeNode;
import dbtree.gui.notebook.command.CommandSystem;
import dbtree.gui.notebook.command.CommandSystemFactory;
import dbtree.model.DBTreeConnection;
import dbtree.script.VariableStore;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Its direct children are the top-level NotebookLineItem groups, arranged by NotebookLayout; the
 * inner classes find groups by walking from a pane up through getParent.
 */
public class NotebookPanel extends JPanel implements NotebookLineItemContainer
{

    File saveFile = null;
    /**
     * The same store is passed to every command context created in this class, so values it holds
     * carry from one statement to the next.
     */
    private VariableStore variableStore = new VariableStore();
    DBTreeConnection connection = null;
    List items = new ArrayList();
    Font textFont = null;
    /**
     * A single instance is attached to the initial pane and to every placeholder made by
     * newEntryPane, so placeholder promotion runs through one object.
     */
    MyKeyListener myKeyListener = new MyKeyListener();

    public NotebookPanel( DBTreeConnection connection )
    {
        this.connection = connection;
        // The pane is created before the layout is set and is added to its item further down.
        StyledEntryPane initialEntryPane = getEntryPane( connection );

        setBorder( new EmptyBorder( 2, 5, 2, 5 ) );
        textFont = new Font( "Courier", Font.PLAIN, 12 );
        setLayout( new NotebookLayout() );

        setBackground( Color.WHITE );
        setForeground( Color.BLACK );

        // The item's controls start hidden; MyKeyListener.keyReleased only promotes panes whose
        // item still hides them.
        NotebookLineItem textEntryItem = new NotebookLineItem();
        textEntryItem.setAreThingiesVisible( false );
        textEntryItem.add( initialEntryPane );
        initialEntryPane.addKeyListener( myKeyListener );
        add( textEntryItem );
        // Setting the hint text fires no key event, so the pane stays a placeholder until the user
        // types in it.
        initialEntryPane.setText( "-- To run sql type CTRL-Enter on the sql\n--statement.  End sql statements\n--with a semi-colon." );

        initialEntryPane.requestDefaultFocus();
        initialEntryPane.requestFocus();

    }

    /**
     * Visits the direct children in index order and runs each group's statement synchronously,
     * storing each result or error as that group's second child.
     */
    public void runAsScript()
    {
        int size = getComponentCount();
        for( int i = 0; i < size; i++ )
        {

            Component c = getComponent( i );
            if( c instanceof NotebookLineItem )
            {
                NotebookLineItem nbli = (NotebookLineItem) c;
                Component first = null;
                if( nbli.getComponentCount() > 0 )
                {
                    first = nbli.getComponent( 0 );
                }
                if( first != null )
                {
                    if( first instanceof StyledEntryPane )
                    {
                        // The bare pane is moved into a new non-selectable, non-resizable inner
                        // item, and that wrapper is appended. In a group whose only child was the
                        // pane, the wrapper ends up as child 0, which leaves child 1 free for the
                        // result.
                        nbli.remove( first );
                        NotebookLineItem ti = new NotebookLineItem();
                        ti.setIsSelectable( false );
                        ti.setIsResizable( false );
                        ti.add( first );
                        nbli.add( ti );
                    }
                    else
                    {
                        // Already-wrapped groups hold the pane as child 0 of their inner item.
                        if( first instanceof NotebookLineItem )
                        {
                            first = ((NotebookLineItem) first).getComponent( 0 );
                            if( first == null )
                            {
                                continue;
                            }
                        }
                    }
                    // Groups whose first child is not an entry pane, such as placeholder items,
                    // get no run.
                    if( first instanceof StyledEntryPane )
                    {
                        StyledEntryPane sep = (StyledEntryPane) first;
                        // Moving the caret to the start happens before the SQL is read from the
                        // pane.
                        sep.setCaretPosition( 0 );
                        String sql = sep.getSQL();
                        Component bottom = runSQL( sql );
                        setBottomComponent( nbli, bottom );
                    }
                }
            }

        }

    }

    /**
     * Unlike the Ctrl-Enter path, this passes null instead of an existing result item to the
     * command context. It returns the command's component, or an error text area when anything is
     * thrown.
     */
    private Component runSQL( String sql )
    {
        CommandSystem cs = CommandSystemFactory.getInstance();
        Throwable root = null;
        try
        {
            CommandSystem.Command command = cs.getCommand( sql );
            CommandSystem.Context context = cs.newContext( connection, null, variableStore );
            return command.run( context, sql );
        }
        catch( Throwable e )
        {
            Toolkit.getDefaultToolkit().beep();
            JTextArea error = new JTextArea();
            error.setWrapStyleWord( true );
            error.setLineWrap( true );
            root = e;
            // Walks the cause chain to the innermost throwable. For example, a RuntimeException
            // wrapping an SQLException gives root = RuntimeException, then root = SQLException,
            // then getCause() is null, so the text shows the SQLException's class and message.
            for( Throwable next = e; next != null; next = root.getCause() )
            {
                root = next;
            }
            error.setText( root.getClass().getName() + ": " + root.getMessage() );
            error.setEditable( false );
            error.setForeground( Color.red );
            e.printStackTrace();

            return error;
        }
    }

    /**
     * The result slot is the group's child 1. When it is missing, a resizable, selectable item is
     * appended; otherwise the existing item is emptied and reused, so whatever it holds is
     * replaced by c in the centre.
     */
    public void setBottomComponent( NotebookLineItem group, Component c )
    {
        JComponent resultsPanel = getBottomComponent( group );
        if( resultsPanel == null )
        {
            NotebookLineItem newItem = new NotebookLineItem();
            newItem.setIsResizable( true );
            newItem.setIsSelectable( true );
            resultsPanel = newItem;
            group.add( resultsPanel );
        }
        resultsPanel.setLayout( new BorderLayout() );
        resultsPanel.removeAll();
        resultsPanel.add( c, BorderLayout.CENTER );
        c.setBackground( Color.white );
        // validate lays out this panel now, and revalidate queues a pass for the ancestors.
        validate();
        revalidate();
    }

    /**
     * Returns child 1 when the group has two or more children, else null; the cast assumes that
     * child is a JComponent.
     */
    public JComponent getBottomComponent( NotebookLineItem group )
    {
        int componentCount = group.getComponentCount();
        return (JComponent) ( componentCount >= 2 ? group.getComponent( 1 ) : null );
    }

    /**
     * Appends a placeholder group wrapping a fresh pane. The listener goes on both the placeholder
     * and the pane, so keystrokes reaching either one are seen.
     */
    public void addPlaceHolderComponent()
    {
        StyledEntryPane text = new StyledEntryPane( connection );
        PlaceHolderComponent placeHolder = new PlaceHolderComponent( text );
        NotebookLineItem textEntryItem = new NotebookLineItem();
        textEntryItem.setAreThingiesVisible( false );
        textEntryItem.add( placeHolder );
        placeHolder.addKeyListener( myKeyListener );
        text.addKeyListener( myKeyListener );
        add( textEntryItem );
    }

    /**
     * Builds the group, inner item and pane nesting that the Ctrl-Enter handler reads with
     * getParent().getParent(), so no rewrap is needed on the first run. The pane gets
     * MySQLKeyHandler rather than the placeholder listener, and the group is appended with no
     * placeholder around it.
     */
    public void addStyledEntryPane( StyledEntryPane sep )
    {
        NotebookLineItem superNLI = new NotebookLineItem();
        superNLI.setIsSelectable( true );
        NotebookLineItem nli = new NotebookLineItem();
        superNLI.add( nli );
        sep.addKeyListener( new MySQLKeyHandler( sep ) );
        nli.add( sep );
        add( superNLI );
    }

    /**
     * Wraps the text in a new pane bound to this panel's connection and adds it as a statement
     * group.
     */
    public void addStyledEntryPane( String text )
    {
        StyledEntryPane sep = new StyledEntryPane( connection );
        sep.setText( text );
        addStyledEntryPane( sep );
    }

    /**
     * The index is taken before the removal, so afterwards it points at the item that followed the
     * removed one.
     */
    public void removeNotebookLineItem( NotebookLineItem notebookLineItem )
    {
        int index = GuiUtils.getComponentIndex( this, notebookLineItem );
        remove( notebookLineItem );
        // When the pane returned here is empty, the component now at the old index is removed as
        // well and the index steps back one. For example, removing child 2 of five moves the old
        // child 3 to index 2; if that one goes too, focus goes to child 0 of component 1.
        StyledEntryPane sep = (StyledEntryPane)GuiUtils.getNextInstanceOf(this,StyledEntryPane.class,false);
        if( sep.getText().length() == 0 )
        {
            remove( index-- );
        }
        ((Container)getComponent( index )).getComponent( 0 ).requestFocus();
        revalidate();
        repaint();
    }

    /**
     * Creates the entry pane for the constructor and for newEntryPane.
     */
    public static StyledEntryPane getEntryPane( DBTreeConnection connection )
    {
        return new StyledEntryPane( connection );
    }

    /**
     * Moves a pane that sits directly in its group into a new inner item appended to that group.
     * This produces the group, inner item and pane nesting that the Ctrl-Enter handler expects,
     * and then returns the group.
     */
    private Component textAreaPhase2(StyledEntryPane jta)
    {
        NotebookLineItem superItem = (NotebookLineItem) jta.getParent();
        superItem.remove( jta );
        NotebookLineItem item = new NotebookLineItem();
        item.add( jta );
        superItem.add( item );
        jta.requestFocus();
        return superItem;

    }

    /**
     * Wraps a promoted pane in a selectable group and attaches a MySQLKeyHandler for that pane;
     * handleMovement puts the group back at the placeholder's old index.
     */
    private Component textAreaPhase1( StyledEntryPane jta )
    {
        NotebookLineItem superItem = new NotebookLineItem();
        superItem.setIsSelectable( true );
        MySQLKeyHandler handler = new MySQLKeyHandler( jta );
        jta.addKeyListener( handler );
        superItem.add( jta );
        return superItem;
    }

    /**
     * Handles panes that are still placeholders, turning one into a statement group on its first
     * key release.
     */
    public class MyKeyListener extends KeyAdapter
    {

        public void keyPressed( KeyEvent e )
        {
            if( !(e.getSource() instanceof StyledEntryPane) )
            {
                return;
            }
            StyledEntryPane entryPane = (StyledEntryPane) e.getSource();
            boolean controlDown = GuiUtils.isControlDown( e );
            if( controlDown )
            {
                int keyCode = e.getKeyCode();
            }
        }

        /**
         * The nearest NotebookLineItem ancestor is the pane's item. Any release in a pane whose
         * controls are still hidden promotes it, whether or not text was entered; the controls
         * only become visible if the pane has text.
         */
        public void keyReleased( KeyEvent e )
        {
            Component entryPane = (Component) e.getSource();
            NotebookLineItem textEntryItem = (NotebookLineItem)GuiUtils.getParentInstanceOf(entryPane,NotebookLineItem.class);
            if( entryPane instanceof StyledEntryPane && !textEntryItem.areThingiesVisible() )
            {
                textEntryItem.setAreThingiesVisible( ((StyledEntryPane) entryPane).getText().length() > 0 );
                handleMovement( (StyledEntryPane) entryPane );
            }
        }

        /**
         * Finds the item's index among the panel's direct children. If the item is not a direct
         * child, the index stays -1, which makes the AWT insert below append the new group.
         */
        public void handleMovement( StyledEntryPane initialEntryPane )
        {
            NotebookLineItem textEntryItem = (NotebookLineItem)GuiUtils.getParentInstanceOf(initialEntryPane,NotebookLineItem.class);
            textEntryItem.setIsSelectable( false );
            int index = -1;
            for( int i = 0; i < getComponentCount(); i++ )
            {
                if( getComponent( i ) == textEntryItem )
                {
                    index = i;
                    break;
                }
            }

            NotebookPanel.this.remove( textEntryItem );
            // Detaching this listener keeps later keystrokes in the promoted pane from promoting
            // it again.
            initialEntryPane.removeKeyListener( this );
            NotebookPanel.this.add( NotebookPanel.this.textAreaPhase1( initialEntryPane ), index );
            initialEntryPane.requestFocus();
            // make sure every even slot holds a placeholder entry pane
            for( int i = 0; i < getComponentCount(); i += 2 )
            {
                // Assumes every direct child is a container with at least one child.
                if( !(((Container) getComponent( i )).getComponent( 0 ) instanceof PlaceHolderComponent) )
                {
                    NotebookPanel.this.add( newEntryPane(), i );
                }
            }

            // The last child must also be a placeholder, so there is always an empty pane at the
            // end to type into.
            int cc = getComponentCount();
            if( !( ((Container) getComponent( cc - 1 )).getComponent( 0 ) instanceof PlaceHolderComponent) )
            {
                JComponent c = newEntryPane();
                NotebookPanel.this.add( c );
            }

            NotebookPanel.this.validate();
        }

        /**
         * Same shape as addPlaceHolderComponent, but the listener attached is this instance rather
         * than the panel field.
         */
        private NotebookLineItem newEntryPane()
        {
            StyledEntryPane initialEntryPane = NotebookPanel.getEntryPane( connection );
            NotebookLineItem textEntryItem = new NotebookLineItem();
            textEntryItem.setAreThingiesVisible( false );
            PlaceHolderComponent placeHolder = new PlaceHolderComponent( initialEntryPane );
            textEntryItem.add( placeHolder );
            placeHolder.addKeyListener( this );
            initialEntryPane.addKeyListener( this );
            return textEntryItem;
        }
    }

    /**
     * Ctrl state is tracked from its own press and release events. Enter runs the pane's SQL only
     * while its event's modifiers hold Ctrl too, since a release that lands elsewhere leaves the
     * flag set.
     */
    public class MySQLKeyHandler extends KeyAdapter
    {
        /**
         * Set by a Ctrl press and cleared by a Ctrl release that reaches this pane.
         */
        boolean controlDown = false;
        /**
         * The pane whose text runSQL reads; in the code shown, each handler is attached only to
         * this same pane.
         */
        StyledEntryPane sqlPanel = null;

        public MySQLKeyHandler( StyledEntryPane sqlPanel )
        {
            this.sqlPanel = sqlPanel;
        }

        public void keyPressed( KeyEvent e )
        {
            if( e.getKeyCode() == KeyEvent.VK_CONTROL )
            {
                controlDown = true;
            }
            else if( controlDown && e.isControlDown() && e.getKeyCode() == KeyEvent.VK_ENTER )
            {
                // A pane placed directly in its group by textAreaPhase1 has this panel as its
                // grandparent, so it is rewrapped first; after that, the grandparent read below is
                // the group.
                Component grouping = ((Component) e.getSource()).getParent().getParent();
                if( !(grouping instanceof NotebookLineItem) )
                {
                    NotebookPanel.this.textAreaPhase2( (StyledEntryPane) e.getSource() );
                }
                final NotebookLineItem group = (NotebookLineItem) ((Component) e.getSource()).getParent().getParent();
                // The query runs on a new thread, so the key event handler returns before the
                // statement finishes. runSQL hands its Swing work to the event thread.
                Thread t = new Thread( new Runnable()
                {
                    public void run()
                    {
                        runSQL( group );
                    }
                } );

                t.start();
            }
        }

        /**
         * The font is italic while the statement runs, and the finally block restores plain text
         * even on failure. The context gets the current results item, or dummyPanel when none
         * exists yet. A second Ctrl-Enter on the pane waits here until the first run is done.
         */
        private synchronized void runSQL( NotebookLineItem group )
        {
            // The trimmed text goes both to command lookup and to the command itself.
            String sql = sqlPanel.getSQL().trim();
            setFontLater( Font.ITALIC );

            CommandSystem cs = CommandSystemFactory.getInstance();
            Throwable root = null;
            try
            {
                CommandSystem.Command command = cs.getCommand( sql );
                // getBottomComponent here is the handler's own version, which returns dummyPanel
                // instead of null.
                CommandSystem.Context context = cs.newContext( connection, getBottomComponent( group ), variableStore );
                Component c = command.run( context, sql );
                setBottomComponentLater( group, c );
            }
            catch( Throwable e )
            {
                // The error text uses the same cause-chain walk as the panel-level runSQL, and it
                // is posted to the event thread like a normal result.
                Toolkit.getDefaultToolkit().beep();
                JTextArea error = new JTextArea();
                error.setWrapStyleWord( true );
                error.setLineWrap( true );
                root = e;
                for( Throwable next = e; next != null; next = root.getCause() )
                {
                    root = next;
                }
                error.setText( root.getClass().getName() + ": " + root.getMessage() );
                error.setEditable( false );
                error.setForeground( Color.red );
                setBottomComponentLater( group, error );
                e.printStackTrace();
            }
            finally
            {
                setFontLater( Font.PLAIN );
            }
        }

        /**
         * Sets the pane's font on the event thread, since runSQL runs on its own.
         */
        private void setFontLater( final int style )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    sqlPanel.setFont( new Font( "Courier New", style, 12 ) );
                }
            } );
        }

        /**
         * Shows c as the group's result on the event thread, since runSQL runs on its own.
         */
        private void setBottomComponentLater( final NotebookLineItem group, final Component c )
        {
            SwingUtilities.invokeLater( new Runnable()
            {
                public void run()
                {
                    setBottomComponent( group, c );
                }
            } );
        }

        /**
         * Recognises a fixed set of keywords by upper-cased prefix and shows metadata or layout
         * changes in the group; anything thrown is shown as red text with only the top throwable's
         * message.
         */
        private void runSQL_old( NotebookLineItem group )
        {
            ResultSet rs = null;
            try
            {
                String sql = sqlPanel.getSQL().trim();
                String uSQL = sql.toUpperCase();
                boolean isADescribeStatement = false;
                boolean isAFindTableStatement = false;
                boolean isAShowDatabaseModelStatement = false;
                boolean isADataTypesStatement = false;
                // Only one of the four flags can be set, because the prefix checks form a single
                // else-if chain.
                if( uSQL.startsWith( "DATA TYPES" ) )
                {
                    isADataTypesStatement = true;
                }
                else if( sql.toUpperCase().startsWith( "DESCRIBE" ) )
                {
                    // The keyword must be followed by a space or tab. Because the text is trimmed,
                    // a bare DESCRIBE has no character at that index and throws, which ends in the
                    // catch block.
                    char nextChar = sql.charAt( "DESCRIBE".length() );
                    if( nextChar == ' ' || nextChar == '\t' )
                    {
                        isADescribeStatement = true;
                    }
                }
                else if( sql.toUpperCase().startsWith( "FIND TABLE" ) )
                {
                    char nextChar = sql.charAt( "FIND TABLE".length() );
                    if( nextChar == ' ' || nextChar == '\t' )
                    {
                        isAFindTableStatement = true;
                    }
                }
                else if( sql.toUpperCase().startsWith( "DATABASE MODEL" ) )
                {
                    isAShowDatabaseModelStatement = true;
                }
                rs = null;
                if( sql.toUpperCase().startsWith( "SET HEIGHT" ) )
                {
                    // Skips the ten-character keyword and one separator. For example, "SET HEIGHT
                    // 250" gives substring "250", which parses to 250; a non-number throws
                    // NumberFormatException.
                    int value = Integer.parseInt( sql.substring( 11 ).trim() );
                    // When the group has no result yet, this and the FLIP, COLLAPSE and EXPAND
                    // branches act on dummyPanel, which is not shown.
                    NotebookLineItem nli = (NotebookLineItem) getBottomComponent( group );
                    nli.setHeight( value );
                    validate();
                }
                else if( sql.toUpperCase().startsWith( "FLIP" ) )
                {
                    NotebookLineItem nli = (NotebookLineItem) getBottomComponent( group );
                    nli.setIsCollapsed( !nli.isCollapsed() );
                    validate();
                }
                else if( sql.toUpperCase().startsWith( "COLLAPSE" ) )
                {
                    ((NotebookLineItem) getBottomComponent( group )).setIsCollapsed( true );
                    validate();
                }
                else if( sql.toUpperCase().startsWith( "EXPAND" ) )
                {
                    ((NotebookLineItem) getBottomComponent( group )).setIsCollapsed( false );
                    validate();
                }
                else if( sql.toUpperCase().startsWith( "CLEAR" ) )
                {
                    // Replaces whatever result the group had with an empty panel.
                    setBottomComponent( group, new JPanel() );

                }
                else if( isADataTypesStatement )
                {
                    rs = connection.getMetaData().getTypeInfo();
                    QueryResultsPanel queryResultsPanel = new QueryResultsPanel( connection );
                    setBottomComponent( group, queryResultsPanel );
                    // The results panel is placed in the group before it is given the rows.
                    queryResultsPanel.setData( rs );

                }
                else if( isAShowDatabaseModelStatement )
                {
                    try
                    {
                        DBStructureTreeModel model = new DBStructureTreeModel( connection );
                        JTree tree = new JTree( model );
                        tree.setCellRenderer( new MyTreeCellRenderer() );
                        tree.setShowsRootHandles( true );
                        tree.setRootVisible( false );

                        JSplitPane p = new JSplitPane( JSplitPane.HORIZONTAL_SPLIT );
                        p.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
                        p.setContinuousLayout( true );
                        p.setDividerSize( 3 );
                        p.setResizeWeight( 0.0 );
                        p.setForeground( Color.black );
                        JPanel c = new JPanel( new FlowLayout() );
                        c.setBackground( Color.white );
                        p.setRightComponent( c );
                        JPanel left = new JPanel( new BorderLayout() );
                        JScrollPane jsp = new JScrollPane( tree );
                        jsp.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_NEVER );
                        // The scroll pane's own vertical bar is added at the west edge of the left
                        // panel, beside the tree.
                        left.add( jsp.getVerticalScrollBar(), BorderLayout.WEST );
                        left.add( jsp, BorderLayout.CENTER );
                        jsp.setForeground( Color.black );
                        jsp.setCorner( JScrollPane.LOWER_LEFT_CORNER, null );

                        // The preferred size is cloned before editing, so the tree's own value is
                        // left unchanged. The width starts at the tree's maximum, then the height
                        // is capped at 300 and the width raised to at least 200.
                        Dimension d = (Dimension) tree.getPreferredSize().clone();
                        d.width = tree.getMaximumSize().width;
                        if( d.height > 300 )
                        {
                            d.height = 300;
                        }
                        if( d.width < 200 )
                        {
                            d.width = 200;
                        }
                        jsp.setPreferredSize( d );
                        jsp.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );

                        p.setLeftComponent( left );
                        // Selecting a table node fills the right-hand panel c.
                        tree.addTreeSelectionListener( new MyTreeSelectionListener( c ) );
                        setBottomComponent( group, p );
                    }
                    catch( Exception e )
                    {
                        e.printStackTrace();
                    }
                }
                else if( isADescribeStatement )
                {
                    String completeName = sql.substring( "DESCRIBE".length() ).trim();
                    int periodIndex = completeName.indexOf( '.' );
                    periodIndex =  -1;
                    String schemaName = null;
                    if( periodIndex != -1 )
                    {
                        schemaName = completeName.substring( 0, periodIndex );
                    }
                    // With periodIndex at -1, substring(0) keeps the whole name and schemaName
                    // stays null, so the column lookup is not limited to a schema.
                    String tableName = completeName.substring( periodIndex + 1 );
                    DatabaseMetaData meta = connection.getMetaData();
                    long beginTime = System.currentTimeMillis();
                    // Both patterns are upper-cased before being passed to DatabaseMetaData.
                    rs = meta.getColumns( null, schemaName == null ? null : schemaName.toUpperCase(), tableName.toUpperCase(),
                            null );

                    QueryResultsPanel queryResultsPanel = new QueryResultsPanel( connection );
                    setBottomComponent( group, queryResultsPanel );
                    queryResultsPanel.setData( rs, beginTime );

                }
                else if( isAFindTableStatement )
                {
                    String completeName = sql.substring( "FIND".length() ).trim();
                    // Text before the first period, if there is one, becomes the schema pattern
                    // and the rest becomes the table pattern.
                    int periodIndex = completeName.indexOf( '.' );
                    String schemaName = null;
                    if( periodIndex != -1 )
                    {
                        schemaName = completeName.substring( 0, periodIndex );
                    }
                    String tableName = completeName.substring( periodIndex + 1 );
                    DatabaseMetaData meta = connection.getMetaData();
                    long beginTime = System.currentTimeMillis();

                    rs = meta.getTables( null, schemaName == null ? null : schemaName.toUpperCase(), tableName.toUpperCase(), null );

                    QueryResultsPanel queryResultsPanel = new QueryResultsPanel( connection );
                    setBottomComponent( group, queryResultsPanel );
                    queryResultsPanel.setData( rs, beginTime );

                }
                // Closing a JDBC Statement also closes its current ResultSet; getStatement may be
                // null for metadata result sets, so the set is closed directly in that case.
                if( rs != null )
                {
                    if( rs.getStatement() != null )
                    {
                        rs.getStatement().close();
                    }
                    else
                    {
                        rs.close();
                    }
                }
            }
            catch( Throwable t )
            {
                Toolkit.getDefaultToolkit().beep();
                JTextArea error = new JTextArea();
                error.setWrapStyleWord( true );
                error.setLineWrap( true );
                error.setText( t.getMessage() );
                error.setEditable( false );
                error.setForeground( Color.red );
                setBottomComponent( group, error );
                t.printStackTrace();

            }
        }
        /**
         * Returned as the result item when a group has none yet, so callers never get null;
         * setBottomComponent compares against it by identity to know that a real slot must be
         * created.
         */
        NotebookLineItem dummyPanel = new NotebookLineItem();
        public JComponent getBottomComponent( NotebookLineItem group )
        {
            int componentCount = group.getComponentCount();
            return (JComponent) ( componentCount >= 2 ? group.getComponent( 1 ) : dummyPanel );
        }

        /**
         * Returns the content of the result item, or null when there is none. dummyPanel has no
         * children, so a group without a result also yields null.
         */
        public JComponent getBottomComponentComponent( NotebookLineItem group )
        {
            JComponent c = getBottomComponent( group );
            if( c instanceof NotebookLineItem )
            {
                if( c.getComponentCount() > 0 )
                {
                    return (JComponent) c.getComponent( 0 );
                }
                else
                {
                    return null;
                }
            }
            else
            {
                return null;
            }
        }

        /**
         * Hides the panel-level method for calls made inside this handler; it differs only in
         * detecting a missing slot through dummyPanel instead of null.
         */
        public void setBottomComponent( NotebookLineItem group, Component c )
        {
            JComponent resultsPanel = getBottomComponent( group );
            if( resultsPanel == dummyPanel )
            {
                NotebookLineItem newItem = new NotebookLineItem();
                newItem.setIsResizable( true );
                newItem.setIsSelectable( true );
                resultsPanel = newItem;
                group.add( resultsPanel );
            }
            resultsPanel.setLayout( new BorderLayout() );
            resultsPanel.removeAll();
            resultsPanel.add( c, BorderLayout.CENTER );
            c.setBackground( Color.white );
            validate();
            revalidate();
        }

        /**
         * Only a Ctrl release delivered to this pane clears the flag, which is why keyPressed also
         * checks the event's own modifiers.
         */
        public void keyReleased( KeyEvent e )
        {
            if( e.getKeyCode() == KeyEvent.VK_CONTROL )
            {
                controlDown = false;
            }
        }
    }

    /**
     * Shows the table view of a selected table node in the content panel; selecting any other node
     * leaves the panel empty.
     */
    public class MyTreeSelectionListener implements TreeSelectionListener
    {
        JPanel content = null;

        public MyTreeSelectionListener( JPanel content )
        {
            this.content = content;
        }

        public void valueChanged( TreeSelectionEvent e )
        {
            Object o = e.getPath().getLastPathComponent();
            content.removeAll();
            if( o instanceof TableTreeNode ){
                TableTreeNode n = (TableTreeNode) o;
                try
                {
                    // getTableView may throw; the error is printed and the panel stays empty.
                    content.add( n.getTableView());
                }
                catch( Exception ex )
                {
                    ex.printStackTrace();
                }

            }
            // These calls resolve to NotebookPanel.this, because the listener itself is not a
            // component.
            validate();
            repaint();
        }
    }

    /**
     * Always reports false.
     */
    public boolean needsDBStructureBrowser()
    {
        return false;
    }
}
