package com.github.shadowsocks.database;

/**
 * Stand-in for a shadowsocks server profile: the fields the VPN screen sets. The id is given
 * when a profile is stored.
 */
public class Profile {
    private long id;
    private String name;
    private String host;
    private int remotePort;
    private String password;
    private String method;
    private String route;
    private String remoteDns;
    private boolean proxyApps;

    public long getId() { return id; }
    public void setId(long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public void setHost(String host) { this.host = host; }
    public void setRemotePort(int remotePort) { this.remotePort = remotePort; }
    public void setPassword(String password) { this.password = password; }
    public void setMethod(String method) { this.method = method; }
    public void setRoute(String route) { this.route = route; }
    public void setRemoteDns(String remoteDns) { this.remoteDns = remoteDns; }
    public void setProxyApps(boolean proxyApps) { this.proxyApps = proxyApps; }
}
