package camfucius.gui;

import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.JTextArea;

/**
 * A text area that print streams write into.
 */
public class PrintStreamTextArea extends JTextArea {
	
	public void clear() {
		setText("");
	}
	
	
	/**
	 * Returns a PrintStream whose text is appended to this area.
	 */
	public PrintStream getNewPrintStream() {
		return new PrintStream(new OutputStream() {
			public void write(int b) {
				write(new byte[] { (byte) b }, 0, 1);
			}
			
			public void write(byte[] b, int off, int len) {
				append(new String(b, off, len));
			}
		}, true);
	}
}
