package cn.branonex.drivingexam.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/** Marks a method whose feature is not finished yet; nothing calls it. */
@Target(ElementType.METHOD)
public @interface UnderConstruction {
}
