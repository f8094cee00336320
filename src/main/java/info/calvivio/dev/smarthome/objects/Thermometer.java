package info.calvivio.dev.smarthome.objects;

/**
 * A thermometer read by the home server, its temperature in degrees Celsius.
 */
public class Thermometer {

    private String name;
    private double temperature;

    public Thermometer(String name, double temperature) {
        this.name = name;
        this.temperature = temperature;
    }

    public String getName() {
        return name;
    }

    public double getTemperature() {
        return temperature;
    }
}
