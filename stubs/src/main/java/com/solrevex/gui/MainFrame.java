/*
 * Stand-in for Solrevex Studio: the host's main window type, only passed to the extension. Not part of the product.
 */
package com.solrevex.gui;

/**
 * The host's main window.
 */
public class MainFrame {
}
