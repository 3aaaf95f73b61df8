package com.github.shadowsocks.aidl;

/**
 * Stand-in for the shadowsocks traffic counters. No tunnel runs here, so no traffic is counted
 * and the callers only receive the type.
 */
public class TrafficStats {
}
