/*
 * Gson models for Jellyfin's REST API, whose JSON uses PascalCase keys; each @SerializedName maps
 * one key to a camelCase property, for replies and request bodies alike. Every property is
 * nullable with a null default, so a field the server omits stays null. A request field left null
 * sends no key at all under Gson's default settings.
 */
package com.example.jellyclient2025.api

import com.google.gson.annotations.SerializedName

data class SystemInfoResponse(
    @SerializedName("ServerName") val serverName: String? = null,
    @SerializedName("Version") val version: String? = null,
    @SerializedName("Id") val id: String? = null
)

/**
 * The sign-in body, sent as {"Username": ..., "Pw": ...}; the test data pairs each user with a
 * password of the form name plus "pw", such as "alicepw".
 */
data class LoginRequest(
    @SerializedName("Username") val username: String? = null,
    @SerializedName("Pw") val pw: String? = null
)

data class JellyfinUser(
    @SerializedName("Id") val id: String? = null,
    @SerializedName("Name") val name: String? = null
)

/**
 * accessToken is what api() adds as X-Emby-Token to later calls, and user.id is the userId those
 * calls take.
 */
data class LoginResponse(
    @SerializedName("User") val user: JellyfinUser? = null,
    @SerializedName("AccessToken") val accessToken: String? = null
)

/**
 * Per-user state of one item: two users see different values for the same item.
 * playbackPositionTicks counts 100-nanosecond ticks, 10,000,000 to the second.
 */
data class UserData(
    @SerializedName("PlaybackPositionTicks") val playbackPositionTicks: Long? = null,
    @SerializedName("IsFavorite") val isFavorite: Boolean? = null,
    @SerializedName("Played") val played: Boolean? = null
)

/** An item of a listing; studios and search hints have its Id and Name too. */
data class JellyfinItem(
    @SerializedName("Id") val id: String? = null,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("ParentId") val parentId: String? = null,
    @SerializedName("Path") val path: String? = null,
    @SerializedName("Overview") val overview: String? = null,
    @SerializedName("ProductionYear") val productionYear: Int? = null,
    @SerializedName("PremiereDate") val premiereDate: String? = null,
    @SerializedName("DateCreated") val dateCreated: String? = null,
    @SerializedName("ProviderIds") val providerIds: Map<String, String>? = null,
    @SerializedName("UserData") val userData: UserData? = null,
    @SerializedName("SeriesId") val seriesId: String? = null,
    @SerializedName("SeriesName") val seriesName: String? = null,
    @SerializedName("SeasonId") val seasonId: String? = null
)

data class ItemsResponse(
    @SerializedName("Items") val items: List<JellyfinItem>? = null,
    @SerializedName("TotalRecordCount") val totalRecordCount: Int? = null
)

data class JellyfinPerson(
    @SerializedName("Id") val id: String? = null,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Role") val role: String? = null,
    @SerializedName("Type") val type: String? = null
)

/**
 * The fuller item the detail calls return: runTimeTicks uses the same ticks, so 81_600_000_000 is
 * 8,160 seconds, 136 minutes; communityRating is a float such as 8.2 and officialRating a
 * certificate string such as "R".
 */
data class JellyfinItemDetailFull(
    @SerializedName("Id") val id: String? = null,
    @SerializedName("Name") val name: String? = null,
    @SerializedName("Type") val type: String? = null,
    @SerializedName("Overview") val overview: String? = null,
    @SerializedName("Path") val path: String? = null,
    @SerializedName("ProductionYear") val productionYear: Int? = null,
    @SerializedName("Genres") val genres: List<String>? = null,
    @SerializedName("RunTimeTicks") val runTimeTicks: Long? = null,
    @SerializedName("Studios") val studios: List<JellyfinItem>? = null,
    @SerializedName("People") val people: List<JellyfinPerson>? = null,
    @SerializedName("ProviderIds") val providerIds: Map<String, String>? = null,
    @SerializedName("CommunityRating") val communityRating: Float? = null,
    @SerializedName("OfficialRating") val officialRating: String? = null,
    @SerializedName("UserData") val userData: UserData? = null
)

data class ItemsDetailResponse(
    @SerializedName("Items") val items: List<JellyfinItemDetailFull>? = null,
    @SerializedName("TotalRecordCount") val totalRecordCount: Int? = null
)

/**
 * Names the item but no user: the tests send it through a client carrying alice's token and find
 * the position on her user, u1.
 */
data class PlaybackProgressRequest(
    @SerializedName("ItemId") val itemId: String? = null,
    @SerializedName("PositionTicks") val positionTicks: Long? = null,
    @SerializedName("IsPaused") val isPaused: Boolean? = null
)

/**
 * A marked span of an item, such as an intro from 0 to 900_000_000 ticks, its first 90 seconds.
 */
data class MediaSegment(
    @SerializedName("Type") val type: String? = null,
    @SerializedName("StartTicks") val startTicks: Long? = null,
    @SerializedName("EndTicks") val endTicks: Long? = null
)

data class MediaSegmentResponse(@SerializedName("Items") val items: List<MediaSegment>? = null)

data class JellyfinSearchHintsResponse(
    @SerializedName("SearchHints") val searchHints: List<JellyfinItem>? = null,
    @SerializedName("TotalRecordCount") val totalRecordCount: Int? = null
)

/**
 * Each genre arrives as an item with its name in Name, such as Drama for series.
 */
data class GenreResponse(@SerializedName("Items") val items: List<JellyfinItem>? = null)
