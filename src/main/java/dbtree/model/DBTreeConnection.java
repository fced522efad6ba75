package dbtree.model;

import java.sql.Connection;

/**
 * The connection every caller holds: JDBC's Connection, answered by the user connection, and the
 * program's own methods. DBTreeConnectionFactory makes it as a proxy.
 */
public interface DBTreeConnection extends Connection, DBTreeConnectionInterface {
}
