package dbtree.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A table as the connection read it. DBTreeConnectionInvocationHandler fills its lists; a dropped
 * table's object holds its name alone.
 */
public class TableDatabaseObject {
	private DatabaseObjectDescriptor descriptor;
	/**
	 * Column objects, in the table's order.
	 */
	List columns = new ArrayList();
	/**
	 * Names of the primary key columns.
	 */
	List primaryKeyColumns = new ArrayList();
	/**
	 * Names of the tables this one references through foreign keys.
	 */
	List referencedTables = new ArrayList();
	/**
	 * Names of the tables whose foreign keys reference this one.
	 */
	List referencingTables = new ArrayList();
	
	
	public TableDatabaseObject(DatabaseObjectDescriptor descriptor) {
		this.descriptor = descriptor;
	}
	
	public DatabaseObjectDescriptor getDescriptor() {
		return descriptor;
	}
	
	public List getColumns() {
		return columns;
	}
	
	public List getPrimaryKeyColumns() {
		return primaryKeyColumns;
	}
	
	public List getReferencedTables() {
		return referencedTables;
	}
	
	public List getReferencingTables() {
		return referencingTables;
	}
	
	
	public static class Column {
		private String name;
		private String type;
		private int size;
		private boolean nullable;
		
		public Column(String name, String type, int size, boolean nullable) {
			this.name = name;
			this.type = type;
			this.size = size;
			this.nullable = nullable;
		}
		
		public String getName() {
			return name;
		}
		
		public String getType() {
			return type;
		}
		
		public int getSize() {
			return size;
		}
		
		public boolean isNullable() {
			return nullable;
		}
	}
}
