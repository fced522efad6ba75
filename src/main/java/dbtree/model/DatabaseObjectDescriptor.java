package dbtree.model;

/**
 * Names a database object. A null catalog or schema means the connection's own.
 */
public interface DatabaseObjectDescriptor {
	String getCatalog();
	
	String getSchema();
	
	String getName();
}
