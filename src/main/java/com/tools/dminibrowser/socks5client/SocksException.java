/*
 * As an IOException subclass, it travels through any socket code that already declares or catches
 * IOException.
 */
package com.tools.dminibrowser.socks5client;

import java.io.IOException;

/** A SOCKS5 proxy refused or failed a request. */
public class SocksException extends IOException {
    private static final long serialVersionUID = 1L;

    public SocksException(String msg) {
        super(msg);
    }
}
