/*
 * Routes every call made on a DBTreeConnection proxy: methods of the handler's own types run here,
 * and everything else goes to the user connection. Statements the user connection returns are
 * wrapped in a second proxy, so that each execute call that returns tells the
 * DBTreeConnectionListeners, and for CREATE, ALTER or DROP TABLE also hands them a
 * TableDatabaseObject. Table metadata is read through a second, separate tool connection. Both
 * connections stay null until establishConnections opens them.
 */
package dbtree.model;

import dbtree.cfp.ConnectionFunctionalityProvider;
import dbtree.configuration.DBTreeConnectionConfiguration;
import dbtree.logging.LogFactory;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands behind every DBTreeConnection. It answers DBTreeConnectionInterface's methods itself and
 * hands every java.sql.Connection call to the user connection. The program's own metadata reads go
 * through the tool connection.
 */
public class DBTreeConnectionInvocationHandler implements InvocationHandler, DBTreeConnectionInterface {
	private static Logger logger = LogFactory.getLogger(DBTreeConnectionInvocationHandler.class);
	/**
	 * Matches a CREATE TABLE, ALTER TABLE or DROP TABLE statement; group 1 is the verb, group 4 the
	 * table's name.
	 */
	private static final Pattern TABLE_STATEMENT = Pattern.compile(
		"\\s*(CREATE|ALTER|DROP)\\s+TABLE\\s+(IF\\s+(NOT\\s+)?EXISTS\\s+)?([^\\s(;]+).*",
		Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	
	private ConnectionInfo connectionInfo = null;
	private DBTreeConnection dbTreeConnection = null;
	/**
	 * Receives every JDBC call made through the proxy, including the statements a script runs.
	 */
	private Connection userConnection = null;
	private Connection toolConnection = null;
	private List listeners = new ArrayList();
	private List globalListeners = new ArrayList();
	
	
	public DBTreeConnectionInvocationHandler(ConnectionInfo connectionInfo) {
		this.connectionInfo = connectionInfo;
	}
	
	
	public void setDBTreeConnection(DBTreeConnection dbTreeConnection) {
		this.dbTreeConnection = dbTreeConnection;
	}
	
	
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Equals, hashCode and toString are declared by Object, which this handler is an instance
		// of, so they run here along with DBTreeConnectionInterface's methods; Connection's
		// methods go to the user connection.
		Object target = method.getDeclaringClass().isInstance(this) ? (Object) this : userConnection;
		Object result = null;
		
		try {
			result = method.invoke(target, args);
		}
		catch( InvocationTargetException e ) {
			// Rethrows what the driver threw, e.g. an SQLException, instead of the reflection
			// wrapper.
			throw e.getTargetException();
		}
		
		// Statements are handed out wrapped, so that running them is told to the listeners.
		if ( result instanceof Statement ) {
			// prepareStatement(sql) passes its SQL first, which is kept for later execute calls;
			// createStatement() has null args and createStatement(int, int) an Integer first, so
			// both give null.
			String sql = ( args != null && args[0] instanceof String ) ? (String) args[0] : null;
			// The proxy implements the method's declared return type, so a PreparedStatement
			// result can still be cast to PreparedStatement.
			result = Proxy.newProxyInstance(
				getClass().getClassLoader(),
				new Class[] { method.getReturnType() },
				new StatementHandler((Statement) result, sql));
		}
		
		return result;
	}
	
	
	class StatementHandler implements InvocationHandler {
		private Statement statement;
		/**
		 * The SQL a PreparedStatement was made with; null for a plain Statement.
		 */
		private String preparedSQL;
		
		public StatementHandler(Statement statement, String preparedSQL) {
			this.statement = statement;
			this.preparedSQL = preparedSQL;
		}
		
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			Object result = null;
			
			try {
				result = method.invoke(statement, args);
			}
			catch( InvocationTargetException e ) {
				throw e.getTargetException();
			}
			
