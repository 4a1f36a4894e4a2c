// Stand-in for the SAP J2EE engine's logging location (host program, not rebuilt): each record
// is one line on standard error: severity, id, message. Records without an id use the location's
// name.
package com.sap.tc.logging;

public class Location {

    private final String name;

    private Location(String name) {
        this.name = name;
    }

    public static Location getLocation(Class forClass) {
        return new Location(forClass.getName());
    }

    public void infoT(String id, String message) {
        log("INFO", id, message);
    }

    public void errorT(String message) {
        log("ERROR", name, message);
    }

    public void errorT(String id, String message) {
        log("ERROR", id, message);
    }

    public void debugT(String message) {
        log("DEBUG", name, message);
    }

    public void debugT(String id, String message) {
        log("DEBUG", id, message);
    }

    private void log(String severity, String id, String message) {
        System.err.println(severity + " " + id + ": " + message);
    }
}
