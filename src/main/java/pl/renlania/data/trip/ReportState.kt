package pl.renlania.data.trip

import kotlinx.serialization.Serializable

/** Stan zgłoszenia okazu. */
@Serializable
enum class ReportState { NONE, PENDING, SENT }
