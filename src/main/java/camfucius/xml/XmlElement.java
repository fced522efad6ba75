package camfucius.xml;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An XML element holding a text value, written to and read from an XML file.
 */
public class XmlElement {
	private String name;
	private String value = null;
	
	
	public XmlElement(String name) {
		this.name = name;
	}
	
	
	public String getValue() {
		return value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}
	
	
	/**
	 * Writes this element as the file's root element.
	 */
	public void write(File file) throws Exception {
		Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element element = document.createElement(name);
		element.setTextContent(value);
		document.appendChild(element);
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(file));
	}
	
	
	/**
	 * Reads the root element of an XML file.
	 */
	public static XmlElement read(File file) throws Exception {
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		XmlElement xml = new XmlElement(element.getTagName());
		xml.setValue(element.getTextContent());
		return xml;
	}
}
