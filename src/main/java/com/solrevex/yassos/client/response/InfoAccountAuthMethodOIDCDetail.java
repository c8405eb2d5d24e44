package com.solrevex.yassos.client.response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * Plain bean with setters and a no-arg constructor. Fields left unset stay null.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class InfoAccountAuthMethodOIDCDetail {

    /** OIDC authority */
    private String authority;

    /** OIDC client id */
    private String clientId;

    /** OIDC response type */
    private String responseType;

    /** OIDC scope */
    private String scope;
}
