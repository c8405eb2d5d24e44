/*
 * Abstract base grouping admin auth providers; it adds nothing to YassosAuthProvider.
 */
package com.solrevex.yassos.client;

public abstract class YassosAdminAuthProvider implements YassosAuthProvider {
}
