package dbtree.gui.notebook;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children top to bottom, each at the container's inner width and its own
 * preferred height.
 */
public class NotebookLayout implements LayoutManager {
	
	public void addLayoutComponent(String name, Component comp) {
	}
	
	
	public void removeLayoutComponent(Component comp) {
	}
	
	
	/**
	 * The widest child by the sum of the heights, plus the insets.
	 */
	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		int width = 0;
		int height = 0;
		
		for ( int i = 0; i < parent.getComponentCount(); i++ ) {
			Component c = parent.getComponent(i);
			if ( c.isVisible() ) {
				Dimension size = c.getPreferredSize();
				width = Math.max(width, size.width);
				height += size.height;
			}
		}
		
		return new Dimension(
			width + insets.left + insets.right, 
			height + insets.top + insets.bottom);
	}
	
	
	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}
	
	
	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int width = parent.getWidth() - insets.left - insets.right;
		int y = insets.top;
		
		for ( int i = 0; i < parent.getComponentCount(); i++ ) {
			Component c = parent.getComponent(i);
			if ( c.isVisible() ) {
				int height = c.getPreferredSize().height;
				c.setBounds(insets.left, y, width, height);
				y += height;
			}
		}
	}
}
