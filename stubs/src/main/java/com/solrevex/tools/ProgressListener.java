/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's progress listener. Not part of the product.
 */
package com.solrevex.tools;

/**
 * Follows the progress of a long task.
 */
public interface ProgressListener {
}
