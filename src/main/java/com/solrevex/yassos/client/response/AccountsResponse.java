/*
 * Wrapper holding a list of AccountDetail under data; the list stays null until set or passed in.
 */
package com.solrevex.yassos.client.response;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class AccountsResponse {

    /** Account details */
    private List<AccountDetail> data;
}
