/*
 * Provides a list-based parameter handler that always reports no parameter types.
 */
package com.solrevex.connection.schema.generator.studio;

import com.solrevex.parameter.ParameterType;
import com.solrevex.parameter.SimpleListBasedParameterHandler;

import java.util.Collections;
import java.util.List;

/**
 * Parameter handler stub without any parameter types.
 */
public class StubParameterHandler extends SimpleListBasedParameterHandler {

    @Override
    public List<ParameterType> getParameterTypes() {
        // The shared empty list is immutable, so callers cannot add types to it.
        return Collections.emptyList();
    }
}
