/*
 * Base of the response models, so any answer can carry the three emergency fields, which default
 * to false and null.
 */
package com.bradator.lib.model;

/**
 * Fields every answer may carry; a 503 body holds them when the server is under maintenance.
 */
public class ResBase {
    public boolean emergency;
    public String emergencyMessage;
    public String emergencyEndZonedDateTime;

    @Override
    public String toString() {
        return "ResBase{emergency=" + emergency + ", emergencyMessage='" + emergencyMessage + "', emergencyEndZonedDateTime='" + emergencyEndZonedDateTime + "'}";
    }
}
