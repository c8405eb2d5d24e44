package com.solrevex.relocation.yassos.org.apache.commons.lang3.reflect;

import java.lang.reflect.Type;

/**
 * <p>
 * The <code>Typed</code> interface allows the retrieval of the
 * (possibly generic) type of the implementing instance.</p>
 * <p>
 * Likewise, class implementations of <code>Typed</code> business interfaces
 * can annotate their implementation class with<pre>
 * public class MyFooBar implements&lt;MyBusinessInterface&gt;
 * </pre>
 * in order to be able to determine the type the implementation was created
 * for without needing all possible super interfaces being specified.</p>
 */
@FunctionalInterface
public interface Typed<T> {
    /**
     * Returns the <code>Type</code> this object was created for.
     *
     * @return A <code>Type</code> instance, generic type arguments are
     * retained.
     */
    Type getType();
}
