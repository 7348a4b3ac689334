package pl.renlania.data.spots

import pl.renlania.data.api.ForecastDto
import pl.renlania.data.api.SpotDayDto

/** Lift a fetched [ForecastDto] into a cache entry, stamping the fetch time. */
fun ForecastDto.toCachedForecast(previous: CachedForecast? = null): CachedForecast = CachedForecast(
    aggregate = aggregate,
    level = level,
    bestGroup = groups.maxByOrNull { it.score }?.takeIf { it.score > 0.0 }?.name_pl,
    bestDay = outlook.firstOrNull { it.date == best_day }?.date,
    bestDayAgg = outlook.firstOrNull { it.date == best_day }?.aggregate,
    bestDayLevel = outlook.firstOrNull { it.date == best_day }?.level,
    targetDate = target_date,
    fetchedAt = System.currentTimeMillis(),
    notifiedDays = previous?.notifiedDays ?: emptyList(),
    outlook = outlook.map { d ->
        SpotDayDto(d.date, d.aggregate, d.level, d.groups.associate { it.group_id to it.score })
    },
)
