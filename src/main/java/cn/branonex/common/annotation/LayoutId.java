/*
 * Marks a holder class with the layout resource HolderAdapter inflates for each new row; runtime
 * retention lets getView read it by reflection.
 */
package cn.branonex.common.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** The row layout of a HolderAdapter's holder class. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LayoutId {
    int value();
}
