/*
 * Abstract base grouping account-level auth providers; it adds nothing to YassosAuthProvider.
 */
package com.solrevex.yassos.client;

public abstract class YassosAccountAuthProvider implements YassosAuthProvider {
}
