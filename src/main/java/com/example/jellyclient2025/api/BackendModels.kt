/*
 * Data classes that Gson fills from and writes to the backend's JSON, using the property names as
 * the keys as they stand, since none carries @SerializedName. Every property is nullable with a
 * null default, so Kotlin also gives each class a no-argument constructor. A key missing from a
 * reply leaves its property null rather than failing.
 */
package com.example.jellyclient2025.api

/**
 * The backend tests expect version back as a plain string such as "2.1.0"; nothing here compares
 * versions.
 */
data class UpdateInfo(val version: String? = null, val url: String? = null)

/** A title of the backend's lists; isFavorite, isPlayed and positionTicks are the asking user's. */
data class MovieItem(
    val jfId: String? = null,
    val tmdbId: String? = null,
    val title: String? = null,
    val type: String? = null,
    val year: Int? = null,
    val overview: String? = null,
    val genres: List<String>? = null,
    val rating: Float? = null,
    val isFavorite: Boolean? = null,
    val isPlayed: Boolean? = null,
    val positionTicks: Long? = null,
    val seriesName: String? = null
)

data class MoviesResponse(val movies: List<MovieItem>? = null)
data class SeriesResponse(val series: List<MovieItem>? = null)
/**
 * total counts every title that matched, while items holds only the requested page: a one-title
 * page after skipping one can still report total 2.
 */
data class NewestResponse(val items: List<MovieItem>? = null, val total: Int? = null)
data class SeasonDetails(val jfId: String? = null, val title: String? = null, val episodes: List<MovieItem>? = null)
data class SeriesFullDetailsResponse(val series: MovieItem? = null, val seasons: List<SeasonDetails>? = null)
/**
 * Names no target state: the reply's isFavorite reports what the toggle produced, true on the
 * first call for a title and false on the next.
 */
data class FavoriteToggleRequest(val userId: String? = null, val jfId: String? = null)
data class FavoriteToggleResponse(val jfId: String? = null, val isFavorite: Boolean? = null)
data class PlayedRequest(val userId: String? = null, val jfId: String? = null, val isPlayed: Boolean? = null)
data class PlayedResponse(val jfId: String? = null, val isPlayed: Boolean? = null)
data class DismissFeedRequest(val userId: String? = null, val jfId: String? = null)
data class DismissResponse(val dismissed: Int? = null)
data class FeedRefreshResponse(val count: Int? = null)
data class MaintenanceRequest(val userId: String? = null)
data class MaintenanceStartResponse(val status: String? = null)
data class MaintenanceStatusResponse(val status: String? = null)
data class ActorBackendResponse(val id: String? = null, val name: String? = null, val items: List<MovieItem>? = null)
data class BackendSearchResponse(val results: List<MovieItem>? = null)
data class BackendGenreOuterResponse(val genres: List<String>? = null)
data class UserAccountResponse(val userId: String? = null, val name: String? = null)
data class ProxySettingsResponse(val enabled: Boolean? = null, val url: String? = null)
data class ProxyBodyRequest(val userId: String? = null, val token: String? = null, val enabled: Boolean? = null, val url: String? = null)
data class YoutubeResponse(val url: String? = null, val title: String? = null)
data class AvailabilityResponse(val available: Boolean? = null, val jfId: String? = null)
data class PlaybackStartRequest(val userId: String? = null, val jfId: String? = null)
/**
 * positionTicks is in Jellyfin ticks of 100 ns, so 6_000_000_000 is 600 seconds.
 */
data class PlaybackProgressBackendRequest(val userId: String? = null, val jfId: String? = null, val positionTicks: Long? = null)
data class DebugReportRequest(val userId: String? = null, val message: String? = null)
data class GenericResponse(val success: Boolean? = null, val message: String? = null)
data class DeleteAccountRequest(val userId: String? = null, val password: String? = null)
data class IdListRequest(val ids: List<String>? = null)
