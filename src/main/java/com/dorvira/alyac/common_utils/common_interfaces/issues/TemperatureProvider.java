/*
 * Reports a temperature, with an overload taking a Fahrenheit flag.
 */
package com.dorvira.alyac.common_utils.common_interfaces.issues;

public interface TemperatureProvider {
    float getTemperature();
    float getTemperature(boolean isFahrenheit);
}
