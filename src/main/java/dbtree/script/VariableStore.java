package dbtree.script;

import java.util.HashMap;
import java.util.Map;

/**
 * The notebook's variables, held by name. A new variable replaces an older one of the same name.
 */
public class VariableStore {
	private Map variables = new HashMap();
	
	
	public void addVariable(Variable variable) {
		variables.put(variable.getName(), variable);
	}
}
