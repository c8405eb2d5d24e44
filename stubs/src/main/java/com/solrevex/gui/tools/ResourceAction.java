/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's resource action type. Not part of the product.
 */
package com.solrevex.gui.tools;

import javax.swing.AbstractAction;

/**
 * A Swing action of the host.
 */
public abstract class ResourceAction extends AbstractAction {
}
