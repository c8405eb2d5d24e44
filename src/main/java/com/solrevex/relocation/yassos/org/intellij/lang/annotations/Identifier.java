package com.solrevex.relocation.yassos.org.intellij.lang.annotations;

/**
 * An enhancement of {@link Pattern} annotation which specifies that the value
 * must be a valid Java identifier.
 */
@Pattern("\\p{javaJavaIdentifierStart}\\p{javaJavaIdentifierPart}*")
public @interface Identifier {}
