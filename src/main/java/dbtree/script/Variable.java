/*
 * Holds a variable's name, type and value, each null until set; VariableStore keys it by getName()
 * at the moment it is added.
 */
package dbtree.script;

/**
 * A named, typed value that a notebook cell stored.
 */
public class Variable {
	private String name = null;
	private VariableType type = null;
	private Object value = null;
	
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public VariableType getType() {
		return type;
	}
	
	public void setType(VariableType type) {
		this.type = type;
	}
	
	public Object getValue() {
		return value;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
}
