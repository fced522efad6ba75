/*
 * Compiles a script in one pass over its text into a tree of Statement and Expression objects;
 * nothing touches the database until the returned DBScript runs. Every parse method reads and
 * advances the shared position pos, skipping white space and comments before each token.
 * cursorNames, filled as cursor statements are parsed, decides whether a later NAME.column is a
 * cursor reference. At run time a single map from cursor name to open ResultSet is passed down
 * through every statement and expression.
 */
package dbtree.dbscript.compiler;

import dbtree.dbscript.DBScript;
import dbtree.dbscript.DBScriptExecutionContext;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads a DBScript's text into statements, each ready to run. The statements are cursor, while,
 * println, a block in braces, and SQL up to its ';'.
 */
class Parser {
	
	/**
	 * One statement of a script. cursors maps each open cursor's name to its ResultSet.
	 */
	interface Statement {
		void execute(Map cursors, DBScriptExecutionContext context) throws Exception;
	}
	
	
	interface Expression {
		Object evaluate(Map cursors) throws Exception;
	}
	
	
	private String text;
	/**
	 * Some methods set pos back to a statement's or term's start before calling error, so the
	 * reported line is where that piece begins.
	 */
	private int pos = 0;
	/**
	 * The cursors declared so far. NAME.column of one of them in SQL is sent as a parameter.
	 */
	private Set cursorNames = new HashSet();
	
	
	Parser(String text) {
		this.text = text;
	}
	
	
	DBScript parseScript() throws CompilationException {
		final List statements = new ArrayList();
		
		// Space is skipped before the length test so that trailing comments or blank lines do not
		// start an empty statement.
		for ( skipSpace(); pos < text.length(); skipSpace() ) {
			statements.add(parseStatement());
		}
		
		return new DBScript() {
			public void runScript(DBScriptExecutionContext context) throws Exception {
				// A new map on each run lets the same script run again; the finally block releases
				// every cursor still open, even when a statement throws.
				Map cursors = new HashMap();
				
				try {
					run(statements, cursors, context);
				}
				finally {
					for ( Iterator i = cursors.values().iterator(); i.hasNext(); ) {
						context.getConnection().releaseResultSetAndStatementResources((ResultSet) i.next());
					}
				}
			}
		};
	}
	
	
	private static void run(List statements, Map cursors, DBScriptExecutionContext context) throws Exception {
		for ( Iterator i = statements.iterator(); i.hasNext(); ) {
			((Statement) i.next()).execute(cursors, context);
		}
	}
	
	
	private Statement parseStatement() throws CompilationException {
		int start = pos;
		
		if ( accept("{") ) {
			final List block = new ArrayList();
			while ( !accept("}") ) {
				// At the end of the text, accept("}") keeps failing, so this reports the missing
				// brace instead of letting parseSQL report a missing ';'.
				if ( pos >= text.length() )
					throw error("'}'");
				block.add(parseStatement());
			}
			
			return new Statement() {
				public void execute(Map cursors, DBScriptExecutionContext context) throws Exception {
					run(block, cursors, context);
				}
			};
		}
		
		String word = readWord();
		
		if ( "cursor".equals(word) ) {
			String name = expectWord("a cursor name");
			expect("=");
			Statement query = parseSQL(name);
			// The name is added only after its query is parsed, so a cursor's own query cannot
			// read its own columns, while any later statement can.
			cursorNames.add(name);
			return query;
		}
		
		if ( "while".equals(word) ) {
			expect("(");
			final Expression condition = parseExpression();
			expect(")");
			final Statement body = parseStatement();
			
			return new Statement() {
				public void execute(Map cursors, DBScriptExecutionContext context) throws Exception {
					// Only Boolean.TRUE continues the loop, and only NAME.next() yields a Boolean,
					// so a number or string as the condition runs the body zero times.
					while ( Boolean.TRUE.equals(condition.evaluate(cursors)) ) {
						body.execute(cursors, context);
					}
				}
			};
		}
		
		if ( "println".equals(word) ) {
			final Expression value = parseExpression();
			expect(";");
			
			return new Statement() {
				public void execute(Map cursors, DBScriptExecutionContext context) throws Exception {
					context.getOut().println(value.evaluate(cursors));
				}
			};
		}
		
		// The first word was not a keyword, or there was none, so the whole statement is read
		// again from its start as SQL, e.g. "delete from t;".
		pos = start;
		return parseSQL(null);
	}
	
	
	/**
	 * Reads SQL up to its ';' outside quotes. A cursorName makes it a cursor's query, whose result
	 * is kept under that name.
	 */
	private Statement parseSQL(final String cursorName) throws CompilationException {
		skipSpace();
		int begin = pos;
		StringBuffer sql = new StringBuffer();
		final List parameters = new ArrayList();
		char quote = 0;
		
		while ( pos < text.length() && ( quote != 0 || text.charAt(pos) != ';' ) ) {
			char c = text.charAt(pos);
			
			// Words are read whole outside quotes, so with a cursor c, "update t set x = c.id
			// where y = 1" becomes "update t set x = ? where y = 1" and c.id becomes parameter 1.
			if ( quote == 0 && Character.isJavaIdentifierStart(c) ) {
				String word = readWord();
				if ( cursorNames.contains(word) && text.startsWith(".", pos) ) {
					pos++;
					parameters.add(columnValue(word, expectWord("a column name")));
					sql.append('?');
				}
				else {
					sql.append(word);
				}
				continue;
			}
			
			// The same character that opened the quote closes it, so a ';' or a " inside '...' is
			// copied as text; 'it''s' closes and reopens and still ends outside the quote.
			if ( c == quote )
				quote = 0;
			else if ( quote == 0 && ( c == '\'' || c == '"' ) )
				quote = c;
			
			sql.append(c);
			pos++;
		}
		
		if ( pos >= text.length() ) {
			// The statement has no ';' before the end of the text; pos goes back to its start so
			// the error names the line where the statement begins.
			pos = begin;
			throw error("';' to end the statement");
		}
		
		// The ';' is consumed but not sent to the database.
		pos++;
		final String statementSQL = sql.toString();
		
		return new Statement() {
			public void execute(Map cursors, DBScriptExecutionContext context) throws Exception {
				PreparedStatement statement = context.getConnection().prepareStatement(statementSQL);
				// Only a cursor's query keeps its statement open, because its ResultSet lives on
				// in cursors; every other statement is closed in finally, also when it fails.
				boolean keep = false;
				
				try {
					for ( int i = 0; i < parameters.size(); i++ ) {
						// Parameters are read from the cursors at each execution, in the order
						// they appeared, with JDBC's indexes starting at 1.
						statement.setObject(i + 1, ((Expression) parameters.get(i)).evaluate(cursors));
					}
					
					if ( cursorName == null ) {
						statement.execute();
					}
					else {
						// Running the same cursor declaration again, for example inside a while,
						// releases the previous ResultSet before the new one replaces it.
						ResultSet old = (ResultSet) cursors.remove(cursorName);
						if ( old != null )
							context.getConnection().releaseResultSetAndStatementResources(old);
						cursors.put(cursorName, statement.executeQuery());
						keep = true;
					}
				}
				finally {
					if ( !keep )
						statement.close();
				}
			}
		};
	}
	
	
	/**
	 * EXPR: terms joined by '+', which adds two numbers and joins anything else as text.
	 */
	private Expression parseExpression() throws CompilationException {
		Expression left = parseTerm();
		
		while ( accept("+") ) {
			final Expression l = left;
			final Expression r = parseTerm();
			
			left = new Expression() {
				public Object evaluate(Map cursors) throws Exception {
					Object a = l.evaluate(cursors);
					Object b = r.evaluate(cursors);
					// Numbers are added as BigDecimal through their string form, so 1 + 2.5 gives
					// 3.5; otherwise both sides are joined, a null value as "null". Since '+'
					// groups from the left, "x" + 1 + 2 gives "x12" but 1 + 2 + "x" gives "3x".
					if ( a instanceof Number && b instanceof Number )
						return new BigDecimal(a.toString()).add(new BigDecimal(b.toString()));
					return String.valueOf(a) + b;
				}
			};
		}
		
		return left;
	}
	
	
	/**
	 * A "string", a number, NAME.next(), NAME.column, or an EXPR in parentheses.
	 */
	private Expression parseTerm() throws CompilationException {
		if ( accept("(") ) {
			Expression e = parseExpression();
			expect(")");
			return e;
		}
		
		if ( accept("\"") ) {
			// Strings have no escapes and run to the next '"', which may lie on a later line.
			int end = text.indexOf('"', pos);
			if ( end == -1 )
				throw error("'\"' to end the string");
			Object value = text.substring(pos, end);
			pos = end + 1;
			return constant(value);
		}
		
		int start = pos;
		// A '.' is taken only between two digits, so "12.5" is read whole, while in "3." the dot
		// is left in the text and ".5" is no number.
		while ( pos < text.length() && ( Character.isDigit(text.charAt(pos)) 
			|| ( text.charAt(pos) == '.' && pos > start && pos + 1 < text.length() && Character.isDigit(text.charAt(pos + 1)) ) ) ) {
			pos++;
		}
		if ( pos > start )
			return constant(new BigDecimal(text.substring(start, pos)));
		
		final String name = readWord();
		if ( !cursorNames.contains(name) ) {
			// No string, number or declared cursor starts here; pos goes back to the term's start
			// for the error's line.
			pos = start;
			throw error("a string, a number or a declared cursor");
		}
		
		expect(".");
		final String member = expectWord("next() or a column name");
		
		// Without the parentheses, "next" is taken as a column name.
		if ( "next".equals(member) && accept("(") ) {
			expect(")");
			return new Expression() {
				public Object evaluate(Map cursors) throws Exception {
					// Each evaluation moves the cursor one row on, so "while (c.next()) println
					// c.name;" prints each row's name once.
					return Boolean.valueOf(((ResultSet) cursors.get(name)).next());
				}
			};
		}
		
		return columnValue(name, member);
	}
	
	
	private static Expression constant(final Object value) {
		return new Expression() {
			public Object evaluate(Map cursors) {
				return value;
			}
		};
	}
	
	
	private static Expression columnValue(final String cursor, final String column) {
		return new Expression() {
			public Object evaluate(Map cursors) throws Exception {
				return ((ResultSet) cursors.get(cursor)).getObject(column);
			}
		};
	}
	
	
	/**
	 * Skips white space and comments: block comments, and -- or // to the end of the line.
	 */
	private void skipSpace() {
		while ( pos < text.length() ) {
			if ( Character.isWhitespace(text.charAt(pos)) ) {
				pos++;
			}
			else if ( text.startsWith("/*", pos) ) {
				int end = text.indexOf("*/", pos + 2);
				// An unclosed block comment swallows the rest of the text.
				pos = end == -1 ? text.length() : end + 2;
			}
			else if ( text.startsWith("--", pos) || text.startsWith("//", pos) ) {
				int end = text.indexOf('\n', pos);
				// A line comment is skipped up to and including its newline.
				pos = end == -1 ? text.length() : end + 1;
			}
			else {
				return;
			}
		}
	}
	
	
	private boolean accept(String s) {
		skipSpace();
		if ( !text.startsWith(s, pos) )
			return false;
		pos += s.length();
		return true;
	}
	
	
	private void expect(String s) throws CompilationException {
		if ( !accept(s) )
			throw error("'" + s + "'");
	}
	
	
	/**
	 * Reads the identifier at the position, after white space; null when there is none.
	 */
	private String readWord() {
		skipSpace();
		int start = pos;
		// When no identifier starts here, pos stays after the skipped space and null is returned.
		if ( pos < text.length() && Character.isJavaIdentifierStart(text.charAt(pos)) ) {
			while ( pos < text.length() && Character.isJavaIdentifierPart(text.charAt(pos)) ) {
				pos++;
			}
		}
		return pos > start ? text.substring(start, pos) : null;
	}
	
	
	private String expectWord(String what) throws CompilationException {
		String word = readWord();
		if ( word == null )
			throw error(what);
		return word;
	}
	
	
	/**
	 * A CompilationException naming the line of the position.
	 */
	private CompilationException error(String expected) {
		int line = 1;
		for ( int i = 0; i < pos && i < text.length(); i++ ) {
			if ( text.charAt(i) == '\n' )
				line++;
		}
		return new CompilationException(line, expected);
	}
}
