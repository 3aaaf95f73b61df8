package com.github.shadowsocks.database;

/**
 * Stand-in for a shadowsocks server profile: the fields the VPN screen sets. The id is given
 * when a profile is stored; no tunnel is built, so the server's settings are not kept.
 */
public class Profile {
    private long id;
    private String name;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Host through proxyApps are dropped here, unlike the real Profile, which stores them.
     */
    public void setHost(String host) { }
    public void setRemotePort(int remotePort) { }
    public void setPassword(String password) { }
    public void setMethod(String method) { }
    public void setRoute(String route) { }
    public void setRemoteDns(String remoteDns) { }
    public void setProxyApps(boolean proxyApps) { }
}
