/*
 * Container permission levels, serialized by Jackson as read or write.
 */
package com.solrevex.yassos.client.constant;

import com.solrevex.relocation.yassos.com.fasterxml.jackson.annotation.JsonProperty;

public enum ContainerPermissionPrivilege {
    @JsonProperty("read")
	READ,
	@JsonProperty("write")
	WRITE;
}
