/*
 * Hosts the YaSSOS connector outside the Studio. main parses flags, initializes the plug-in and
 * its GUI, registers the extension's operators, and builds a connection through the registered
 * handler, filling its configuration from a properties file. It then dispatches the command: test,
 * validate and edit act on the connection, while run, metadata and suggest act on an operator that
 * operator() creates by key, configures and feeds the connection. GUI and plug-in teardown run in
 * a finally block whatever the command does.
 */
import com.solrevex.Process;
import com.solrevex.adaption.belt.IOTable;
import com.solrevex.belt.column.Column.TypeId;
import com.solrevex.belt.table.MixedRowWriter;
import com.solrevex.belt.table.Writers;
import com.solrevex.connection.ConnectionHandler;
import com.solrevex.connection.ConnectionHandlerRegistry;
import com.solrevex.connection.ConnectionInformation;
import com.solrevex.connection.ConnectionInformationContainerIOObject;
import com.solrevex.connection.configuration.ConfigurationParameter;
import com.solrevex.connection.gui.AbstractConnectionGUI;
import com.solrevex.connection.gui.ConnectionGUIRegistry;
import com.solrevex.connection.util.TestExecutionContext;
import com.solrevex.extension.yassos_connector.PluginInityassosConnector;
import com.solrevex.extension.yassos_connector.connection.YassosAccountHandler;
import com.solrevex.operator.IOObject;
import com.solrevex.operator.Operator;
import com.solrevex.operator.nio.file.FileObject;
import com.solrevex.operator.nio.file.SimpleFileObject;
import com.solrevex.operator.ports.OutputPort;
import com.solrevex.parameter.ParameterTypeSuggestion;
import com.solrevex.tools.OperatorService;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Plays the Studio host for the YaSSOS connector: initializes the plug-in, creates a YaSSOS connection through the
 * registered handler from a properties file and then, by the first argument:
 * <pre>
 * test | validate | edit
 * run &lt;operator-key&gt; [param=value ...] [--input file.csv | --input-file path]
 * metadata &lt;operator-key&gt; [param=value ...]
 * suggest &lt;operator-key&gt; &lt;param&gt;
 * [--connection file.properties]   (default examples/connection.properties)
 * </pre>
 * List parameters are given as {@code key1=value1;key2=value2}.
 */
public class StudioHost {

