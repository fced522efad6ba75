package dbtree.gui.connectionpanel;

import camfucius.xml.XmlElement;

import java.io.File;

/**
 * A tab whose content is saved to and opened from an XML file.
 */
public interface Saveable {
	XmlElement getSaveXML();
	
	void initFromXML(XmlElement xml);
	
	void setSaveFile(File file);
	
	File getSaveFile();
	
	boolean isSessionPersistable();
}
