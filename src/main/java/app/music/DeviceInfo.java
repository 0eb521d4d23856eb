/*
 * Static device description fields that start at zero, empty strings or a density of 1.0, plus a
 * toString that prints each field as a "name = value" line.
 */
package app.music;

public final class DeviceInfo {
    public static final DeviceInfo INSTANCE = new DeviceInfo();
    public static int osVersion = 0;
    public static String codeName = "";
    public static String device = "";
    public static String board = "";
    public static String brand = "";
    public static String manufacturer = "";
    public static String model = "";
    public static String product = "";
    public static String supportedAbis = "";
    public static int width = 0;
    public static int height = 0;
    public static float density = 1.0f;

    @Override
    public String toString() {
        // Reads only static fields, so INSTANCE and any other instance print the same text. Every
        // line ends with a newline, the last one included.
        return "osVersion = " + osVersion + "\ncodeName = " + codeName + "\ndevice = " + device + "\nboard = " + board +
                "\nbrand = " + brand + "\nmanufacturer = " + manufacturer + "\nmodel = " + model + "\nproduct = " + product +
                "\nsupportedAbis = " + supportedAbis + "\nwidth = " + width + "\nheight = " + height + "\ndensity = " + density + '\n';
    }
}
