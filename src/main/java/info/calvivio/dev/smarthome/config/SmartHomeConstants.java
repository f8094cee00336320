/*
 * Declares a class whose body has no fields or methods.
 */
package info.calvivio.dev.smarthome.config;

public class SmartHomeConstants {
}
