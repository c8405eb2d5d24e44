package com.solrevex.relocation.yassos.org.jetbrains.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Indicates the method or constructor is accessible for testing purposes only.
 * Tools can report such elements when they are referenced
 * from other than the corresponding test class or another test code.
 *
 * There will be no class retention for this annotation, as it makes sense only in source code.
 */
@Documented
@Retention(RetentionPolicy.SOURCE)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface TestOnly {
}
