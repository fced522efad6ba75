package camfucius.gui.styledcodepane;

/**
 * A comment from its start marker to the end of the line.
 */
public class SingleLineComment extends BoundedTextSection {
	
	public SingleLineComment(String start) {
		super(start, "\n");
	}
}
