/*
 * Describes, by reflection, how a class maps to XML. forClass reads the class's XmlRoot annotation
 * and caches one XmlMapping per class in a static map. getFields lazily walks the class and its
 * superclasses, turning each field annotated with XmlElement, XmlList or XmlAttribute into a
 * FieldMapping. Each FieldMapping records the node kind, names or tags, value type and converter
 * class, and creates its ValueConverter on first request.
 */
package app.xmlmapping;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XmlMapping<T> {
    public final XmlRoot annotation;
    public Class<T> type;

    public XmlMapping(Class<T> type, XmlRoot annotation
    ) {
        this.type = type;
        this.annotation = annotation;
    }

    /**
     * A plain static HashMap shared by every caller. A class without XmlRoot is never stored, so
     * forClass returns null for it each time.
     */
    public static final Map<Class, XmlMapping> cache = new HashMap<Class, XmlMapping>();

    public static<T> XmlMapping<T> forClass(Class<T> cls) {
        XmlMapping xmlMapping = cache.get(cls);
        if (xmlMapping == null) {
            XmlRoot annotation = cls.getAnnotation(XmlRoot.class);
            if (annotation != null) {
                xmlMapping = new XmlMapping<>(cls, annotation);
                cache.put(cls, xmlMapping);
            }
        }
        return xmlMapping;
    }

    public String getName() {
        return annotation.name();
    }

    /**
     * Accepts primitives, String and boxed Integer, Double, Long and Float. Any other class, such
     * as Boolean or Short, gives false.
     */
    public static boolean isSimpleType(Class cls) {
        if (cls.isPrimitive())
            return true;
        if (String.class == cls)
            return true;

        if (Integer.class == cls)
            return true;
        if (Double.class == cls)
            return true;
        if (Long.class == cls)
            return true;
        if (Float.class == cls)
            return true;
        return false;
    }

    /**
     * Null until the first getFields call, which fills it once.
     */
    public List<FieldMapping> fields;

    public List<FieldMapping> getFields() {
        if (fields == null) {
            fields = new ArrayList<>();
            // walk up the class hierarchy and collect every annotated field
            Class currClass = type;
            while (currClass != null) {
                // The subclass's fields come before its superclass's fields. Every field is made
                // accessible, annotated or not. If a field carries several annotations, XmlElement
                // wins over XmlList, and XmlList over XmlAttribute.
                for (Field f : currClass.getDeclaredFields()) {
                    if (!f.isAccessible())
                        f.setAccessible(true);
                    XmlElement element = f.getAnnotation(XmlElement.class);
                    if (element != null) {
                        FieldMapping fieldMapping = new FieldMapping(element, f);
                        fields.add(fieldMapping);
                    } else {
                        XmlList xmlList = f.getAnnotation(XmlList.class);
                        if (xmlList != null) {
                            FieldMapping fieldMapping = new FieldMapping(xmlList, f);
                            fields.add(fieldMapping);
                        } else {
                            XmlAttribute attribute = f.getAnnotation(XmlAttribute.class);
                            if (attribute != null) {
                                FieldMapping fieldMapping = new FieldMapping(attribute, f);
                                fields.add(fieldMapping);
                            }
                        }
                    }
                }
                // The walk ends after Object, whose getSuperclass returns null.
                currClass = currClass.getSuperclass();
            }
        }
        return fields;
    }

    public enum NodeKind {Element, List, Attribute}

    public static class FieldMapping {
        public final String name;
        public final String parentTag;
        public final String childTag;
        public final NodeKind kind;
        public final Class type;
        public final Field field;
        public final Class<? extends ValueConverter> converterClass;
        public ValueConverter converter;

        public FieldMapping(Annotation annotation, Field field) {

            this.field = field;
            // For a list, type is the element class from objectClass rather than the field's own
            // type, and name and converterClass stay null.
            if (annotation instanceof XmlList) {
                this.kind = NodeKind.List;
                XmlList xmlList = (XmlList) annotation;
                type = xmlList.objectClass();
                this.parentTag = xmlList.parentTag();
                this.childTag = xmlList.childTag();
                this.name = null;
                this.converterClass = null;
            } else if (annotation instanceof XmlAttribute) {
                XmlAttribute xmlAttribute = (XmlAttribute) annotation;
                this.kind = NodeKind.Attribute;
                this.name = xmlAttribute.name();
                this.converterClass = xmlAttribute.fieldConverter();
                this.type = field.getType();
                this.parentTag = this.childTag = null;
            } else {
                this.kind = NodeKind.Element;
                XmlElement xmlElement = (XmlElement) annotation;
                this.name = xmlElement.name();
                this.converterClass = xmlElement.fieldConverter();
                this.type = field.getType();
                this.parentTag = this.childTag = null;
            }

        }

        /**
         * ValueConverter.class acts as the "none" marker and yields null. Any other class is
         * instantiated once through its no-arg constructor and cached. If instantiation throws,
         * the error is printed, null is returned, and the next call tries again.
         */
        public ValueConverter getConverter() {
            // ValueConverter.class itself means "no converter"
            if (converterClass != ValueConverter.class) {
                if (converter != null)
                    return converter;
                try {
                    converter = converterClass.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return converter;
            }
            return null;
        }
    }
}
