package com.example.jellyclient2025.api

import retrofit2.Response as cg3
import retrofit2.http.DELETE as od0
import retrofit2.http.Header as pc1
import retrofit2.http.Path as px2
import retrofit2.http.GET as q81
import retrofit2.http.Query as w93
import okhttp3.ResponseBody as wg4
import retrofit2.http.Body as wr
import retrofit2.http.POST as ys2

interface JellyfinApi {
    @q81("System/Info")
    suspend fun getSystemInfo(): cg3<SystemInfoResponse>

    @ys2("Users/AuthenticateByName")
    suspend fun authenticateByName(@wr request: LoginRequest): cg3<LoginResponse>

    /**
     * This shares its path with getAllUserItems and others. The methods differ only by which query
     * parameters they send.
     */
    @q81("Users/{userId}/Items")
    suspend fun getItemsByParent(
        @px2("userId") userId: String,
        @w93("ParentId") parentId: String,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @w93("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear,PremiereDate,DateCreated",
        @w93("Limit") limit: Int = 100
    ): cg3<ItemsResponse>

    /**
     * No ParentId and no Recursive value are sent. The server's default decides how deep the
     * listing goes.
     */
    @q81("Users/{userId}/Items")
    suspend fun getAllUserItems(
        @px2("userId") userId: String,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @w93("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear,PremiereDate,DateCreated",
        @w93("Limit") limit: Int = 100
    ): cg3<ItemsResponse>

    /**
     * Both userId and seasonId are query parameters, so every call is scoped to one season.
     */
    @q81("Shows/{seriesId}/Episodes")
    suspend fun getEpisodes(
        @px2("seriesId") seriesId: String,
        @w93("userId") userId: String,
        @w93("seasonId") seasonId: String,
        @w93("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear"
    ): cg3<ItemsResponse>

    // ── User Data / Playback ──────────────────────────────────────────────────
    @ys2("Users/{userId}/PlayedItems/{itemId}")
    suspend fun markAsPlayed(
        @px2("userId") userId: String,
        @px2("itemId") itemId: String
    ): cg3<wg4>

    @od0("Users/{userId}/PlayedItems/{itemId}")
    suspend fun unmarkAsPlayed(
        @px2("userId") userId: String,
        @px2("itemId") itemId: String
    ): cg3<wg4>

    /**
     * All three session reports share PlaybackProgressRequest. The server tells start, progress
     * and stop apart only by the path.
     */
    @ys2("Sessions/Playing")
    suspend fun reportPlaybackStart(
        @wr request: PlaybackProgressRequest
    ): cg3<wg4>

    @ys2("Sessions/Playing/Progress")
    suspend fun reportPlaybackProgress(
        @wr request: PlaybackProgressRequest
    ): cg3<wg4>

    @ys2("Sessions/Playing/Stopped")
    suspend fun reportPlaybackStopped(
        @wr request: PlaybackProgressRequest
    ): cg3<wg4>

    /**
     * This writes user data for one item directly and returns the resulting UserData. It takes the
     * same request type as the session reports.
     */
    @ys2("Users/{userId}/Items/{itemId}/UserData")
    suspend fun updateUserDataDirect(
        @px2("userId") userId: String,
        @px2("itemId") itemId: String,
        @wr request: PlaybackProgressRequest
    ): cg3<UserData>

    // ── Favorites ────────────────────────────────────────────────────────────
    @ys2("Users/{userId}/FavoriteItems/{itemId}")
    suspend fun addFavorite(
        @px2("userId") userId: String,
        @px2("itemId") itemId: String
    ): cg3<wg4>

    @od0("Users/{userId}/FavoriteItems/{itemId}")
    suspend fun removeFavorite(
        @px2("userId") userId: String,
        @px2("itemId") itemId: String
    ): cg3<wg4>

    /**
     * IsFavorite defaults to true. Passing false turns this into a listing of non-favorite items
     * on the same path.
     */
    @q81("Users/{userId}/Items")
    suspend fun getUserFavorites(
        @px2("userId") userId: String,
        @w93("IsFavorite") isFavorite: Boolean = true,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @w93("Recursive") recursive: Boolean = true,
        @w93("ExcludeItemTypes") excludeItemTypes: String = "Folder",
        @w93("Limit") limit: Int = 200,
        @w93("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear,PremiereDate,DateCreated"
    ): cg3<ItemsResponse>

    // ── Media Segments ────────────────────────────────────────────────────────
    @q81("MediaSegments/{itemId}")
    suspend fun getMediaSegments(
        @px2("itemId") itemId: String,
        @w93("includeSegmentTypes") includeSegmentTypes: String = "Intro"
    ): cg3<MediaSegmentResponse>

    // ── Search & Metadata ────────────────────────────────────────────────────
    @q81("Users/{userId}/Items")
    suspend fun searchItems(
        @px2("userId") userId: String,
        @w93("SearchTerm") searchTerm: String,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @w93("Recursive") recursive: Boolean = true,
        @w93("ExcludeItemTypes") excludeItemTypes: String = "Folder",
        @w93("Limit") limit: Int = 100,
        @w93("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear,PremiereDate,DateCreated"
    ): cg3<ItemsResponse>

    /**
     * This requests items with only the Genres field, capped at 500. Genres from items beyond the
     * limit are not seen.
     */
    @q81("Users/{userId}/Items")
    suspend fun getGenresFromJellyfin(
        @px2("userId") userId: String,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @w93("Fields") fields: String = "Genres",
        @w93("Recursive") recursive: Boolean = true,
        @w93("Limit") limit: Int = 500
    ): cg3<ItemsDetailResponse>

    // ── User ──────────────────────────────────────────────────────────────────
    @q81("Users/{userId}/Views")
    suspend fun getUserViews(@px2("userId") userId: String): cg3<ItemsResponse>

    /**
     * Unlike the other calls, this one takes the token as an explicit "X-Emby-Token" header. The
     * user is resolved from that token, so no userId is needed in the path.
     */
    @q81("Users/Me")
    suspend fun getCurrentUser(@pc1("X-Emby-Token") token: String): cg3<JellyfinUser>

    // Resume / Recommended
    @q81("Users/{userId}/Items/Resume")
    suspend fun getResumeItems(
        @px2("userId") userId: String,
        @w93("Limit") limit: Int = 20,
        @w93("Fields") fields: String = "UserData,SeriesId,SeriesName,DateLastSaved,SeasonId,ParentId",
        @w93("SortBy") sortBy: String = "DateLastSaved",
        @w93("SortOrder") sortOrder: String = "Descending",
        @w93("Recursive") recursive: Boolean = true
    ): cg3<ItemsResponse>

    /**
     * SortBy "Random" gives a different set on each call. Limit is 10 by default, and UserData is
     * not requested.
     */
    @q81("Users/{userId}/Items")
    suspend fun getRandomRecommended(
        @px2("userId") userId: String,
        @w93("SortBy") sortBy: String = "Random",
        @w93("Recursive") recursive: Boolean = true,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @w93("Limit") limit: Int = 10,
        @w93("Fields") fields: String = "Overview,ProviderIds,Path,ProductionYear"
    ): cg3<ItemsResponse>


    /**
     * Fields omits PremiereDate and DateCreated, unlike the item listings.
     */
    @q81("Shows/{seriesId}/Seasons")
    suspend fun getSeasons(
        @px2("seriesId") seriesId: String,
        @w93("userId") userId: String,
        @w93("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear"
    ): cg3<ItemsResponse>
    @q81("Users/{userId}/Items/{itemId}")
    suspend fun getItemDetails(
        @px2("userId") userId: String,
        @px2("itemId") itemId: String,
        @w93("Fields") fields: String = "Overview,Genres,RunTimeTicks,Studios,People,ProviderIds,ProductionYear,CommunityRating,OfficialRating,Taglines,MediaSources,BackdropImageTags,UserData"
    ): cg3<JellyfinItemDetailFull>
    /**
     * "Ids" accepts a comma-separated list. The response type is ItemsDetailResponse, not
     * ItemsResponse, unlike the other "Users/{userId}/Items" calls.
     */
    @q81("Users/{userId}/Items")
    suspend fun getItemById(
        @px2("userId") userId: String,
        @w93("Ids") ids: String,
        @w93("Fields") fields: String = "Overview,UserData,ProviderIds,Path,ProductionYear,RunTimeTicks"
    ): cg3<ItemsDetailResponse>
    @q81("Search/Hints")
    suspend fun searchHints(
        @w93("SearchTerm") searchTerm: String,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @w93("Limit") limit: Int = 20
    ): cg3<JellyfinSearchHintsResponse>

    /**
     * AnyProviderIdEquals takes a provider-qualified id string built by the caller. This queries
     * "Items" with no userId in the path, so results are not scoped to a user route.
     */
    @q81("Items")
    suspend fun getItemsForTmdbMatchByUserDataKey(
        @w93("AnyProviderIdEquals") anyProviderIdEquals: String,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie",
        @w93("Fields") fields: String = "Name,ProviderIds,UserData,Path,Type",
        @w93("Recursive") recursive: Boolean = true,
        @w93("Limit") limit: Int = 20
    ): cg3<ItemsResponse>

    // Debug helpers
    @q81("Users/{userId}/Items")
    suspend fun debugGetItemByTmdb(
        @px2("userId") userId: String,
        @w93("TmdbId") tmdbId: Int,
        @w93("ParentId") parentId: String = "549b7f6916b87cf37a16a8213ecca16e",
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie",
        @w93("Recursive") recursive: Boolean = false,
        @w93("Limit") limit: Int = 50,
        @w93("Fields") fields: String = "Name,Path,ProviderIds,ProductionYear,Type,Overview,Genres,Studios,MediaStreams,People,PremiereDate,ImageTags,SortName,UserData"
    ): cg3<ItemsResponse>

    /**
     * This is the same query as debugGetItemByTmdb except that Recursive is true. Matches nested
     * below the ParentId folder are found here but missed there.
     */
    @q81("Users/{userId}/Items")
    suspend fun debugByTmdbInLibrary(
        @px2("userId") userId: String,
        @w93("TmdbId") tmdbId: Int,
        @w93("ParentId") parentId: String = "549b7f6916b87cf37a16a8213ecca16e",
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie",
        @w93("Recursive") recursive: Boolean = true,
        @w93("Limit") limit: Int = 50,
        @w93("Fields") fields: String = "Name,Path,ProviderIds,ProductionYear,Type,Overview,Genres,Studios,MediaStreams,People,PremiereDate,ImageTags,SortName,UserData"
    ): cg3<ItemsResponse>

    // Utility endpoints for matching
    @q81("Items")
    suspend fun findByTmdb(
        @w93("TmdbId") tmdbId: Int,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @w93("Limit") limit: Int = 1
    ): cg3<ItemsResponse>

    /**
     * This is the same query shape as getItemsForTmdbMatchByUserDataKey. It adds ParentId to
     * Fields and widens the default types to Movie and Series.
     */
    @q81("Items")
    suspend fun findGlobalByTmdb(
        @w93("AnyProviderIdEquals") tmdbAnyProviderIdEquals: String,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie,Series",
        @w93("Fields") fields: String = "Name,Path,ProviderIds,ParentId,Type",
        @w93("Recursive") recursive: Boolean = true,
        @w93("Limit") limit: Int = 20
    ): cg3<ItemsResponse>

    @q81("Users/{userId}/Items")
    suspend fun findByTmdbIdInPath(
        @px2("userId") userId: String,
        @w93("SearchTerm") searchTerm: String,
        @w93("ParentId") parentId: String,
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie",
        @w93("Recursive") recursive: Boolean = true,
        @w93("Fields") fields: String = "Name,Path,ProviderIds",
        @w93("Limit") limit: Int = 20
    ): cg3<ItemsResponse>

    /**
     * With Recursive true, this searches the whole subtree under the fixed default ParentId. The
     * ParentId default must be changed if the library id differs.
     */
    @q81("Users/{userId}/Items")
    suspend fun findByTmdbInLibrary(
        @px2("userId") userId: String,
        @w93("TmdbId") tmdbId: Int,
        @w93("ParentId") parentId: String = "549b7f6916b87cf37a16a8213ecca16e",
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie",
        @w93("Recursive") recursive: Boolean = true,
        @w93("Limit") limit: Int = 20,
        @w93("Fields") fields: String = "Name,Path,ProviderIds,ProductionYear,Type"
    ): cg3<ItemsResponse>

    // Genres
    @q81("Genres")
    suspend fun getGenres(
        @w93("IncludeItemTypes") includeItemTypes: String = "Movie"
    ): cg3<GenreResponse>

    /**
     * Sends the key as the "api_key" query value instead of a header. The body and the reply stay
     * untyped maps, so field names are not checked at compile time.
     */
    @ys2("Items/RemoteSearch/Movie")
    @JvmSuppressWildcards
    suspend fun remoteSearchMovieRaw(
        @w93("api_key") apiKey: String,
        @wr body: Map<String, Any?>
    ): cg3<Map<String, Any?>>
}
