/*
 * Declares the Retrofit endpoints the client calls on a Jellyfin server: sign-in and server info,
 * library and item lookups, played and favorite flags, playback session reports, media segments,
 * search, genres and lookups by TMDB id. Retrofit turns each suspend method into one HTTP call on
 * the caller's coroutine. Paths are relative, so the base URL set where the Retrofit instance is
 * built decides which server is reached. Each method returns a Response wrapper, so a non-2xx
 * status does not throw and callers must check it before reading the body. Kotlin fills any
 * omitted argument from its default, so every default here is sent as a query value.
 */
package com.example.jellyclient2025.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * No method takes a StartIndex, so every list call returns at most its Limit items and anything
 * past that is never fetched.
 */
interface JellyfinApi {
    @GET("System/Info")
    suspend fun getSystemInfo(): Response<SystemInfoResponse>

    /**
     * The LoginRequest becomes the request body through the converter set on the Retrofit
     * instance; a rejected login arrives as an unsuccessful Response, not an exception.
     */
    @POST("Users/AuthenticateByName")
    suspend fun authenticateByName(@Body request: LoginRequest): Response<LoginResponse>

    /**
     * Same request as getAllUserItems plus ParentId, so it lists only that parent's children.
     * Neither sends Recursive, so the server's default for it applies. Fields is one
     * comma-separated string, here seven names.
     */
    @GET("Users/{userId}/Items")
    suspend fun getItemsByParent(
        @Path("userId") userId: String,
        @Query("ParentId") parentId: String,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @Query("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear,PremiereDate,DateCreated",
        @Query("Limit") limit: Int = 100
    ): Response<ItemsResponse>

    @GET("Users/{userId}/Items")
    suspend fun getAllUserItems(
        @Path("userId") userId: String,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @Query("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear,PremiereDate,DateCreated",
        @Query("Limit") limit: Int = 100
    ): Response<ItemsResponse>

    /**
     * userId and seasonId travel as query parameters, not path segments, so both must be supplied
     * as strings alongside the seriesId in the path.
     */
    @GET("Shows/{seriesId}/Episodes")
    suspend fun getEpisodes(
        @Path("seriesId") seriesId: String,
        @Query("userId") userId: String,
        @Query("seasonId") seasonId: String,
        @Query("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear"
    ): Response<ItemsResponse>

    // ── User Data / Playback ──────────────────────────────────────────────────
    @POST("Users/{userId}/PlayedItems/{itemId}")
    suspend fun markAsPlayed(
        @Path("userId") userId: String,
        @Path("itemId") itemId: String
    ): Response<ResponseBody>

    /**
     * Reverses markAsPlayed on the same path; the two differ only in HTTP verb. Both return the
     * raw ResponseBody unparsed, which OkHttp expects callers to close once done.
     */
    @DELETE("Users/{userId}/PlayedItems/{itemId}")
    suspend fun unmarkAsPlayed(
        @Path("userId") userId: String,
        @Path("itemId") itemId: String
    ): Response<ResponseBody>

    /**
     * Start, progress and stopped reports share one body type and differ only by path, so one
     * PlaybackProgressRequest shape serves the whole playback, updated between calls.
     */
    @POST("Sessions/Playing")
    suspend fun reportPlaybackStart(
        @Body request: PlaybackProgressRequest
    ): Response<ResponseBody>

    @POST("Sessions/Playing/Progress")
    suspend fun reportPlaybackProgress(
        @Body request: PlaybackProgressRequest
    ): Response<ResponseBody>

    @POST("Sessions/Playing/Stopped")
    suspend fun reportPlaybackStopped(
        @Body request: PlaybackProgressRequest
    ): Response<ResponseBody>

    /**
     * Unlike the session reports, this posts straight to the item's user data and parses the reply
     * as UserData, so callers get the stored state back while reusing PlaybackProgressRequest as
     * the body.
     */
    @POST("Users/{userId}/Items/{itemId}/UserData")
    suspend fun updateUserDataDirect(
        @Path("userId") userId: String,
        @Path("itemId") itemId: String,
        @Body request: PlaybackProgressRequest
    ): Response<UserData>

    // ── Favorites ────────────────────────────────────────────────────────────
    @POST("Users/{userId}/FavoriteItems/{itemId}")
    suspend fun addFavorite(
        @Path("userId") userId: String,
        @Path("itemId") itemId: String
    ): Response<ResponseBody>

    /**
     * Mirror of addFavorite: POST on this path sets the flag, DELETE clears it.
     */
    @DELETE("Users/{userId}/FavoriteItems/{itemId}")
    suspend fun removeFavorite(
        @Path("userId") userId: String,
        @Path("itemId") itemId: String
    ): Response<ResponseBody>

    /**
     * IsFavorite=true with Recursive=true searches below the user's libraries; Folder is excluded
     * so only the included types come back, capped at 200.
     */
    @GET("Users/{userId}/Items")
    suspend fun getUserFavorites(
        @Path("userId") userId: String,
        @Query("IsFavorite") isFavorite: Boolean = true,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @Query("Recursive") recursive: Boolean = true,
        @Query("ExcludeItemTypes") excludeItemTypes: String = "Folder",
        @Query("Limit") limit: Int = 200,
        @Query("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear,PremiereDate,DateCreated"
    ): Response<ItemsResponse>

    // ── Media Segments ────────────────────────────────────────────────────────
    @GET("MediaSegments/{itemId}")
    suspend fun getMediaSegments(
        @Path("itemId") itemId: String,
        @Query("includeSegmentTypes") includeSegmentTypes: String = "Intro"
    ): Response<MediaSegmentResponse>

    // ── Search & Metadata ────────────────────────────────────────────────────
    @GET("Users/{userId}/Items")
    suspend fun searchItems(
        @Path("userId") userId: String,
        @Query("SearchTerm") searchTerm: String,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @Query("Recursive") recursive: Boolean = true,
        @Query("ExcludeItemTypes") excludeItemTypes: String = "Folder",
        @Query("Limit") limit: Int = 100,
        @Query("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear,PremiereDate,DateCreated"
    ): Response<ItemsResponse>

    /**
     * Fetches items, not genres, asking only for the Genres field across up to 500 items. Callers
     * must gather genre names from each item, unlike getGenres, which queries the Genres endpoint
     * directly.
     */
    @GET("Users/{userId}/Items")
    suspend fun getGenresFromJellyfin(
        @Path("userId") userId: String,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @Query("Fields") fields: String = "Genres",
        @Query("Recursive") recursive: Boolean = true,
        @Query("Limit") limit: Int = 500
    ): Response<ItemsDetailResponse>

    // ── User ──────────────────────────────────────────────────────────────────
    @GET("Users/{userId}/Views")
    suspend fun getUserViews(@Path("userId") userId: String): Response<ItemsResponse>

    /**
     * The only method that sets the X-Emby-Token header itself, taking the token per call rather
     * than as a path or query value.
     */
    @GET("Users/Me")
    suspend fun getCurrentUser(@Header("X-Emby-Token") token: String): Response<JellyfinUser>

    // Resume / Recommended
    @GET("Users/{userId}/Items/Resume")
    suspend fun getResumeItems(
        @Path("userId") userId: String,
        @Query("Limit") limit: Int = 20,
        @Query("Fields") fields: String = "UserData,SeriesId,SeriesName,DateLastSaved,SeasonId,ParentId",
        @Query("SortBy") sortBy: String = "DateLastSaved",
        @Query("SortOrder") sortOrder: String = "Descending",
        @Query("Recursive") recursive: Boolean = true
    ): Response<ItemsResponse>

    /**
     * SortBy=Random, so two calls with the same arguments can return different sets of 10.
     */
    @GET("Users/{userId}/Items")
    suspend fun getRandomRecommended(
        @Path("userId") userId: String,
        @Query("SortBy") sortBy: String = "Random",
        @Query("Recursive") recursive: Boolean = true,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @Query("Limit") limit: Int = 10,
        @Query("Fields") fields: String = "Overview,ProviderIds,Path,ProductionYear"
    ): Response<ItemsResponse>


    /**
     * Same shape as getEpisodes but without seasonId, listing the series' seasons.
     */
    @GET("Shows/{seriesId}/Seasons")
    suspend fun getSeasons(
        @Path("seriesId") seriesId: String,
        @Query("userId") userId: String,
        @Query("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear"
    ): Response<ItemsResponse>
    /**
     * Returns one item object rather than a list wrapper; the default Fields ask for MediaSources,
     * People, Studios and backdrop tags that the list queries here don't request.
     */
    @GET("Users/{userId}/Items/{itemId}")
    suspend fun getItemDetails(
        @Path("userId") userId: String,
        @Path("itemId") itemId: String,
        @Query("Fields") fields: String = "Overview,Genres,RunTimeTicks,Studios,People,ProviderIds,ProductionYear,CommunityRating,OfficialRating,Taglines,MediaSources,BackdropImageTags,UserData"
    ): Response<JellyfinItemDetailFull>
    /**
     * Looks up by the Ids query on the list endpoint, so the reply is a list wrapper; callers take
     * the item from it and must handle an empty list when nothing matches.
     */
    @GET("Users/{userId}/Items")
    suspend fun getItemById(
        @Path("userId") userId: String,
        @Query("Ids") ids: String,
        @Query("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear,RunTimeTicks"
    ): Response<ItemsDetailResponse>
    /**
     * Not user-scoped: no userId is sent, and the reply is a hint list with a default cap of 20.
     */
    @GET("Search/Hints")
    suspend fun searchHints(
        @Query("SearchTerm") searchTerm: String,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @Query("Limit") limit: Int = 20
    ): Response<JellyfinSearchHintsResponse>

    /**
     * Same endpoint as findGlobalByTmdb but Movie-only and asking for UserData; the
     * AnyProviderIdEquals string is passed through exactly as the caller builds it.
     */
    @GET("Items")
    suspend fun getItemsForTmdbMatchByUserDataKey(
        @Query("AnyProviderIdEquals") anyProviderIdEquals: String,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie",
        @Query("Fields") fields: String = "Name,ProviderIds,UserData,Path,Type",
        @Query("Recursive") recursive: Boolean = true,
        @Query("Limit") limit: Int = 20
    ): Response<ItemsResponse>

    // Debug helpers
    @GET("Users/{userId}/Items")
    suspend fun debugGetItemByTmdb(
        @Path("userId") userId: String,
        @Query("TmdbId") tmdbId: Int,
        @Query("ParentId") parentId: String = "549b7f6916b87cf37a16a8213ecca16e",
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie",
        @Query("Recursive") recursive: Boolean = false,
        @Query("Limit") limit: Int = 50,
        @Query("Fields") fields: String = "Name,Path,ProviderIds,ProductionYear,Type,Overview,Genres,Studios,MediaStreams,People,PremiereDate,ImageTags,SortName,UserData"
    ): Response<ItemsResponse>

    /**
     * Identical to debugGetItemByTmdb except Recursive=true, so items nested below the default
     * parent also match. Both default ParentId to the same fixed id string.
     */
    @GET("Users/{userId}/Items")
    suspend fun debugByTmdbInLibrary(
        @Path("userId") userId: String,
        @Query("TmdbId") tmdbId: Int,
        @Query("ParentId") parentId: String = "549b7f6916b87cf37a16a8213ecca16e",
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie",
        @Query("Recursive") recursive: Boolean = true,
        @Query("Limit") limit: Int = 50,
        @Query("Fields") fields: String = "Name,Path,ProviderIds,ProductionYear,Type,Overview,Genres,Studios,MediaStreams,People,PremiereDate,ImageTags,SortName,UserData"
    ): Response<ItemsResponse>

    // Utility endpoints for matching
    @GET("Items")
    suspend fun findByTmdb(
        @Query("TmdbId") tmdbId: Int,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @Query("Limit") limit: Int = 1
    ): Response<ItemsResponse>

    /**
     * Queries the root Items path with no userId, and adds ParentId to Fields so callers can see
     * where each match sits.
     */
    @GET("Items")
    suspend fun findGlobalByTmdb(
        @Query("AnyProviderIdEquals") tmdbAnyProviderIdEquals: String,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @Query("Fields") fields: String = "Name,Path,ProviderIds,ParentId,Type",
        @Query("Recursive") recursive: Boolean = true,
        @Query("Limit") limit: Int = 20
    ): Response<ItemsResponse>

    /**
     * Despite the name, nothing TMDB-specific is sent: searchTerm goes as SearchTerm under the
     * given ParentId, so matching is by text.
     */
    @GET("Users/{userId}/Items")
    suspend fun findByTmdbIdInPath(
        @Path("userId") userId: String,
        @Query("SearchTerm") searchTerm: String,
        @Query("ParentId") parentId: String,
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie",
        @Query("Recursive") recursive: Boolean = true,
        @Query("Fields") fields: String = "Name,Path,ProviderIds",
        @Query("Limit") limit: Int = 20
    ): Response<ItemsResponse>

    /**
     * Same query as debugByTmdbInLibrary with Limit 20 and fewer Fields, so matches carry only
     * name, path, provider ids, year and type.
     */
    @GET("Users/{userId}/Items")
    suspend fun findByTmdbInLibrary(
        @Path("userId") userId: String,
        @Query("TmdbId") tmdbId: Int,
        @Query("ParentId") parentId: String = "549b7f6916b87cf37a16a8213ecca16e",
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie",
        @Query("Recursive") recursive: Boolean = true,
        @Query("Limit") limit: Int = 20,
        @Query("Fields") fields: String = "Name,Path,ProviderIds,ProductionYear,Type"
    ): Response<ItemsResponse>

    // Genres
    @GET("Genres")
    suspend fun getGenres(
        @Query("IncludeItemTypes") includeItemTypes: String = "Movie"
    ): Response<GenreResponse>

    @POST("Items/RemoteSearch/Movie")
    @JvmSuppressWildcards
    suspend fun remoteSearchMovieRaw(
        @Query("api_key") apiKey: String,
        @Body body: Map<String, Any?>
    ): Response<Map<String, Any?>>
}
