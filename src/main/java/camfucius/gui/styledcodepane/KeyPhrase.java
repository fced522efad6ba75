package camfucius.gui.styledcodepane;

/**
 * A word or phrase to style. A phrase that begins or ends with a letter or digit matches there
 * only on a word boundary; others, such as ";", match wherever they stand.
 */
public class KeyPhrase {
	private String phrase;
	private boolean caseSensitive;
	
	
	public KeyPhrase(String phrase, boolean caseSensitive) {
		this.phrase = phrase;
		this.caseSensitive = caseSensitive;
	}
	
	
	public int length() {
		return phrase.length();
	}
	
	
	/**
	 * Returns where the phrase next stands in the text at or after from, or -1.
	 */
	public int indexIn(String text, int from) {
		int last = text.length() - phrase.length();
		
		for ( int i = from; i <= last; i++ ) {
			if ( text.regionMatches(!caseSensitive, i, phrase, 0, phrase.length())
				&& ( !isWordChar(phrase.charAt(0)) || i == 0 || !isWordChar(text.charAt(i - 1)) )
				&& ( !isWordChar(phrase.charAt(phrase.length() - 1)) || i == last || !isWordChar(text.charAt(i + phrase.length())) ) ) {
				return i;
			}
		}
		
		return -1;
	}
	
	
	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_';
	}
}
