package dbtree.script;

/**
 * The types a variable can have: string, int and double.
 */
public abstract class VariableType {
	public static final VariableType STRING = new VariableType("string") {
		public Object newInstance(String value) {
			return value;
		}
	};
	
	public static final VariableType INT = new VariableType("int") {
		public Object newInstance(String value) {
			return Integer.valueOf(value);
		}
	};
	
	public static final VariableType DOUBLE = new VariableType("double") {
		public Object newInstance(String value) {
			return Double.valueOf(value);
		}
	};
	
	private static final VariableType[] TYPES = new VariableType[] { STRING, INT, DOUBLE };
	
	private String name;
	
	
	protected VariableType(String name) {
		this.name = name;
	}
	
	
	/**
	 * @throws IllegalArgumentException when no type has the name
	 */
	public static VariableType getVariableType(String name) {
		for ( int i = 0; i < TYPES.length; i++ ) {
			if ( TYPES[i].getName().equals(name) )
				return TYPES[i];
		}
		
		throw new IllegalArgumentException("Unknown variable type [" + name + "].");
	}
	
	
	/**
	 * Parses the text as a value of this type; throws when it can't.
	 */
	public abstract Object newInstance(String value);
	
	
	public String getName() {
		return name;
	}
}
