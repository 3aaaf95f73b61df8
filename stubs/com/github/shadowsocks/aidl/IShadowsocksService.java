package com.github.shadowsocks.aidl;

/**
 * Stand-in for the shadowsocks service's binder interface (no tunnel is built here): it reports
 * the service state as the numbers 0 Idle, 1 Connecting, 2 Connected, 3 Stopping, 4 Stopped.
 */
public interface IShadowsocksService {
    int getState();
}
