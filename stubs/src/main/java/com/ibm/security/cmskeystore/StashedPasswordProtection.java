// Stand-in for the stashed key store password.
package com.ibm.security.cmskeystore;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

/**
 * Stand-in for the key store password read from a stash file. Here the stash file holds the
 * password as plain text (its first line).
 */
public class StashedPasswordProtection extends KeyStore.PasswordProtection
{
    public StashedPasswordProtection(File stashFile) throws IOException
    {
        super(new String(Files.readAllBytes(stashFile.toPath()), StandardCharsets.UTF_8).split("\r?\n", 2)[0].toCharArray());
    }
}
