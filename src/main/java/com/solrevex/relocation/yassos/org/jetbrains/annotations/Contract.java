package com.solrevex.relocation.yassos.org.jetbrains.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes the pre- and post-conditions for a method.
 * <p>
 * The general syntax looks like:
 * <pre>
 * Clause -&gt; Clause; Clause; ...
 * Clause -&gt; Arguments -&gt; Effects
 * Arguments -&gt; Argument, Argument, ...
 * Argument -&gt; null | notNull | _ | false | true
 * Effect -&gt; null | notNull | false | true | fail | this | param1 | param2 | ...
 * </pre>
 *
 * Each contract clause consists of the arguments, specifying predefined values for all method parameters,
 * and its effect which specifies information about the method result or side effects
 * that is known if this method is called with the given arguments.
 * <ul>
 * <li><code>_</code> is a special value which indicates that the corresponding method parameter value doesn't matter, anything can be passed</li>
 * <li><code>null</code>, <code>notNull</code>, <code>true</code>, <code>false</code> are special values which indicate that the corresponding method parameter value must be null, not-null, true or false correspondingly.</li>
 * <li><code>fail</code> effect means an exceptional method termination (exception is thrown)</li>
 * <li><code>null</code>, <code>notNull</code>, <code>true</code>, <code>false</code> effects mean that the result of the method is null, not-null, true or false respectively</li>
 * <li><code>this</code>, <code>param1</code> etc. effects mean that the corresponding parameter value is returned from the method</li>
 * </ul>
 *
 * Some examples:
 * <table border="1" style="border: 1pt solid black; border-collapse: collapse">
 *   <tr><td><code>{@literal @}Contract("null, _, _ -&gt; true; _, null, _ -&gt; true")<br>
 *boolean mayBeEmpty(List list1, List list2);</code></td><td>The method which returns <code>true</code> if any of two passed collections is empty<br>
 *</td></tr>
 *
 *   <tr><td><code>{@literal @}Contract("_, _ -&gt; true; _, _ -&gt; false")<br>
 *boolean contentEquals(CharSequence left, CharSequence right);</code></td><td>String content equality method which always returns true or false</td></tr>
 *
 *   <tr><td><code>{@literal @}Contract("_, true -&gt; this; _, false -&gt; fail")<br>
 *public Foo ensureValid(boolean shouldThrow);</code></td><td>If shouldThrow is true, returns this instance, otherwise exception is thrown. Useful for chained method calls</td></tr>
 *
 *   <tr><td><code>{@literal @}Contract("null -&gt; null; !null -&gt; !null")<br>
 *String nullToEmpty(String s);</code></td><td>Method will return null when parameter is null and not-null otherwise.</td></tr>
 * </table>
 *
 * Methods with no contract are considered to have a "top" state: it's not known what their return value may be.
 *
 * Contracts may be inherited from overridden methods or interface methods they implement.
 * When several inherited contracts are present, they are checked in order and the first one which matches passed arguments
 * is used.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface Contract {
  /**
   * Contains the contract clauses describing causal relations between call arguments
   * and the returned value.
   *
   * @return contract clauses separated by semicolon.
   */
  String value() default "";

  /**
   * @return true if the method is pure, that is its return value depends only on its arguments
   * and the method doesn't have side effects.
   * A constructor of an immutable class is also considered to be pure.
   */
  boolean pure() default false;
}
