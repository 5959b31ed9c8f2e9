/*
 * Marks a field stored as an XML attribute of the given name; fieldConverter defaults to the
 * ValueConverter interface itself.
 */
package app.xmlmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlAttribute {
  String name();

  Class<? extends ValueConverter> fieldConverter() default ValueConverter.class;
}
