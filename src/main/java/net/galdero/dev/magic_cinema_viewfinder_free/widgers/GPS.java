package net.galdero.dev.magic_cinema_viewfinder_free.widgers;

/**
 * Formats coordinates as EXIF rational strings.
 */
public class GPS {

    /**
     * This shared buffer is why convert is synchronized.
     */
    private static StringBuilder sb = new StringBuilder(20);

    /**
     * Returns a string representing the latitude/longitude coordinate as integers
     * in EXIF format.
     * @param coordinate  The latitude or longitude coordinate
     * @return            A string representation of the coordinate value in the form DDD/1,MM/1,SSSS/1000
     */
    public static final synchronized String convert(double coordinate) {
        // The sign is dropped here, and latitudeRef or longitudeRef supply the hemisphere.
        coordinate = Math.abs(coordinate);
        int degrees = (int) coordinate;
        coordinate *= 60;
        coordinate -= (degrees * 60.0d);
        int minutes = (int) coordinate;
        coordinate *= 60;
        coordinate -= (minutes * 60.0d);
        // Example: 12.5 gives 12/1,30/1,0/1000, with a trailing comma. Seconds are truncated to
        // milliseconds.
        int seconds = (int) (coordinate * 1000);

        sb.setLength(0);
        sb.append(degrees);
        sb.append("/1,");
        sb.append(minutes);
        sb.append("/1,");
        sb.append(seconds);
        sb.append("/1000,");
        return sb.toString();
    }

    public static String latitudeRef(double latitude) {
        return latitude<0.0d?"S":"N";
    }
    public static String longitudeRef(double longitude) {
        return longitude<0.0d?"W":"E";
    }
}
