/*
 * Computes an offline sunset instant from a date and coordinates: it estimates the sun's true
 * longitude, right ascension and declination near 18:00 local, derives the hour angle for the
 * chosen zenith, and then converts the result to UTC and then to the given zone.
 */
package pl.renlania.data.trip

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.atan
import kotlin.math.floor

/**
 * NOAA-style sunset calculator, computed offline.
 */
object Sun {

    /**
     * Civil twilight zenith, where the sun's centre is 6° below the horizon; passing it gives dusk
     * instead of sunset.
     */
    const val ZENITH_CIVIL = 96.0
    const val ZENITH_SUNSET = 90.833

    /** null at polar night/day when the sun never sets/rises that day. */
    fun sunset(
        date: LocalDate,
        lat: Double,
        lon: Double,
        zenith: Double = 90.833, // −0.833° refraction/disc
        zone: ZoneId = ZoneId.systemDefault(),
    ): Instant? {
        val n = date.dayOfYear
        val lngHour = lon / 15.0
        val t = n + (18.0 - lngHour) / 24.0          // approx sunset at 18:00 local
        val m = 0.9856 * t - 3.289
        val l = (m + 1.916 * sin(m.rad()) + 0.020 * sin(2 * m.rad()) + 282.634).norm(360.0)
        var ra = Math.toDegrees(atan(0.91764 * tan(l.rad()))).norm(360.0)
        // Moves right ascension into the same 90° quadrant as the true longitude, then converts
        // degrees to hours.
        ra = (ra + floor(l / 90.0) * 90.0 - floor(ra / 90.0) * 90.0) / 15.0
        val sinDec = 0.39782 * sin(l.rad())
        val cosDec = kotlin.math.cos(kotlin.math.asin(sinDec))
        val cosH = (cos(zenith.rad()) - sinDec * sin(lat.rad())) / (cosDec * kotlin.math.cos(lat.rad()))
        if (cosH > 1.0 || cosH < -1.0) return null // no sunset/sunrise today
        val h = Math.toDegrees(kotlin.math.acos(cosH)) / 15.0
        val tSet = h + ra - 0.06571 * t - 6.622
        // UT is wrapped into [0, 24) hours, so 25.5 becomes 1.5.
        val ut = (tSet - lngHour).norm(24.0)
        val instant = date.atStartOfDay(ZoneId.of("UTC"))
            .plusSeconds((ut * 3600).toLong()).toInstant()
        // Shift by whole days so the result falls on `date` in `zone`.
        val epochDelta = date.toEpochDay() - instant.atZone(zone).toLocalDate().toEpochDay()
        return if (epochDelta != 0L) instant.plus(Duration.ofDays(epochDelta)) else instant
    }

    private fun Double.rad() = Math.toRadians(this)
    private fun sin(d: Double) = kotlin.math.sin(d)
    private fun cos(d: Double) = kotlin.math.cos(d)
    private fun tan(d: Double) = kotlin.math.tan(d)
    /**
     * Always gives a value in [0, m), even for negative input, so -30.0 becomes 330.0.
     */
    private fun Double.norm(m: Double): Double = ((this % m) + m) % m
}
