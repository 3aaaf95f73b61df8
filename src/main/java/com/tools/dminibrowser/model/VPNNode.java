/*
 * Holds one server's connection data, with the port kept as a string, plus the two list flags,
 * each behind a getter and setter. The six server fields are mutable yet feed equals and hashCode.
 * A node stored in a hash-based map or set must therefore not have them changed while it is there,
 * or lookups will miss it. The flags can be flipped freely.
 */
package com.tools.dminibrowser.model;

import java.util.Objects;

/**
 * A shadowsocks server of the VPN list. Nodes are equal when their server data is; the selected
 * and random flags (the list's state) do not count, so a node keys a map while it is selected.
 */
public class VPNNode {
    private String countryCode;
    private String regionName;
    private String ip;
    private String port;
    private String password;
    private String method;
    private boolean selected;
    private boolean random;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isRandom() {
        return random;
    }

    public void setRandom(boolean random) {
        this.random = random;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false without a check of its own.
        if (!(o instanceof VPNNode)) {
            return false;
        }
        VPNNode other = (VPNNode) o;
        // Objects.equals counts two nulls as equal, so two nodes whose matching fields are both
        // unset compare equal.
        return Objects.equals(countryCode, other.countryCode) && Objects.equals(regionName, other.regionName)
                && Objects.equals(ip, other.ip) && Objects.equals(port, other.port)
                && Objects.equals(password, other.password) && Objects.equals(method, other.method);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields equals compares, so equal nodes always hash alike;
        // Objects.hash treats a null field as 0.
        return Objects.hash(countryCode, regionName, ip, port, password, method);
    }
}
