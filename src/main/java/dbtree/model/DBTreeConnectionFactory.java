/*
 * Creates DBTreeConnection instances as dynamic proxies whose calls go to a
 * DBTreeConnectionInvocationHandler; the credential overload wraps its three arguments in a
 * ConnectionInfo and delegates to the other overload.
 */
package dbtree.model;

import dbtree.configuration.DBTreeConnectionConfiguration;

import java.lang.reflect.Proxy;

public class DBTreeConnectionFactory {
	public static DBTreeConnection getDBTreeConnection(DBTreeConnectionConfiguration conf, String user, String password) throws Exception {
		ConnectionInfo connectionInfo = new ConnectionInfo();
		connectionInfo.setDbTreeConnectionConfiguration(conf);
		connectionInfo.setUser(user);
		connectionInfo.setPassword(password);
		
		return getDBTreeConnection(connectionInfo);
	}
	
	public static DBTreeConnection getDBTreeConnection(ConnectionInfo connectionInfo) throws Exception {
		DBTreeConnectionInvocationHandler invocationHandler = new DBTreeConnectionInvocationHandler(connectionInfo);
		DBTreeConnection dbTreeConnection = (DBTreeConnection) Proxy.newProxyInstance(DBTreeConnectionFactory.class.getClassLoader(), new Class[] {DBTreeConnection.class}, invocationHandler);
		// The handler is handed the proxy reference before any method is invoked through the
		// proxy.
		invocationHandler.setDBTreeConnection(dbTreeConnection);
		// Connections are opened before returning; if this throws, the exception propagates and no
		// proxy is returned.
		dbTreeConnection.establishConnections();
		
		return dbTreeConnection;
	}
}
