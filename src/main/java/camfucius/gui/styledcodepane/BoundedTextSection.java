package camfucius.gui.styledcodepane;

/**
 * A section of text from a start marker to an end marker, such as a quote or a block comment. An
 * unclosed section runs to the end of the text.
 */
public class BoundedTextSection {
	private String start;
	private String end;
	
	
	public BoundedTextSection(String start, String end) {
		this.start = start;
		this.end = end;
	}
	
	
	public String getStart() {
		return start;
	}
	
	
	/**
	 * Returns where the section that opens at index ends, its end marker included.
	 */
	public int getEnd(String text, int index) {
		int end = text.indexOf(this.end, index + start.length());
		return end == -1 ? text.length() : end + this.end.length();
	}
}
