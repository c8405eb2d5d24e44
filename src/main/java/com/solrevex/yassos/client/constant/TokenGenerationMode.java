/*
 * Token generation modes; Jackson maps ALPHA_NUMERIC to the hyphenated string alpha-numeric.
 */
package com.solrevex.yassos.client.constant;

import com.solrevex.relocation.yassos.com.fasterxml.jackson.annotation.JsonProperty;

public enum TokenGenerationMode {
    @JsonProperty("uuid")
    UUID,
    @JsonProperty("alpha-numeric")
    ALPHA_NUMERIC;
}
