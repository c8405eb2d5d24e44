/*
 * Registers the yassos connection handler with the global handler registry at plugin start, and a
 * GUI provider for the same full type during GUI setup; tearDown and tearDownGUI undo those two
 * registrations. The cache folder path joins the JVM temp directory with a UUID made once when the
 * class loads, so every call in one run returns the same folder. initPlugin also registers that
 * folder for cleanup at shutdown.
 */
package com.solrevex.extension.yassos_connector;

import com.solrevex.connection.ConnectionHandlerRegistry;
import com.solrevex.connection.gui.ConnectionGUIRegistry;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.extension.yassos_connector.gui.YassosAccountGUIProvider;
import com.solrevex.gui.MainFrame;
import com.solrevex.tools.LogService;
import com.solrevex.tools.TempFileTools;

import java.nio.file.Path;
import java.util.UUID;

public final class PluginInityassosConnector {

	public static final String EXTENSION_ID = "yassos_connector";

	private static final String CACHE_FOLDER_NAME_TEMPLATE = "yassos-cache-%s";

	/**
	 * A fresh random UUID each time the class loads, so separate runs or processes get distinct
	 * cache folders.
	 */
	private static final UUID CACHE_FOLDER_UUID = UUID.randomUUID();

	private static YassosAccountGUIProvider guiProvider;

	private PluginInityassosConnector() {
	}

	public static void initPlugin() {
		ConnectionHandlerRegistry.getInstance().registerHandler(YassosAccountHandler.INSTANCE);
		Path yassosCachePath = getYassosCachePath();
		TempFileTools.registerShutdowncleanup(yassosCachePath);
		LogService.getRoot().info(() -> String.format("%s registered shutdown cleanup for temporary directory '%s'", EXTENSION_ID,
				yassosCachePath));
	}

	/**
	 * For example, a temp dir of /tmp gives /tmp/yassos-cache-<uuid>, and the uuid stays the same
	 * for the whole run.
	 */
	public static Path getYassosCachePath() {
		return Path.of(System.getProperty("java.io.tmpdir"),
				String.format(CACHE_FOLDER_NAME_TEMPLATE, CACHE_FOLDER_UUID));
	}

	public static void initGui(final MainFrame mainframe) {
		guiProvider = new YassosAccountGUIProvider();
		ConnectionGUIRegistry.INSTANCE.registerGUIProvider(guiProvider, YassosAccountHandler.FULL_TYPE);
	}

	public static void initFinalChecks() {}

	public static void initPluginManager() {}

	public static void tearDownGUI() {
		// guiProvider stays null if initGui never ran, for example without a GUI, so there is
		// nothing to unregister.
		if (guiProvider != null) {
			ConnectionGUIRegistry.INSTANCE.unregisterGUIProvider(guiProvider, YassosAccountHandler.FULL_TYPE);
		}
	}

	public static void tearDown() {
		ConnectionHandlerRegistry.getInstance().unregisterHandler(YassosAccountHandler.INSTANCE);
	}

}
