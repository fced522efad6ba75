/*
 * Fixed catalog, schema and name given at construction; a null catalog or schema is kept as null
 * and read as the connection's own.
 */
package dbtree.model;

public class DefaultDatabaseObjectDescriptor implements DatabaseObjectDescriptor {
	private String catalog;
	private String schema;
	private String name;
	
	
	public DefaultDatabaseObjectDescriptor(String catalog, String schema, String name) {
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
	}
	
	public String getCatalog() {
		return catalog;
	}
	
	public String getSchema() {
		return schema;
	}
	
	public String getName() {
		return name;
	}
}
