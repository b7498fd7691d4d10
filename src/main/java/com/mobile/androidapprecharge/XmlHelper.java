/*
 * DOM helpers that parse an XML string and read the first text of a node or of a tag's first
 * descendant, returning null on a parse failure and "" when no text is found.
 */
package com.mobile.androidapprecharge;

import android.util.Log;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XmlHelper {


    public Document parseDocument(String xml) {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        String error_message = "";

        try {
            DocumentBuilder docBuilder = factory.newDocumentBuilder();

            InputSource is = new InputSource();
            // The parser reads the characters directly, so no byte charset is involved.
            is.setCharacterStream(new StringReader(xml));
            return docBuilder.parse(is);
        } catch (ParserConfigurationException e) {
            error_message = e.getMessage();
        } catch (SAXException e) {
            error_message = e.getMessage();
        } catch (IOException e) {
            error_message = e.getMessage();
        }
        Log.e("Error: ", error_message);
        // Callers receive null on any parse failure and must check it.
        return null;

    }

    /**
     * Skips non-text children, so <a><b/>x</a> gives "x"; CDATA sections are a different node type
     * and are skipped too.
     */
    public final String getNodeText(Node node) {
        if (node != null && node.hasChildNodes()) {
            Node child = node.getFirstChild();
            while (child != null) {
                if (child.getNodeType() == Node.TEXT_NODE) {
                    return child.getNodeValue();
                }
                child = child.getNextSibling();
            }
        }

        return "";
    }

    public String getChildText(Element elementNode, String tagName) {
        // A missing tag gives item(0) null, which getNodeText turns into "".
        return getNodeText(elementNode.getElementsByTagName(tagName).item(0));
    }
}
