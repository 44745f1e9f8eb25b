// Stand-in for the object server JDBC driver's socket factory interface.
package com.sybase.jdbcx;

import java.io.IOException;
import java.net.Socket;
import java.util.Properties;

/**
 * Stand-in for the object server driver's socket factory interface: a driver would open its sockets to the server
 * through the class named by the SYBSOCKET_FACTORY property. The stand-in driver opens plain
 * connections and does not call it.
 */
public interface SybSocketFactory
{
    Socket createSocket(String host, int port, Properties props) throws IOException;
}
