/*
 * Sets up the syntax coloring for the DBScript editor. The constructor registers SQL words in
 * black, code words in blue and two object words in dark red. It then styles single- and
 * double-quoted text in brown, and block and line comments in green. Every rule goes through the
 * inherited setStyle. The three add methods each wrap the word in a KeyPhrase and differ only in
 * color and in the KeyPhrase flag: SQL words pass false, while code and object words pass true.
 */
package dbtree.gui.connectionpanel;

import camfucius.gui.styledcodepane.BoundedTextSection;
import camfucius.gui.styledcodepane.DefaultStyledCodeModel;
import camfucius.gui.styledcodepane.KeyPhrase;
import camfucius.gui.styledcodepane.SingleLineComment;

import java.awt.Color;

import javax.swing.text.StyleContext;

public class DBScriptStyledCodeModel extends DefaultStyledCodeModel {
	
	/**
	 * The color for SQL tokens
	 */
	public static final Color SQL_COLOR = Color.black;
	
	/**
	 * The color for CODE tokens
	 */
	public static final Color CODE_COLOR = Color.blue;
	
	/**
	 * The color for Comment tokens
	 */
	public static final Color COMMENT_COLOR = new Color(0, 150, 0);
	
	/**
	 * The color for quotes
	 */
	public static final Color QUOTES_COLOR = new Color(133, 83, 7);
	
	/**
	 * The color for object tokens
	 */
	public static final Color OBJECT_COLOR = new Color(100, 0, 0);
	
	/**
	 * Constructs a DBScriptStyledCodeModel object
	 */
	public DBScriptStyledCodeModel() {
		// give our super a new StyleContext
		super(new StyleContext());
		
		// SQL entries mix multi-word phrases such as "CONNECT BY" and "GROUP BY" with single
		// words. ORDER and BY are registered separately, and the statement terminator ";" is
		// registered as a keyword too.
		addSQLKeyword("SELECT");
		addSQLKeyword("DISTINCT");
		addSQLKeyword("FROM");
		addSQLKeyword("WHERE");
		addSQLKeyword("CONNECT BY");
		addSQLKeyword("START WITH");
		addSQLKeyword("UPDATE");
		addSQLKeyword("DELETE");
		addSQLKeyword("GROUP BY");
		addSQLKeyword("ORDER");
		addSQLKeyword("BY");
		addSQLKeyword("EXISTS");
		addSQLKeyword("AND");
		addSQLKeyword("OR");
		addSQLKeyword("BETWEEN");
		addSQLKeyword("NOT");
		addSQLKeyword("IS");
		addSQLKeyword("NULL");
		addSQLKeyword("LIKE");
		addSQLKeyword("IN");
		addSQLKeyword("UNION");
		addSQLKeyword("ASC");
		addSQLKeyword("INSERT");
		addSQLKeyword("INTO");
		addSQLKeyword("VALUES");
		addSQLKeyword(";");
		addSQLKeyword("DESC");
		addSQLKeyword("SET");
		
		// Code words include script-specific names like cursor, then and println next to
		// Java-style keywords. This matches the sample script that DBScriptTabPanel loads.
		addCodeKeyword("super");
		addCodeKeyword("new");
		addCodeKeyword("static");
		addCodeKeyword("void");
		addCodeKeyword("int");
		addCodeKeyword("double");
		addCodeKeyword("short");
		addCodeKeyword("byte");
		addCodeKeyword("boolean");
		addCodeKeyword("char");
		addCodeKeyword("if");
		addCodeKeyword("else");
		addCodeKeyword("then");
		addCodeKeyword("for");
		addCodeKeyword("do");
		addCodeKeyword("while");
		addCodeKeyword("break");
		addCodeKeyword("continue");
		addCodeKeyword("try");
		addCodeKeyword("catch");
		addCodeKeyword("finally");
		addCodeKeyword("cursor");
		addCodeKeyword("println");
		
    addObjectKeyword("connection");		
    addObjectKeyword("out");		
		
		// Both quote styles use the same string as opener and closer, so each quoted run ends at
		// the next matching quote character.
		setStyle(new BoundedTextSection("'","'"),QUOTES_COLOR);
		setStyle(new BoundedTextSection("\"","\""),QUOTES_COLOR);
		// The editor accepts comments in three syntaxes and colors them all alike: C-style block
		// comments, SQL "--" line comments and "//" line comments.
		setStyle(new BoundedTextSection("/*", "*/"), COMMENT_COLOR);
		setStyle(new SingleLineComment("--"), COMMENT_COLOR);
		setStyle(new SingleLineComment("//"), COMMENT_COLOR);
		
	}
	
	/**
	 * These methods are public, so code holding the model can add more colored words after
	 * construction. addSQLKeyword passes false to KeyPhrase, while the other two pass true.
	 */
	public void addSQLKeyword(String keyword) {
		setStyle(new KeyPhrase(keyword, false), SQL_COLOR, 1);
	}
	
	public void addCodeKeyword(String keyword) {
		setStyle(new KeyPhrase(keyword, true), CODE_COLOR, 1);
	}
	
	public void addObjectKeyword(String keyword) {
		setStyle(new KeyPhrase(keyword, true), OBJECT_COLOR, 1);
	}
	
}
