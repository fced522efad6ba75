package dbtree.gui.notebook;

import camfucius.gui.GuiUtils;

import dbtree.gui.connectionpanel.StyledEntryPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * This class provides an intermediate component from which the user can define
 * the type of content they want included for this notebook cell.
 * 
 */
public class PlaceHolderComponent extends JComponent {
	/**
	 * Typed characters outside this set leave the placeholder holding. Tab, space and newline are
	 * included, so those keys also switch to text entry.
	 */
	private static String VALID_CHARACTERS = 
		"qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM`1234567890-="
		+ "~!@#$%^&*()_+[]\\{}|;':\"\t ,./<>?\n";

	/**
	 * Targets for up and down arrow movement. A placeholder counts as a target, so focus can move
	 * into a cell that has no text yet.
	 */
	static final Class[] TEXT_ENTRY_CLASSES = 
		new Class[] { StyledEntryPane.class, PlaceHolderComponent.class, };

	/**
	 * The {@link JTextComponent} we use to provide our display and handle the user's
	 * text entry. We know that our state is represented by this component at all 
	 * times and by {@link #isHolding} which indicates what mode we think we are 
	 * in (i.e. either hold the place of something else or stand on our own).
	 */
	JTextComponent inHolding = null;
	
	/**
	 * Determines if we will try to replace ourselves with a text entry component
	 * or if we will act as a place holder for another component.
	 * 
	 */
	boolean isHolding = true;
	
	
	
	/**
	 * Starts in holding mode with the given text component added but hidden. The first accepted
	 * key or paste reveals it.
	 */
	public PlaceHolderComponent(JTextComponent inHolding) {
		this.inHolding = inHolding;
		
		InteractionHandler interactionHandler = new InteractionHandler();
		addKeyListener(interactionHandler);
		addFocusListener(interactionHandler);
		addMouseListener(interactionHandler);
		
		setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));		

		
		setLayout(new BorderLayout());
		add(inHolding);
		inHolding.setVisible(false);
	}
	
	
	
	/**
	 * Draws a single line while holding the place and focused.
	 */
	public void paintComponent(Graphics g) {
		// Only a focused placeholder draws its line. Otherwise it paints as a plain JComponent.
		if ( !isHolding || !hasFocus() ) {
			super.paintComponent(g);
			return;
		}

		Dimension size = getSize();
		g.setColor(Color.black);
		g.drawLine(0, 1, size.width, 1);
	}
	
	

	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		// Three pixels are enough for the line drawn at y = 1.
		if ( isHolding )
			size.height = 3;
		
		return size;
	}
	
	
	class InteractionHandler implements KeyListener, FocusListener, MouseListener {
		
		/**
		 * Invoked when a key has been pressed.
		 * 
		 * @see #VALID_CHARACTERS
		 */
		public void keyPressed(KeyEvent e) {
			final int keyCode = e.getKeyCode();
			
			// Arrow keys carry no character from VALID_CHARACTERS, so after moving focus they
			// return below without leaving holding mode.
			handleInterEntryPaneMovement(e);
			
			if  (   (keyCode == KeyEvent.VK_INSERT && GuiUtils.isShiftDown(e) )
				 || (keyCode == KeyEvent.VK_V && GuiUtils.isControlDown(e) )
			   ) {
				Clipboard clipboard = 
					Toolkit.getDefaultToolkit().getSystemClipboard();

				Transferable transferable = clipboard.getContents(this);
				// Any failure reading string data is printed, and the held component gets an empty
				// string. Holding mode still ends.
				String value = "";
				try {
					value = transferable.getTransferData(DataFlavor.stringFlavor).toString();
				}
				catch( Exception ex ) {
					ex.printStackTrace();
				}
				
				System.out.println("value: " + value);

				inHolding.setText(value);
			}
			else if ( VALID_CHARACTERS.indexOf(e.getKeyChar()) == -1 ) {
				return;
			}
			else {			
				// Only the pressed character is set, replacing any earlier text.
				StringBuffer buffer = new StringBuffer();
				buffer.append(e.getKeyChar());
				
				inHolding.setText(buffer.toString());
			}

			// Leaving holding mode before revalidate makes the layout query getPreferredSize again
			// without the three-pixel height.
			isHolding = false;
			inHolding.setVisible(true);
			revalidate();
			
			// Later keys go only to the held component. The mouse listener stays, so a click still
			// requests focus for the placeholder.
			removeKeyListener(this);
			removeFocusListener(this);
			
			inHolding.requestFocus();
		}
		
		
		
		/**
		 * Moves the focus to the next text entry component below or above
		 * within the enclosing notebook panel.
		 */
		public void handleInterEntryPaneMovement(KeyEvent e) {
			final int keyCode = e.getKeyCode();

			if ( keyCode != KeyEvent.VK_DOWN && keyCode != KeyEvent.VK_UP ) {
				return;
			}

			// The outer component, since this is the handler.
			Component source = PlaceHolderComponent.this;
			Container notebookPanel = 
				GuiUtils.getParentInstanceOf(source, NotebookPanel.class);
			
			if ( notebookPanel == null ) {
				return;
			}
			
			// Find us
			final int max = notebookPanel.getComponentCount();
			// Stays -1 if no child contains us, and down movement then scans from index 0.
			int is_at = -1;
			for( int i = 0; i < max; i++ ) {
				if ( GuiUtils.containerContains((Container) notebookPanel.getComponent(i), source) ) {
					is_at = i;
					break;
				}
			}
			
			if ( keyCode == KeyEvent.VK_DOWN ) {
				if ( is_at >= max - 1 ) {
					return;
				}
					
				for( int i = is_at + 1; i < max; i++ ) {
					Component c = GuiUtils.getNextInstanceOf(
						(Container) notebookPanel.getComponent(i),
						TEXT_ENTRY_CLASSES
					);
					
					if ( c != null ) {				
						c.requestFocusInWindow();
						// Moving down puts the caret at the start of the target.
						if ( c instanceof StyledEntryPane ) {
							((StyledEntryPane) c).setCaretPosition(0);
						}
						
						break;
					}
				}
			}
			else if ( keyCode == KeyEvent.VK_UP ) {
				// The first child, or not found. There is nothing above.
				if ( is_at <= 0 ) {
					return;
				}
					
				for( int i = is_at - 1; i >= 0; i-- ) {
					Component c = GuiUtils.getNextInstanceOf(
						(Container) notebookPanel.getComponent(i),
						TEXT_ENTRY_CLASSES
					);
					
					if ( c != null ) {						
						c.requestFocusInWindow();
						// Moving up puts the caret at the end of the target.
						if ( c instanceof StyledEntryPane ) {
							StyledEntryPane sep = (StyledEntryPane) c;
							sep.setCaretPosition(sep.getDocument().getLength());
						}
						
						break;
					}
				}
			}
		}
		
		public void keyReleased(KeyEvent e) {
			
		}
		
		
		
		public void keyTyped(KeyEvent e) {
			
		}
		

		/**
		 * Repaint so the line appears or disappears with focus.
		 */
		public void focusGained(FocusEvent e) {
			repaint();
		}
		
		
		public void focusLost(FocusEvent e) {
			repaint();
		}
		
		
		public void mouseClicked(MouseEvent e) {
			requestFocus();
		}
		
		
		public void mousePressed(MouseEvent e) {}
		public void mouseReleased(MouseEvent e) {}		
		public void mouseEntered(MouseEvent e) {}		
		public void mouseExited(MouseEvent e) {}
	}
}