			// Listeners are told only after the call returned; an execute that throws tells no
			// one.
			if ( method.getName().startsWith("execute") ) {
				// A plain Statement passes its SQL as the first argument; a prepared one's
				// execute() has none, so the SQL saved at creation is reported with prepared set.
				if ( args != null && args[0] instanceof String ) {
					statementExecuted((String) args[0], false);
				}
				else if ( preparedSQL != null ) {
					statementExecuted(preparedSQL, true);
				}
			}
			
			return result;
		}
	}
	
	
	/**
	 * Tells the listeners that the SQL ran, then of the table it created, altered or dropped.
	 */
	private void statementExecuted(String sql, boolean prepared) {
		// Iterates over a copy, so a listener that adds or removes listeners during its callback
		// doesn't disturb the loop.
		List current = new ArrayList(listeners);
		
		for ( Iterator i = current.iterator(); i.hasNext(); ) {
			DBTreeConnectionListener listener = (DBTreeConnectionListener) i.next();
			if ( prepared )
				listener.preparedStatementExecuted();
			else
				listener.statementExecuted(sql);
		}
		
		Matcher matcher = TABLE_STATEMENT.matcher(sql);
		if ( current.isEmpty() || !matcher.matches() )
			return;
		
		// E.g. "create table if not exists app.users (id int)" gives verb CREATE and name
		// app.users; the last period splits off schema app and table users, and a name without a
		// period keeps a null schema.
		String verb = matcher.group(1).toUpperCase();
		String name = matcher.group(4);
		int period = name.lastIndexOf('.');
		TableDatabaseObject table = new TableDatabaseObject(new DefaultDatabaseObjectDescriptor(
			null, period == -1 ? null : name.substring(0, period), name.substring(period + 1)));
		
		// A dropped table can't be read, so listeners get the bare descriptor; otherwise the table
		// is reread, and if that fails the bare descriptor is passed on after a warning.
		if ( !"DROP".equals(verb) ) {
			try {
				table = getTableDatabaseObject(table.getDescriptor());
			}
			catch( RuntimeException e ) {
				logger.log(Level.WARNING, "Could not read table [" + name + "].", e);
			}
		}
		
		for ( Iterator i = current.iterator(); i.hasNext(); ) {
			DBTreeConnectionListener listener = (DBTreeConnectionListener) i.next();
			if ( "CREATE".equals(verb) )
				listener.tableCreated(table);
			else if ( "ALTER".equals(verb) )
				listener.tableModified(table);
			else
				listener.tableDropped(table);
		}
	}
	
	
	public Connection getUserConnection() {
		return userConnection;
	}
	
	public Connection getToolConnection() {
		return toolConnection;
	}
	
	
	/**
	 * Opens the user connection and the tool connection with the configuration's URL.
	 */
	public void establishConnections() throws Exception {
		// Both connections use the same URL and credentials, so metadata reads on the tool
		// connection run apart from the user's work.
		String url = getDBTreeConnectionConfiguration().getUrl();
		logger.info("Connecting to [" + url + "].");
		userConnection = DriverManager.getConnection(url, connectionInfo.getUser(), connectionInfo.getPassword());
		toolConnection = DriverManager.getConnection(url, connectionInfo.getUser(), connectionInfo.getPassword());
	}
	
	
	public void closeConnections() throws Exception {
		if ( userConnection != null )
			userConnection.close();
		if ( toolConnection != null )
			toolConnection.close();
	}
	
	
	public ConnectionInfo getConnectionInfo() {
		return connectionInfo;
	}
	
	public ConnectionFunctionalityProvider getConnectionFunctionalityProvider() {
		return null;
	}
	
	public DBTreeConnectionConfiguration getDBTreeConnectionConfiguration() {
		return connectionInfo.getDbTreeConnectionConfiguration();
	}
	
	
	public void releaseResultSetAndStatementResources(ResultSet rs) {
		try {
			// The statement is taken before the result set is closed, as a closed result set is no
			// longer usable.
			Statement statement = rs.getStatement();
			rs.close();
			if ( statement != null )
				statement.close();
		}
		catch( SQLException e ) {
			logger.log(Level.WARNING, "Could not release a result set.", e);
		}
	}
	
	public void releaseResultSetResources(ResultSet rs) {
		try {
			rs.close();
		}
		catch( SQLException e ) {
			logger.log(Level.WARNING, "Could not release a result set.", e);
		}
	}
	
	
	public void addDBTreeConnectionListener(DBTreeConnectionListener listener) {
		listeners.add(listener);
	}
	
	public void removeDBTreeConnectionListener(DBTreeConnectionListener listener) {
		listeners.remove(listener);
	}
	
	public void addGlobalDatabaseObjectListener(DatabaseObjectListener listener) {
		globalListeners.add(listener);
	}
	
	public void removeGlobalDatabaseObjectListener(DatabaseObjectListener listener) {
		globalListeners.remove(listener);
	}
	
	
	/**
	 * Reads the table through the tool connection's metadata. The name is looked up as the database
	 * stores unquoted names, in the connection's current schema when none is given.
	 * 
	 * @throws IllegalArgumentException when there is no such table
	 */
	public TableDatabaseObject getTableDatabaseObject(DatabaseObjectDescriptor descriptor) {
		try {
			DatabaseMetaData meta = toolConnection.getMetaData();
			String catalog = descriptor.getCatalog();
			// With a database that stores unquoted names upper case, users is looked up as USERS;
			// a missing schema falls back to the tool connection's current one.
			String schema = storedName(meta, descriptor.getSchema() == null ? toolConnection.getSchema() : descriptor.getSchema());
			String name = storedName(meta, descriptor.getName());
			
			// The first row found supplies the exact catalog, schema and name used for every read
			// after it.
			ResultSet rs = meta.getTables(catalog, schema, name, null);
			boolean found = rs.next();
			if ( found ) {
				catalog = rs.getString("TABLE_CAT");
				schema = rs.getString("TABLE_SCHEM");
				name = rs.getString("TABLE_NAME");
			}
			rs.close();
			
			if ( !found )
				throw new IllegalArgumentException("The table [" + descriptor.getName() + "] was not found.");
			
			TableDatabaseObject table = new TableDatabaseObject(new DefaultDatabaseObjectDescriptor(catalog, schema, name));
			rs = meta.getColumns(catalog, schema, name, null);
			while ( rs.next() ) {
				// Only columnNoNulls gives false; columnNullableUnknown counts as nullable.
				table.columns.add(new TableDatabaseObject.Column(
					rs.getString("COLUMN_NAME"),
					rs.getString("TYPE_NAME"),
					rs.getInt("COLUMN_SIZE"),
					rs.getInt("NULLABLE") != DatabaseMetaData.columnNoNulls));
			}
			rs.close();
			
			readNames(meta.getPrimaryKeys(catalog, schema, name), "COLUMN_NAME", table.primaryKeyColumns);
			readNames(meta.getImportedKeys(catalog, schema, name), "PKTABLE_NAME", table.referencedTables);
			readNames(meta.getExportedKeys(catalog, schema, name), "FKTABLE_NAME", table.referencingTables);
			
			return table;
		}
		catch( SQLException e ) {
			// Rethrown unchecked, which statementExecuted catches as a RuntimeException.
			throw new RuntimeException(e);
		}
	}
	
	
	/**
	 * Adds each row's value of the column to names, once, and closes the result set.
	 */
	private static void readNames(ResultSet rs, String column, List names) throws SQLException {
		// A foreign key over two columns returns two rows naming the same table; the contains
		// check keeps one entry.
		while ( rs.next() ) {
			String name = rs.getString(column);
			if ( !names.contains(name) )
				names.add(name);
		}
		rs.close();
	}
	
	
	/**
	 * Follows how the database stores unquoted identifiers: upper-cased, lower-cased or as given;
	 * null stays null, which the metadata calls take as no narrowing.
	 */
	private static String storedName(DatabaseMetaData meta, String name) throws SQLException {
		if ( name == null )
			return null;
		if ( meta.storesUpperCaseIdentifiers() )
			return name.toUpperCase();
		if ( meta.storesLowerCaseIdentifiers() )
			return name.toLowerCase();
		return name;
	}
}
