/*
 * Stand-in for the Android support library annotation android.support.annotation.Nullable.
 * Only the members this app uses are present.
 */
package android.support.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks a parameter, field or return value that may be null.
 */
@Retention(RetentionPolicy.CLASS)
public @interface Nullable {
}
