// Stand-in for the CMS key store parameter factory.
package com.ibm.security.cmskeystore;

import java.io.File;
import java.security.KeyStore;

/**
 * Stand-in for the factory of the parameters that load a CMS key store from a file.
 */
public class CMSLoadStoreParameterFactory
{
    public static KeyStore.LoadStoreParameter newCMSLoadParameter(final File keyStoreFile,
                                                                  final KeyStore.ProtectionParameter protection)
    {
        return new KeyStore.LoadStoreParameter()
        {
            public KeyStore.ProtectionParameter getProtectionParameter()
            {
                return protection;
            }
        };
    }
}
