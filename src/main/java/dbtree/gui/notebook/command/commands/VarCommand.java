/*
 * Parses "var type name value", converts the value with the named VariableType and stores the
 * result as a Variable in the context's VariableStore. It answers with a label showing the value
 * and name, or with a red error label.
 */
package dbtree.gui.notebook.command.commands;

import dbtree.gui.notebook.command.CommandSystem;
import dbtree.script.Variable;
import dbtree.script.VariableType;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

public class VarCommand extends AbstractCommand {
	
	public boolean runnableFor(String c, String clean) {
		return clean.trim().startsWith("VAR");
	}
	
	
	public Component run(CommandSystem.Context context, String c) throws Exception {
		String[] cArray = c.split("'");
		// The pattern splits on quotes, periods, asterisks and whitespace; only the first four
		// nonempty pieces are kept, to check the word count and read the type and name.
		String[] pieces = c.split("[['.*']\\s]");
				
		List pieceList = new ArrayList();
		
		for ( int i = 0; i < pieces.length; i++ ) {
			String piece = pieces[i];
			piece = piece.trim();
			
			if ( piece.length() > 0 ) {
				pieceList.add(piece);
				if ( pieceList.size() == 4 )
					break;
			}
		}
		
		// Fewer than four words fail, for example "var int n"; the count in the message is of the
		// raw pieces, empty ones included.
		if ( pieceList.size() != 4 ) {
			return errorComponent(
				"Invalid format[" + pieces.length + "]:  var type name value;" );
		}
		
		// For "var double d 1.5" the kept pieces are var, double, d and 1, so the type is double
		// and the name d, while the value comes from the whitespace split as 1.5.
		String expectedType = (String) pieceList.get(1);
		String name = (String) pieceList.get(2);
		
		// A quoted value is what the quotes hold; any other is the fourth word.
		String value = cArray.length > 1 ? concat(cArray, "'") : c.trim().split("\\s+")[3];
		
		VariableType variableType = null;
		
		try {
			variableType = VariableType.getVariableType(expectedType);
		}
		catch( Exception e ) {
			return errorComponent(e.getMessage());
		}
		
		Object typeValue = null;
		// The literal text null stores a null value without asking the type to convert it.
		if ( "null".equals(value) ) {
			typeValue = null;
		}
		else {
			try {
				typeValue = variableType.newInstance(value);
			}
			catch( Exception e ) {
				return errorComponent("The value [" + value + "] is inval"
						+ "id for variable type [" 
						+ variableType.getName() + "].");
			}
		}
		
		Variable variable = new Variable();
		variable.setName(name);
		variable.setType(variableType);
		variable.setValue(typeValue);
		// Reached only after the type and the value have both been accepted; every failure above
		// returns before the store is touched.
		context.getVariableStore().addVariable(variable);
		
		JLabel newVarText = new JLabel(
			"[" + variable.getValue() + "] -> " + variable.getName() 
		);
		
		return newVarText;
	}
	
	
	private Component errorComponent(String errorText) {
		JLabel text = new JLabel(errorText);
		text.setForeground(Color.red);
		
		return text;
	}


	
	/**
	 * Joins the pieces after the first with delim, so the pieces of a text split on quotes give
	 * back what follows the first quote, less a closing one.
	 */
	public String concat(String[] s, String delim) {
		StringBuffer buffer = new StringBuffer();
		
		for ( int i = 1; i < s.length; i++ ) {
			if ( i > 1 )
				buffer.append(delim);
			buffer.append(s[i]);
		}
		
		return buffer.toString();
	}
	
	
	/**
	 * Prints how two sample var lines split on a quote and on whitespace; run does not call it.
	 */
	public static void main(String[] args) {
		
		test("var string test2 'asdfas' df'", "'");
		test("var  string    test2 'asdfas df'", "\\s");
		
		
	}
	
	
	public static void test(String s, String p) {
		String[] pieces = s.split(p);
		
		System.out.println(s + ":" + p);
		for ( int i = 0; i < pieces.length; i++ ) {
			System.out.println("\t" + pieces[i]);
		}
	}
}
