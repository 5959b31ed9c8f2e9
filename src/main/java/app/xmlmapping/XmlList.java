/*
 * Marks a list field whose items are objectClass instances read from childTag elements, optionally
 * grouped under a parentTag element.
 */
package app.xmlmapping;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface XmlList {
  String parentTag() default "";

  String childTag();

  Class objectClass();
}