	public static void main(String[] args) throws Exception {
		List<String> positional = new ArrayList<>();
		String connectionFile = "examples/connection.properties";
		String csv = null;
		String file = null;
		// Flags may appear anywhere and take the next argument through ++i, so a flag given last
		// throws. All other arguments are kept in order as positional ones.
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--connection" -> connectionFile = args[++i];
				case "--input" -> csv = args[++i];
				case "--input-file" -> file = args[++i];
				default -> positional.add(args[i]);
			}
		}
		// Exits with status 2 before anything is initialized.
		if (positional.isEmpty()) {
			System.err.println("usage: StudioHost test|validate|edit|run|metadata|suggest ... (see the README)");
			System.exit(2);
		}

		PluginInityassosConnector.initPlugin();
		PluginInityassosConnector.initGui(null);
		// The operators are registered before any command runs, since operator() creates them by
		// key.
		OperatorService.registerOperators("com/solrevex/extension/resources/OperatorsyassosConnector.xml",
				PluginInityassosConnector.class.getClassLoader());
		try {
			ConnectionHandler handler = ConnectionHandlerRegistry.getInstance().getHandler(YassosAccountHandler.FULL_TYPE);
			ConnectionInformation connection = handler.createNewConnectionInformation("yassos");
			Properties properties = new Properties();
			try (Reader reader = Files.newBufferedReader(Path.of(connectionFile))) {
				properties.load(reader);
			}
			// Every key in the file must name a configuration parameter, or the run stops before
			// any command. Values are set as strings, and parameters the file omits keep what the
			// new connection already holds.
			for (String key : properties.stringPropertyNames()) {
				ConfigurationParameter parameter = connection.getConfiguration().getParameter(key);
				if (parameter == null) {
					throw new IllegalArgumentException("Unknown connection parameter: " + key);
				}
				parameter.setValue(properties.getProperty(key));
			}
			System.out.println("connection: " + connection);

			String command = positional.get(0);
			// The remaining arguments are the operator key followed by param=value pairs.
			List<String> rest = positional.subList(1, positional.size());
			switch (command) {
				case "test" -> System.out.println("test: " + handler.test(new TestExecutionContext<>(connection)));
				case "validate" -> System.out.println("validate: " + handler.validate(connection));
				case "edit" -> edit(connection);
				case "run" -> run(operator(rest, connection), csv, file);
				case "metadata" -> metadata(operator(rest, connection));
				// Only the key is passed to operator(), so no parameters are set; the second
				// argument is the name of the parameter to suggest for, and both must be given.
				case "suggest" -> suggest(operator(rest.subList(0, 1), connection), rest.get(1));
				default -> throw new IllegalArgumentException("Unknown command: " + command);
			}
		} finally {
			PluginInityassosConnector.tearDownGUI();
			PluginInityassosConnector.tearDown();
		}
	}

	/** Creates the operator by key, sets its parameters (param=value) and hands it the connection. */
	private static Operator operator(List<String> keyAndParameters, ConnectionInformation connection) {
		Operator operator = OperatorService.createOperator(keyAndParameters.get(0));
		for (String parameter : keyAndParameters.subList(1, keyAndParameters.size())) {
			// Splits at the first '=', so "query=a=b" sets "query" to "a=b". An argument without
			// '=' gives -1 here and the substring call throws.
			int eq = parameter.indexOf('=');
			operator.setParameter(parameter.substring(0, eq), parameter.substring(eq + 1));
		}
		// The connection reaches the operator through its "connection" input port, before it is
		// executed or its meta data transformed.
		operator.getInputPorts().getPortByName("connection").receive(new ConnectionInformationContainerIOObject(connection));
		return operator;
	}

	/**
	 * Feeds the optional input, executes the operator and prints every output port. --input wins
	 * when both inputs are given; with neither, the "input" port receives nothing.
	 */
	private static void run(Operator operator, String csv, String file) throws Exception {
		if (csv != null) {
			operator.getInputPorts().getPortByName("input").receive(readCsv(Path.of(csv)));
		} else if (file != null) {
			operator.getInputPorts().getPortByName("input").receive(new SimpleFileObject(new File(file)));
		}
		operator.execute();
		System.out.println("executed " + operator.getName());
		for (OutputPort port : operator.getOutputPorts().getAllPorts()) {
			// An empty port yields null, which the last branch prints as "null"; the annotation
			// check below guards against it.
			IOObject data = port.getAnyDataOrNull();
			System.out.println("output '" + port.getName() + "':");
			if (data instanceof IOTable table) {
				System.out.println(table.getTable());
			} else if (data instanceof FileObject fileObject) {
				File f = fileObject.getFile();
				System.out.println("file " + f.getAbsolutePath() + " (" + f.length() + " bytes)");
			} else {
				System.out.println(data);
			}
			if (data != null && !data.getAnnotations().isEmpty()) {
				System.out.println("annotations: " + data.getAnnotations());
			}
		}
	}

	private static void metadata(Operator operator) throws Exception {
		// Meta data is propagated without executing the operator, then read from each output port.
		operator.transformMetaData();
		for (OutputPort port : operator.getOutputPorts().getAllPorts()) {
			System.out.println("metadata '" + port.getName() + "': " + port.getMetaData());
		}
	}

	private static void suggest(Operator operator, String parameter) {
		// The operator is placed in a fresh Process before its suggestion provider is asked.
		new Process().addOperator(operator);
		// The named parameter must be a suggestion type, or this cast throws ClassCastException.
		ParameterTypeSuggestion type = (ParameterTypeSuggestion) operator.getParameterType(parameter);
		System.out.println("suggestions for " + parameter + ": " + type.getSuggestionProvider().getSuggestions(operator, null));
	}

	/** Opens the connection editor in a window; Save writes the fields back. Returns when the window is closed. */
	private static void edit(ConnectionInformation connection) throws Exception {
		// The latch keeps the main thread waiting: invokeAndWait returns once the window is shown,
		// not once it is closed.
		CountDownLatch closed = new CountDownLatch(1);
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = new JFrame("YaSSOS connection");
			AbstractConnectionGUI gui = ConnectionGUIRegistry.INSTANCE.getGUIProvider(YassosAccountHandler.FULL_TYPE)
					.edit(frame, connection, null, true);
			JButton save = new JButton("Save");
			// Save writes the fields back and disposes the frame; disposing fires windowClosed,
			// which releases the latch.
			save.addActionListener(e -> {
				gui.save();
				System.out.println("saved");
				frame.dispose();
			});
			frame.add(gui, BorderLayout.CENTER);
			frame.add(save, BorderLayout.SOUTH);
			// Closing the window also disposes it and fires windowClosed, but without calling
			// save.
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosed(WindowEvent e) {
					closed.countDown();
				}
			});
			frame.pack();
			frame.setVisible(true);
			System.out.println("editor open: " + gui.getClass().getSimpleName());
		});
		closed.await();
		// Printed after the window closes, so any saved values are visible.
		System.out.println("connection: " + connection);
	}

	/**
	 * A table from a CSV file (no quoting): the first line holds the labels; columns of whole numbers are integer,
	 * of other numbers real, the rest nominal.
	 */
	private static IOTable readCsv(Path csv) throws Exception {
		List<String> lines = Files.readAllLines(csv);
		// The limit of -1 keeps trailing empty fields, so the header "a,b," gives three labels,
		// the last one empty.
		List<String> labels = List.of(lines.get(0).split(",", -1));
		List<String[]> rows = new ArrayList<>();
		for (String line : lines.subList(1, lines.size())) {
			// Blank lines are skipped and never become rows.
			if (!line.isBlank()) {
				rows.add(line.split(",", -1));
			}
		}
		List<TypeId> types = new ArrayList<>();
		for (int c = 0; c < labels.size(); c++) {
			final int column = c;
			// A column is integer if every cell matches -?\d+, otherwise real if every cell
			// matches -?\d*\.?\d+, otherwise nominal. Cells "3", "-1.5", ".5" give real; "1e3" or
			// an empty cell gives nominal. With no data rows, every column becomes integer. Each
			// row must have as many fields as there are labels.
			types.add(rows.stream().allMatch(row -> row[column].matches("-?\\d+")) ? TypeId.INTEGER_53_BIT
					: rows.stream().allMatch(row -> row[column].matches("-?\\d*\\.?\\d+")) ? TypeId.REAL : TypeId.NOMINAL);
		}
		MixedRowWriter writer = Writers.mixedRowWriter(labels, types, false);
		for (String[] row : rows) {
			// move() starts a new row before its cells are set.
			writer.move();
			for (int c = 0; c < row.length; c++) {
				writer.set(c, switch (types.get(c)) {
					// The regex guarantees digits only, but a number beyond the range of long
					// still fails with NumberFormatException.
					case INTEGER_53_BIT -> Long.valueOf(row[c]);
					case REAL -> Double.valueOf(row[c]);
					default -> row[c];
				});
			}
		}
		return new IOTable(writer.create());
	}
}
