// Stand-in for the SAP J2EE engine's user principal (host program, not rebuilt): a named
// java.security.Principal, so a Subject accepts it.
package com.sap.engine.lib.security;

public class Principal implements java.security.Principal {

    private final String name;

    public Principal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
