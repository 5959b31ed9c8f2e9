/*
 * Names the element a class maps to; toXml uses namespaceURI and schemaLocation only on the
 * top-level object's element.
 */
package app.xmlmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XmlRoot {
  String namespaceURI() default "";
  String schemaLocation() default "";
  String name();
}
