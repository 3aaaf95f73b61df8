/*
 * A SocksException for protocol errors. The no-argument form supplies the message "Protocol
 * error".
 */
package com.tools.dminibrowser.socks5client;

public class ProtocolErrorException extends SocksException {
    private static final long serialVersionUID = 1L;

    public ProtocolErrorException(String msg) {
        super(msg);
    }

    public ProtocolErrorException() {
        this("Protocol error");
    }
}
