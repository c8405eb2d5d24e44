package com.solrevex.relocation.yassos.org.intellij.lang.annotations;

/**
 * Indicates possible String constants that this parameter may have been
 * substituted from, if constant folding/inlining had occurred.
 */
public @interface Subst {
  /**
   * Required element with no default: each use must give one String constant.
   */
  String value();
}
