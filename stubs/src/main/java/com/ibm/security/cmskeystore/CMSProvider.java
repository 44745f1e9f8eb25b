// Stand-in for the CMS key store provider.
package com.ibm.security.cmskeystore;

import java.security.Provider;

/**
 * Stand-in for the CMS key store provider. It offers no services, so the "CMSKS" key store
 * stays unavailable here and SSL connections through FIPSSSLSocketFactory fail with that error.
 */
public class CMSProvider extends Provider
{
    public CMSProvider()
    {
        super("IBMCMSKS", 1.0, "Stand-in for the CMS key store provider, with no services");
    }
}
