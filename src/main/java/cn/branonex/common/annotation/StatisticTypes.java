/*
 * A type-level annotation holding an int array; runtime retention keeps it readable through
 * getAnnotation while the app runs.
 */
package cn.branonex.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The StatisticEvent types a screen keeps; BaseActivity reads it by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface StatisticTypes {
    int[] types();
}
