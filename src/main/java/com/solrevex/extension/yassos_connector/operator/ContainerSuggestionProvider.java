/*
 * Supplies container names as parameter suggestions for operators that expose a connection
 * selector. getSuggestions checks that the operator sits in a process and offers a selector, then
 * resolves the connection and hands it to getContainerNames. getContainerNames opens a client,
 * lists the account's containers and returns their names without duplicates and sorted. Each
 * failure path ends in an empty list rather than an exception, and the caught client, connector
 * and user errors are logged at finer level.
 */
package com.solrevex.extension.yassos_connector.operator;

import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.util.ConnectionInformationSelector;
import com.solrevex.connection.util.ConnectionSelectionProvider;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.extension.yassos_connector.connection.YassosConnectorClient;
import com.solrevex.extension.yassos_connector.error.YassosConnectorException;
import com.solrevex.gui.tools.ResourceAction;
import com.solrevex.operator.Operator;
import com.solrevex.operator.UserError;
import com.solrevex.parameter.SuggestionProvider;
import com.solrevex.tools.LogService;
import com.solrevex.tools.ProgressListener;
import com.solrevex.yassos.client.YassosAccountAuthProvider;
import com.solrevex.yassos.client.error.ClientException;
import com.solrevex.yassos.client.response.ContainerDetail;
import com.solrevex.yassos.client.response.ContainersResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The suggestion provider for containers
 */
public class ContainerSuggestionProvider implements SuggestionProvider<String> {
	@Override
	public List<String> getSuggestions(final Operator op, final ProgressListener pl) {
		// Operators outside a process, or operators that do not provide a connection selector, get
		// no suggestions.
		if (op != null && op.getProcess() != null && op instanceof ConnectionSelectionProvider) {
			ConnectionInformationSelector informationSelector = ((ConnectionSelectionProvider) op).getConnectionSelector();
			if (informationSelector == null) {
				return Collections.emptyList();
			}
			try {
				// getConnection can throw UserError; it is logged at finer level and the method
				// falls through to the empty list.
				return getContainerNames(op, informationSelector.getConnection());
			} catch (UserError e) {
				LogService.getRoot().finer(() -> String.format("Could not retrieve container suggestions. Reason: %s", e.getMessage()));
			}
		}
		return Collections.emptyList();
	}

	@Override
	public ResourceAction getAction() {
		return null;
	}

	private List<String> getContainerNames(final Operator op, final ConnectionInformation connection) {
		if (op != null && connection != null) {
			// The client is closed by try-with-resources once the names are collected or a failure
			// is caught.
			try (YassosConnectorClient client = YassosAccountHandler.getClient(connection, op)) {
				String accountName = YassosAccountHandler.getAccountName(connection, op);
				YassosAccountAuthProvider authProvider = YassosAccountHandler.getAuthProvider(connection, op);
				ContainersResponse response = client.containerList(accountName, authProvider);
				if (response == null || response.getData() == null) {
					return Collections.emptyList();
				} else {
					// Names are deduplicated and then sorted in natural String order, so ["b",
					// "a", "b"] becomes ["a", "b"].
					return response.getData()
							.stream()
							.map(ContainerDetail::getName)
							.distinct()
							.sorted()
							.collect(Collectors.toList());
				}
			} catch (ClientException | YassosConnectorException e) {
				LogService.getRoot()
						.finer(() -> String.format("Could not retrieve container suggestions. Reason: %s", e.getMessage()));
				return Collections.emptyList();
			} catch (IOException e) {
				// ignore
			}
		}
		// Reached when op or connection is null, or after an IOException has been swallowed.
		return Collections.emptyList();
	}
}
