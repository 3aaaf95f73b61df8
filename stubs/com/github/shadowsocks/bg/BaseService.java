package com.github.shadowsocks.bg;

/**
 * Stand-in for the shadowsocks service (no tunnel is built here): only its State, which starts
 * Stopped and moves Connecting -> Connected on a start, Stopping -> Stopped on a stop, as
 * g.c.ServiceManager starts and stops it.
 */
public class BaseService {

    public enum State {
        Idle, Connecting, Connected, Stopping, Stopped;

        /** A connecting or connected service can be stopped. */
        public boolean getCanStop() {
            return this == Connecting || this == Connected;
        }
    }
}
