/*
 * Stand-in for Solrevex Studio: a plain replacement of the host's temporary file tools. Not part of the product.
 */
package com.solrevex.tools;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.stream.Stream;

/**
 * Deletes registered temporary files and folders when the JVM exits.
 */
public final class TempFileTools {

	private static final Set<Path> REGISTERED = ConcurrentHashMap.newKeySet();

	static {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> REGISTERED.forEach(TempFileTools::delete)));
	}

	private TempFileTools() {
	}

	/** Deletes the file or folder when the JVM exits. */
	public static void registerShutdowncleanup(Path path) {
		REGISTERED.add(path);
	}

	/** Deletes the file or folder when the host cleans up temporary files; for the stand-in, at JVM exit. */
	public static void registerCleanup(Path path) {
		registerShutdowncleanup(path);
	}

	private static void delete(Path path) {
		if (!Files.exists(path)) {
			return;
		}
		try (Stream<Path> files = Files.walk(path)) {
			for (Path file : files.sorted(Comparator.reverseOrder()).toList()) {
				Files.deleteIfExists(file);
			}
		} catch (IOException e) {
			LogService.getRoot().log(Level.WARNING, "Cannot delete " + path, e);
		}
	}
}
