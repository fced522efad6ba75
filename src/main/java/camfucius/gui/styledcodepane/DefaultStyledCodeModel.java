package camfucius.gui.styledcodepane;

import java.awt.Color;
import java.awt.Font;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

/**
 * Colors a StyledDocument: key phrases in their color and font style, then quotes and comments,
 * whose color wins over any phrase inside them.
 */
public class DefaultStyledCodeModel {
	private StyleContext styleContext;
	private Style plain;
	/**
	 * KeyPhrase to Style.
	 */
	private Map phrases = new LinkedHashMap();
	/**
	 * BoundedTextSection to Style.
	 */
	private Map sections = new LinkedHashMap();
	
	
	public DefaultStyledCodeModel(StyleContext styleContext) {
		this.styleContext = styleContext;
		plain = styleContext.addStyle(null, null);
	}
	
	
	/**
	 * @param fontStyle Font.BOLD, Font.ITALIC or both
	 */
	public void setStyle(KeyPhrase keyPhrase, Color color, int fontStyle) {
		Style style = newStyle(color);
		StyleConstants.setBold(style, (fontStyle & Font.BOLD) != 0);
		StyleConstants.setItalic(style, (fontStyle & Font.ITALIC) != 0);
		phrases.put(keyPhrase, style);
	}
	
	
	public void setStyle(BoundedTextSection section, Color color) {
		sections.put(section, newStyle(color));
	}
	
	
	private Style newStyle(Color color) {
		Style style = styleContext.addStyle(null, null);
		StyleConstants.setForeground(style, color);
		return style;
	}
	
	
	/**
	 * Styles the whole document anew.
	 */
	public void applyStyles(StyledDocument document) {
		String text = null;
		
		try {
			text = document.getText(0, document.getLength());
		}
		catch( BadLocationException e ) {
			throw new IllegalStateException(e.getMessage());
		}
		
		document.setCharacterAttributes(0, text.length(), plain, true);
		
		for ( Iterator i = phrases.entrySet().iterator(); i.hasNext(); ) {
			Map.Entry entry = (Map.Entry) i.next();
			KeyPhrase phrase = (KeyPhrase) entry.getKey();
			
			for ( int at = phrase.indexIn(text, 0); at != -1; at = phrase.indexIn(text, at + phrase.length()) ) {
				document.setCharacterAttributes(at, phrase.length(), (Style) entry.getValue(), true);
			}
		}
		
		// Sections are found left to right, so a quote inside a comment, or a comment marker inside
		// a quote, opens nothing.
		for ( int at = 0; at < text.length(); at++ ) {
			for ( Iterator i = sections.entrySet().iterator(); i.hasNext(); ) {
				Map.Entry entry = (Map.Entry) i.next();
				BoundedTextSection section = (BoundedTextSection) entry.getKey();
				
				if ( text.startsWith(section.getStart(), at) ) {
					int end = section.getEnd(text, at);
					document.setCharacterAttributes(at, end - at, (Style) entry.getValue(), true);
					at = end - 1;
					break;
				}
			}
		}
	}
}
