package com.solrevex.yassos.client.response;

import com.solrevex.yassos.client.constant.AccountAuthMethod;
import com.solrevex.yassos.client.constant.AdminAuthMethod;
import com.solrevex.yassos.client.constant.TokenGenerationMode;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * TokenLength is a boxed Integer and may be null. Unboxing it to int unchecked would throw
 * NullPointerException. The enum fields and the OIDC detail may also be null.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class InfoDetail {

    /** Name of the yassos server */
    private String name;

    /** Version of the yassos server */
    private String version;

    /** Time zone of the yassos server */
    private String timeZone;

    /** Token generation mode */
    private TokenGenerationMode tokenGenerationMode;

    /** Token length */
    private Integer tokenLength;

    /** Admin authentication method */
    private AdminAuthMethod adminAuthMethod;

    /** Account authentication method */
    private AccountAuthMethod accountAuthMethod;

    /** OpenID connect configuration */
    private InfoAccountAuthMethodOIDCDetail accountAuthMethodOIDC;
}
