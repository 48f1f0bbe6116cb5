/*
 * Parses an XML document in two steps: a subclass supplies the parse call on a prepared
 * DocumentBuilder, and getDocument configures the factory, runs that call and normalizes the
 * result.
 */
package cn.com.ralvazo.utility.file.impl.xml_util;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

abstract public class GetXmlDocument {
	public abstract Document builderParse(DocumentBuilder builder)
			throws Exception;

	public Document getDocument() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// 不加载外部实体和外部 DTD
		factory.setFeature(
				"http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature(
				"http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature(
				"http://apache.org/xml/features/nonvalidating/load-external-dtd",
				false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builderParse(builder);
		// Normalizing merges adjacent text nodes, so readers see each plain value as a single text
		// child.
		document.getDocumentElement().normalize();
		return document;
	}
}
