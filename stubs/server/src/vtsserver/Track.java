// Part of the replacement for the app's server: one vehicle's timed positions and what is computed from them.
package vtsserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The positions of one vehicle, sorted by time. Each position's state (speed, ignition, ports) holds until the next
 * position; after the last one it holds until now, at most {@code silentAfter} (then the device counts as silent).
 * Every time is epoch milliseconds; ranges are [from, to].
 */
final class Track {

    /** One reported position: place is the nearest named place, ports maps port no to on (absent: unknown). */
    record Position(long time, double lat, double lon, String place, int speed, boolean ignition,
                    Map<String, Boolean> ports, Double temperature) {
        /** RUNNING when moving, IDLE when standing with the ignition on, STOP otherwise. */
        String state() {
            return speed > 0 ? "RUNNING" : ignition ? "IDLE" : "STOP";
        }
    }

    /** Travel within a range: km, milliseconds running/idle/stopped, the highest speed, whether any data falls in it. */
    record Summary(double km, long running, long idle, long stop, int maxSpeed, boolean hasData) {
        /** Km/h over the running time. */
        double avgSpeed() {
            return running > 0 ? km / (running / 3_600_000.0) : 0;
        }
    }

    /** A stoppage (speed 0) clipped to the range, at the position where it began. */
    record Stop(long from, long to, Position at) {
    }

    /** A port switching on or off, and how long it stayed so (within the range). */
    record PortEvent(long time, boolean on, long duration, Position at) {
    }

    final List<Position> positions;
    private final long silentAfter;

    Track(List<Position> positions, long silentAfter) {
        this.positions = positions;
        this.silentAfter = silentAfter;
    }

    /** The positions reported within [from, to]. */
    List<Position> positions(long from, long to) {
        List<Position> in = new ArrayList<>();
        for (Position p : positions) if (p.time >= from && p.time <= to) in.add(p);
        return in;
    }

    /** The last position reported at or before the time, or null. */
    Position at(long time) {
        Position last = null;
        for (Position p : positions) {
            if (p.time > time) break;
            last = p;
        }
        return last;
    }

    /** NODATA (never reported), INACTIVE (silent longer than silentAfter) or the last position's state. */
    String status(long now) {
        Position last = at(now);
        if (last == null) return "NODATA";
        return now - last.time > silentAfter ? "INACTIVE" : last.state();
    }

    /** When the current status began: the first of the last run of positions in that state (null for NODATA). */
    Long statusSince(long now) {
        Position last = at(now);
        if (last == null) return null;
        if (status(now).equals("INACTIVE")) return last.time;
        long since = last.time;
        for (int i = positions.indexOf(last); i >= 0 && positions.get(i).state().equals(last.state()); i--) {
            since = positions.get(i).time;
        }
        return since;
    }

    /**
     * Travel summary over [from, to]: each position's state counts for the part of its time within the range, and so
     * does the way to the next position when it is moving (a jump while standing, e.g. overnight, is no travel).
     */
    Summary summary(long from, long to, long now) {
        double km = 0;
        long running = 0, idle = 0, stop = 0;
        int max = 0;
        boolean has = false;
        for (int i = 0; i < positions.size(); i++) {
            Position p = positions.get(i);
            long end = end(i, now), overlap = overlap(p.time, end, from, to);
            boolean inside = p.time >= from && p.time <= to;
            if (overlap <= 0 && !inside) continue;
            has = true;
            if (inside) max = Math.max(max, p.speed);
            if (p.speed > 0 && i + 1 < positions.size() && end > p.time) km += km(p, positions.get(i + 1)) * overlap / (end - p.time);
            switch (p.state()) {
                case "RUNNING" -> running += overlap;
                case "IDLE" -> idle += overlap;
                default -> stop += overlap;
            }
        }
        return new Summary(km, running, idle, stop, max, has);
    }

    /** Stoppages (runs of speed 0) overlapping [from, to], clipped to it, at least minLength long. */
    List<Stop> stops(long from, long to, long now, long minLength) {
        List<Stop> stops = new ArrayList<>();
        for (int i = 0; i < positions.size(); i++) {
            if (positions.get(i).speed > 0 || (i > 0 && positions.get(i - 1).speed == 0)) continue;
            int j = i;
            while (j + 1 < positions.size() && positions.get(j + 1).speed == 0) j++;
            long start = Math.max(from, positions.get(i).time), end = Math.min(to, end(j, now));
            if (end - start >= minLength) stops.add(new Stop(start, end, positions.get(i)));
        }
        return stops;
    }

    /** The switches of one port within [from, to]; each lasts until the next switch, the end of data or the range. */
    List<PortEvent> portEvents(String port, long from, long to, long now) {
        List<PortEvent> events = new ArrayList<>();
        Boolean before = null;
        for (int i = 0; i < positions.size(); i++) {
            Boolean on = positions.get(i).ports.get(port);
            if (on == null || on.equals(before)) continue;
            before = on;
            Position p = positions.get(i);
            if (p.time < from || p.time > to) continue;
            int j = i;
            while (j + 1 < positions.size() && on.equals(positions.get(j + 1).ports.get(port))) j++;
            events.add(new PortEvent(p.time, on, Math.min(to, end(j, now)) - p.time, p));
        }
        return events;
    }

    /** Milliseconds within [from, to] that the port was on (index 0) and off (index 1). */
    long[] portDurations(String port, long from, long to, long now) {
        long[] onOff = new long[2];
        for (int i = 0; i < positions.size(); i++) {
            Boolean on = positions.get(i).ports.get(port);
            if (on != null) onOff[on ? 0 : 1] += overlap(positions.get(i).time, end(i, now), from, to);
        }
        return onOff;
    }

    /** Km between two positions (haversine). */
    static double km(Position a, Position b) {
        return km(a.lat, a.lon, b.lat, b.lon);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(h));
    }

    /** Until when position i's state holds: the next position, or for the last one now (at most silentAfter). */
    private long end(int i, long now) {
        long t = positions.get(i).time;
        return i + 1 < positions.size() ? positions.get(i + 1).time : Math.max(t, Math.min(now, t + silentAfter));
    }

    private static long overlap(long start, long end, long from, long to) {
        return Math.max(0, Math.min(end, to) - Math.max(start, from));
    }
}
