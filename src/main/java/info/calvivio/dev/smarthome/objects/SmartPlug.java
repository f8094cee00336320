package info.calvivio.dev.smarthome.objects;

/**
 * A plug or LED strip of the home server: its url is the server's key for it, and a description
 * of the form " [#RRGGBB]" marks a colour-capable one.
 */
public class SmartPlug {

    private String name;
    private String url;
    private String description;
    private boolean on;

    public SmartPlug(String name, String url, String description, boolean on) {
        this.name = name;
        this.url = url;
        this.description = description;
        this.on = on;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }
}
