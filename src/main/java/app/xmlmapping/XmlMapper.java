/*
 * Reflectively maps annotated model objects to and from DOM trees, driven by the per-class field
 * list that XmlMapping.forClass supplies. Reading goes from parseStream to parseElement, which
 * creates the target object and fills each field by its kind. Lists and nested objects recurse
 * into parseElement, while attributes and simple elements pass through the field's converter or
 * DEFAULT_CONVERTER. Writing goes from toXml to writeFields, which mirrors the same dispatch and
 * recurses for lists and nested objects. Fields whose XML is absent or empty keep the value the
 * object was constructed with.
 */
package app.xmlmapping;

import app.util.AppUtils;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class XmlMapper {

  /**
   * Parses the whole stream into a DOM first, then maps the document element onto a new cls
   * instance.
   */
  public static <T> T parseStream(InputStream inputStream, Class<T> cls)
      throws IOException, ParserConfigurationException, SAXException {
    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    // Do not resolve external entities or load external DTDs where the parser allows switching
    // that off
    try {
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    } catch (ParserConfigurationException e) {
      // the parser does not support these features
    }
    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
    Document document = documentBuilder.parse(inputStream);
    Element root = document.getDocumentElement();

    return parseElement(root, cls);
  }

  /**
   * Builds a cls instance from root. Any failure, including one from a nested call, is wrapped in
   * an XmlException naming this element, so a deep error arrives wrapped once per level.
   */
  public static <T> T parseElement(Element root, Class<T> cls) {
    try {
      XmlMapping<T> xmlMapping = XmlMapping.forClass(cls);

      // Requires an accessible no-arg constructor, which is why each model class declares one.
      T object = cls.newInstance();

      for (XmlMapping.FieldMapping f : xmlMapping.getFields()) {
        String name = f.name;
        Class<?> type = f.type;
        XmlMapping.NodeKind kind = f.kind;

        if (kind == XmlMapping.NodeKind.List) {
          NodeList nodeList;

          if (TextUtils.isEmpty(f.parentTag)) {
            // getElementsByTagName searches all descendants, not just direct children, so matching
            // elements nested at any depth become items.
            nodeList = root.getElementsByTagName(f.childTag);
          } else {
            Element parent = AppUtils.findFirstElement(root, f.parentTag);
            // With a parentTag, every element child of that parent becomes an item whatever its
            // tag; a missing parent gives an empty list.
            nodeList = parent != null ? parent.getChildNodes() : null;
          }

          List<Object> fieldList = new ArrayList<Object>();
          int size = nodeList != null ? nodeList.getLength() : 0;
          Node node;
          for (int i = 0; i < size; ++i) {
            node = nodeList.item(i);
            // Skips the text and whitespace nodes that getChildNodes also returns.
            if (node instanceof Element) {
              fieldList.add(parseElement((Element) node, type));
            }
          }

          // The field always receives a fresh list, replacing any list set by the constructor,
          // even when no items were found.
          f.field.set(object, fieldList);
        } else if (kind == XmlMapping.NodeKind.Attribute) {
          String valueText = root.getAttribute(name);
          // DOM getAttribute returns an empty string for an absent attribute, so a missing
          // attribute leaves the field untouched.
          if (!TextUtils.isEmpty(valueText)) {
            ValueConverter converter = f.getConverter();
            if (converter == null) {
              converter = DEFAULT_CONVERTER;
            }

            Object value = converter.parse(f, valueText);

            f.field.set(object, value);
          }
        } else if (kind == XmlMapping.NodeKind.Element) {
          ValueConverter converter = f.getConverter();

          // Without a converter, a type that XmlMapping does not treat as simple is read as a
          // nested object from the child element of that name; if the child is absent, the field
          // stays as constructed.
          if (converter == null && !XmlMapping.isSimpleType(type)) {
            Element child = AppUtils.findFirstElement(root, name);
            if (child != null) {
              Object value = parseElement(child, f.type);
              f.field.set(object, value);
            } else {
              String info = "Missing XML data for: " + name;
            }
            continue;
          }

          if (converter == null) {
            converter = DEFAULT_CONVERTER;
          }

          if ("DistanceMeters".equals(name)) {
            // Take the larger of the element's own value and the last nested one
            String noHistoryValue = AppUtils.getElementText(root, name);

            // getElementsByTagName returns descendants in document order, so inside a Lap the last
            // match is the final Trackpoint's DistanceMeters. For example, with a lap value of
            // 1000 and a last trackpoint value of 1012.5, the field gets 1012.5.
            NodeList subreference = root.getElementsByTagName(name);
            int size = subreference.getLength();
            String historyValue;
            if (size == 0) {
              historyValue = null;
            } else {
              String sizes = subreference.item(size - 1).getTextContent();
              historyValue = sizes;
            }

            Object noHistoryVal = null;
            if (!TextUtils.isEmpty(noHistoryValue)) {
              noHistoryVal = converter.parse(f, noHistoryValue);
            }

            Object val = null;
            if (!TextUtils.isEmpty(historyValue)) {
              val = converter.parse(f, historyValue);
            }

            // The Float casts rely on the converter returning Float, as DEFAULT_CONVERTER does for
            // float fields; when only one value parses, that one is used.
            if (noHistoryVal != null && val != null) {
              if ((Float) noHistoryVal > (Float) val) {
                f.field.set(object, noHistoryVal);
              } else {
                f.field.set(object, val);
              }
            } else if (noHistoryVal != null) {
              f.field.set(object, noHistoryVal);
            } else if (val != null) {
              f.field.set(object, val);
            }

          } else {
            String text = AppUtils.getElementText(root, name);
            // Empty or absent text leaves the field as constructed.
            if (!TextUtils.isEmpty(text)) {
              Object value = converter.parse(f, text);
              f.field.set(object, value);
            }
          }
        }
      }

      return object;
    } catch (Exception e) {
      throw new XmlException("Can't parse " + root.getNodeName(), e);
    }
  }

  /**
   * Shared fallback for fields that declare no converter. It is a public mutable static, so
   * replacing it changes every later read and write.
   */
  public static ValueConverter DEFAULT_CONVERTER = new PrimitiveConverter();

  /**
   * Appends XML for each mapped field of object under root, in the order that getFields returns
   * them.
   */
  public static <T> void writeFields(Document document, Element root, T object,
      XmlMapping<T> xmlMapping) throws IllegalAccessException {
    for (XmlMapping.FieldMapping f : xmlMapping.getFields()) {
      String name = f.name;
      Class<?> type = f.type;
      XmlMapping.NodeKind kind = f.kind;

      if (kind == XmlMapping.NodeKind.List) {
        Element listTag;

        if (TextUtils.isEmpty(f.parentTag)) {
          // Without a parentTag, items go straight under root; with one, a single wrapper element
          // is created even for an empty list.
          listTag = root;
        } else {
          listTag = document.createElement(f.parentTag);
          root.appendChild(listTag);
        }

        List<?> fieldList = (List) f.field.get(object);

        XmlMapping mapping = XmlMapping.forClass(type);
        Element childElement;
        for (Object listObject : fieldList) {
          // Each item element is named after the item class's mapping, not after the field's
          // childTag.
          childElement = document.createElement(mapping.getName());
          writeFields(document, childElement, listObject, mapping);
          listTag.appendChild(childElement);
        }
      } else if (kind == XmlMapping.NodeKind.Attribute) {
        Object value = f.field.get(object);

        ValueConverter converter = f.getConverter();
        if (converter == null) {
          converter = DEFAULT_CONVERTER;
        }

        root.setAttribute(name, converter.format(f, value));
      } else if (kind == XmlMapping.NodeKind.Element) {
        Object value = f.field.get(object);
        // Null fields produce no element, so reading them back leaves the constructor's value.
        if (value != null) {
          Class<?> valueCls = f.type;
          ValueConverter converter = f.getConverter();

          // Mirrors the nested-object branch of parseElement: the child element takes its name
          // from the value type's mapping.
          if (converter == null && !XmlMapping.isSimpleType(valueCls)) {
            XmlMapping mapping = XmlMapping.forClass(type);
            Element childElement = document.createElement(mapping.getName());
            writeFields(document, childElement, value, mapping);
            root.appendChild(childElement);
            continue;
          }

          if (converter == null) {
            converter = DEFAULT_CONVERTER;
          }

          String text = converter.format(f, value);
          Element element = document.createElement(name);
          element.setTextContent(text);
          root.appendChild(element);
        }
      }
    }
  }

  public static <T> String toXml(T object)
      throws IllegalAccessException, ParserConfigurationException, TransformerException {
    XmlMapping xmlMapping = XmlMapping.forClass(object.getClass());

    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
    Document document = documentBuilder.newDocument();
    // Only the root element carries the namespace from the mapping's annotation; writeFields
    // creates all descendants with plain createElement.
    Element element = document
        .createElementNS(xmlMapping.annotation.namespaceURI(), xmlMapping.getName());

    // Adds the xsi:schemaLocation attribute from the same annotation, even when it is the empty
    // default.
    element.setAttributeNS("http://www.w3.org/2001/XMLSchema-instance",
        "xsi:schemaLocation", xmlMapping.annotation.schemaLocation());

    document.appendChild(element);

    writeFields(document, element, object, xmlMapping);

    // Serializes the document as indented UTF-8 text, two spaces per level, into a string.
    Transformer transformer = TransformerFactory.newInstance().newTransformer();
    transformer.setOutputProperty(OutputKeys.INDENT, "yes");
    transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
    transformer.setOutputProperty("{http://xml.apache.org/xalan}indent-amount", "2");
    StringWriter stringWriter = new StringWriter();
    transformer.transform(new DOMSource(document), new StreamResult(stringWriter));

    return stringWriter.getBuffer().toString();
  }
}
