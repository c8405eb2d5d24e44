/*
 * Abstract base grouping interactive auth providers; it adds nothing to YassosAuthProvider.
 */
package com.solrevex.yassos.client;

public abstract class YassosInteractiveAuthProvider implements YassosAuthProvider {
}
