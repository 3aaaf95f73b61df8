/*
 * An unchanging host and port pair that SocksSocket reads to open its TCP connection to the proxy.
 */
package shared.util;

/** Where a SOCKS5 proxy listens. */
public class SocksAddress {
    private final String host;
    private final int port;

    public SocksAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
