package camfucius.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Image;
import java.awt.event.InputEvent;

import javax.swing.ImageIcon;

/**
 * Small helpers for Swing components.
 */
public class GuiUtils {
	
	/**
	 * Loads an image from the class path, scaled to size x size.
	 */
	public static ImageIcon getScaledImageIcon(String path, int size) {
		ImageIcon icon = new ImageIcon(GuiUtils.class.getClassLoader().getResource(path));
		return new ImageIcon(icon.getImage().getScaledInstance(size, size, Image.SCALE_SMOOTH));
	}
	
	
	public static boolean isShiftDown(InputEvent e) {
		return e.isShiftDown();
	}
	
	
	public static boolean isControlDown(InputEvent e) {
		return e.isControlDown();
	}
	
	
	/**
	 * Returns the nearest ancestor of the component that is an instance of the class, or null.
	 */
	public static Container getParentInstanceOf(Component component, Class c) {
		for ( Container parent = component.getParent(); parent != null; parent = parent.getParent() ) {
			if ( c.isInstance(parent) )
				return parent;
		}
		
		return null;
	}
	
	
	/**
	 * Tells whether the component is the container or lies inside it.
	 */
	public static boolean containerContains(Container container, Component component) {
		return container == component || container.isAncestorOf(component);
	}
	
	
	/**
	 * Returns the index of the child in the container, or -1.
	 */
	public static int getComponentIndex(Container container, Component child) {
		for ( int i = 0; i < container.getComponentCount(); i++ ) {
			if ( container.getComponent(i) == child )
				return i;
		}
		
		return -1;
	}
	
	
	/**
	 * Returns the first visible component below the container, depth first in child order, that
	 * is an instance of one of the classes, or null.
	 */
	public static Component getNextInstanceOf(Container container, Class[] classes) {
		return getNextInstanceOf(container, classes, true);
	}
	
	
	/**
	 * As above for one class; hidden components are skipped only when visibleOnly is true.
	 */
	public static Component getNextInstanceOf(Container container, Class c, boolean visibleOnly) {
		return getNextInstanceOf(container, new Class[] { c }, visibleOnly);
	}
	
	
	private static Component getNextInstanceOf(Container container, Class[] classes, boolean visibleOnly) {
		for ( int i = 0; i < container.getComponentCount(); i++ ) {
			Component child = container.getComponent(i);
			if ( visibleOnly && !child.isVisible() )
				continue;
			
			for ( int j = 0; j < classes.length; j++ ) {
				if ( classes[j].isInstance(child) )
					return child;
			}
			
			if ( child instanceof Container ) {
				Component found = getNextInstanceOf((Container) child, classes, visibleOnly);
				if ( found != null )
					return found;
			}
		}
		
		return null;
	}
}
