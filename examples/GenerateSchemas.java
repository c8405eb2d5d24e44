import com.solrevex.connection.schema.generator.ConnectionSchemaGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes a {@code schema-<id>.json} file for each ConnectionSchemaProvider class named on the command line.
 * <pre>
 * GenerateSchemas [--strict] [--out folder] ProviderClassName...
 * </pre>
 * {@code --strict} fails on missing i18n (otherwise it is only logged); the folder defaults to
 * extension/target/schemas.
 */
public class GenerateSchemas {

	public static void main(String[] args) throws Exception {
		boolean strict = false;
		File out = new File("extension/target/schemas");
		List<String> classNames = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			switch (args[i]) {
				case "--strict" -> strict = true;
				// --out takes the next argument as the folder. A trailing --out with nothing after
				// it throws ArrayIndexOutOfBoundsException.
				case "--out" -> out = new File(args[++i]);
				default -> classNames.add(args[i]);
			}
		}
		// A null version writes the schemas without a version field.
		int written = ConnectionSchemaGenerator.generate(classNames, GenerateSchemas.class.getClassLoader(), out, null,
				strict);
		System.out.println("wrote " + written + " schema(s) to " + out + (strict ? " (strict i18n)" : ""));
		// This lists every file in the folder, including files left by earlier runs.
		for (File file : out.listFiles()) {
			System.out.println(file + " (" + file.length() + " bytes)");
		}
	}
}
