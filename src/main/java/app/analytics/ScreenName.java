/*
 * Marks a fragment class with the screen name that AnalyticsLogger reads at runtime by reflection.
 */
package app.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ScreenName {
    String name();
}
