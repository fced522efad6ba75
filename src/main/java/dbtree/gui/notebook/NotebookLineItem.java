package dbtree.gui.notebook;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * One notebook item, a cell or a group of them. Its children stack with NotebookLayout. Its
 * thingies are the cell bracket, drawn in a narrow right-hand margin along its height, so nested
 * items show nested brackets. A click on a selectable item's bracket selects it, and Delete then
 * removes it.
 */
public class NotebookLineItem extends JPanel {
	static final int THINGY_WIDTH = 7;
	static final int COLLAPSED_HEIGHT = 8;
	static final Color THINGY_COLOR = new Color(150, 150, 200);
	static final Color SELECTED_COLOR = new Color(40, 40, 200);
	
	boolean areThingiesVisible = true;
	boolean isSelectable = false;
	boolean isSelected = false;
	boolean isResizable = false;
	boolean isCollapsed = false;
	/**
	 * The height a resizable item keeps; -1 for its preferred height.
	 */
	int height = -1;
	
	
	public NotebookLineItem() {
		super(new NotebookLayout());
		setBackground(Color.white);
		setBorder(new EmptyBorder(1, 0, 1, THINGY_WIDTH));
		setFocusable(true);
		
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if ( isSelectable && areThingiesVisible && e.getX() >= getWidth() - THINGY_WIDTH ) {
					isSelected = true;
					requestFocus();
					repaint();
				}
			}
		});
		
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				if ( isSelected && e.getKeyCode() == KeyEvent.VK_DELETE ) {
					delete();
				}
			}
		});
		
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				isSelected = false;
				repaint();
			}
		});
	}
	
	
	/**
	 * A top-level item goes through the container that holds it, a nested one from the item that
	 * holds it.
	 */
	void delete() {
		Container parent = getParent();
		
		if ( parent instanceof NotebookLineItemContainer ) {
			((NotebookLineItemContainer) parent).removeNotebookLineItem(this);
		}
		else if ( parent != null ) {
			parent.remove(this);
			parent.revalidate();
			parent.repaint();
		}
	}
	
	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		if ( !areThingiesVisible )
			return;
		
		int x = getWidth() - THINGY_WIDTH + 2;
		int right = getWidth() - 1;
		int bottom = getHeight() - 2;
		g.setColor(isSelected ? SELECTED_COLOR : THINGY_COLOR);
		
		if ( isSelected )
			g.fillRect(x, 1, right - x, bottom);
		
		g.drawLine(x, 1, right, 1);
		g.drawLine(right, 1, right, bottom);
		g.drawLine(x, bottom, right, bottom);
	}
	
	
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		
		if ( isCollapsed )
			size.height = COLLAPSED_HEIGHT;
		else if ( isResizable && height >= 0 )
			size.height = height;
		
		return size;
	}
	
	
	public boolean areThingiesVisible() {
		return areThingiesVisible;
	}
	
	public void setAreThingiesVisible(boolean areThingiesVisible) {
		this.areThingiesVisible = areThingiesVisible;
		repaint();
	}
	
	public void setIsSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
	}
	
	public void setIsResizable(boolean isResizable) {
		this.isResizable = isResizable;
	}
	
	public void setHeight(int height) {
		this.height = height;
		revalidate();
	}
	
	public boolean isCollapsed() {
		return isCollapsed;
	}
	
	/**
	 * A collapsed item hides its children and shows only its bracket.
	 */
	public void setIsCollapsed(boolean isCollapsed) {
		this.isCollapsed = isCollapsed;
		Component[] children = getComponents();
		
		for ( int i = 0; i < children.length; i++ ) {
			children[i].setVisible(!isCollapsed);
		}
		
		revalidate();
	}
}
