/*
 * Opens a TCP connection to the proxy, then sends the SOCKS5 greeting and CONNECT request before
 * the constructor returns. It reads the proxy's whole reply, so the first byte the streams give
 * afterwards belongs to the tunnelled connection. Any IOException during this exchange closes the
 * socket and is then rethrown.
 */
package shared.util;

import com.tools.dminibrowser.socks5client.ProtocolErrorException;
import com.tools.dminibrowser.socks5client.SocksException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * A socket to host:port through a SOCKS5 proxy (no authentication, CONNECT by host name). Once
 * constructed, its streams carry the connection's data.
 */
public class SocksSocket extends Socket {

    public SocksSocket(SocksAddress proxy, String host, int port) throws IOException {
        super(proxy.getHost(), proxy.getPort());
        try {
            DataOutputStream out = new DataOutputStream(getOutputStream());
            DataInputStream in = new DataInputStream(getInputStream());
            // Greeting: version 5, one method offered, and method 0, meaning no authentication.
            out.write(new byte[]{5, 1, 0});
            out.flush();
            checkVersion(in.readUnsignedByte());
            // The proxy must choose method 0; any other choice ends the exchange here.
            if (in.readUnsignedByte() != 0) {
                throw new SocksException("The proxy accepts no connection without authentication");
            }
            // The host name is sent as ASCII bytes, preceded by a single length byte.
            byte[] name = host.getBytes("US-ASCII");
            // Request: version 5, command 1 (CONNECT), reserved 0, address type 3 (domain name),
            // then the name's length.
            out.write(new byte[]{5, 1, 0, 3, (byte) name.length});
            out.write(name);
            // writeShort sends the port high byte first, as SOCKS requires; for example, 443 goes
            // out as 0x01 0xBB.
            out.writeShort(port);
            out.flush();
            checkVersion(in.readUnsignedByte());
            int reply = in.readUnsignedByte();
            if (reply != 0) {
                throw new SocksException("The proxy refused the connection (reply " + reply + ")");
            }
            // Reserved byte of the reply, skipped.
            in.readUnsignedByte();
            int addressType = in.readUnsignedByte();
            // Bound address length by type: 1 is IPv4 (4 bytes), 4 is IPv6 (16 bytes), and 3 is a
            // domain name whose length byte comes next.
            int length = addressType == 1 ? 4 : addressType == 4 ? 16 : addressType == 3 ? in.readUnsignedByte() : -1;
            if (length < 0) {
                throw new ProtocolErrorException("Unknown address type " + addressType);
            }
            // Reads the bound address plus its two port bytes, so none of the reply is left in the
            // stream.
            in.readFully(new byte[length + 2]);
        } catch (IOException e) {
            // Closed before rethrowing, so a failed exchange leaves no open connection behind.
            close();
            throw e;
        }
    }

    private static void checkVersion(int version) throws ProtocolErrorException {
        if (version != 5) {
            throw new ProtocolErrorException("Not a SOCKS5 reply (version " + version + ")");
        }
    }
}
