/*
 * Marks a field stored as a child element of the given name, with the same fieldConverter default
 * as XmlAttribute.
 */
package app.xmlmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface XmlElement {
  String name();

  Class<? extends ValueConverter> fieldConverter() default ValueConverter.class;
}
