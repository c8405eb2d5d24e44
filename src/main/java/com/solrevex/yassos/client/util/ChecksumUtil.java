package com.solrevex.yassos.client.util;

import com.solrevex.yassos.client.error.ChecksumException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * Checksums of files, as the server computes them for the {@code Etag}.
 */
public final class ChecksumUtil {

    private ChecksumUtil() {
    }

    /**
     * Returns the lower case hex SHA-256 checksum of the given file's content.
     *
     * @throws ChecksumException if the file cannot be read
     */
    public static String getSha256Hex(File file) throws ChecksumException {
        // The file is read in 8 KiB chunks, so large files are never held in memory whole.
        try (InputStream in = Files.newInputStream(file.toPath())) {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] buffer = new byte[8192];
            // read returns -1 at end of file. An empty file feeds the digest nothing and still
            // yields a checksum.
            for (int read = in.read(buffer); read != -1; read = in.read(buffer)) {
                digest.update(buffer, 0, read);
            }
            // HexFormat.of() writes lower case, giving 64 characters for the 32 digest bytes.
            return HexFormat.of().formatHex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new ChecksumException(String.format("Checksum of '%s' cannot be calculated. Reason: %s", file,
                    e.getMessage()), e);
        }
    }
}
