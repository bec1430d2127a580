// Stand-in for the app's back-end server: distances, the route corridor and Google's encoded
// polyline format, for /gas-stations/list and /routes/gas-stations.
package backend;

import java.util.Locale;

final class Geo {

    private static final double EARTH_KM = 6371.0;

    private Geo() {
    }

    /** Great-circle distance in km. */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_KM * Math.asin(Math.sqrt(a));
    }

    /**
     * Where point p lies against the segment a-b, on a flat projection around a: {t, km} with t the
     * fraction along the segment (clamped to 0..1) and km the distance to the nearest point of it.
     */
    static double[] toSegment(double pLat, double pLng, double aLat, double aLng, double bLat, double bLng) {
        double kx = Math.toRadians(EARTH_KM) * Math.cos(Math.toRadians((aLat + bLat) / 2));
        double ky = Math.toRadians(EARTH_KM);
        double dx = (bLng - aLng) * kx, dy = (bLat - aLat) * ky;
        double px = (pLng - aLng) * kx, py = (pLat - aLat) * ky;
        double length2 = dx * dx + dy * dy;
        double t = length2 == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / length2));
        return new double[]{t, Math.hypot(px - t * dx, py - t * dy)};
    }

    /** Google's encoded polyline algorithm format for the given lat,lng pairs. */
    static String encodePolyline(double... latLngs) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (int i = 0; i < latLngs.length; i += 2) {
            long lat = Math.round(latLngs[i] * 1e5), lng = Math.round(latLngs[i + 1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long value, StringBuilder out) {
        value = value < 0 ? ~(value << 1) : value << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    static String distanceText(double km) {
        return km < 10 ? String.format(Locale.ROOT, "%.1f km", km) : String.format(Locale.ROOT, "%d km", Math.round(km));
    }

    static String durationText(double km, double kmPerHour) {
        long minutes = Math.max(1, Math.round(km / kmPerHour * 60));
        return minutes < 60 ? minutes + " min" : (minutes / 60) + " h " + (minutes % 60) + " min";
    }
}
