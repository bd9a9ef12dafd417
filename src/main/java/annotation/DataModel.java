package annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker on the theme data classes; it carries no behaviour.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface DataModel {
}
