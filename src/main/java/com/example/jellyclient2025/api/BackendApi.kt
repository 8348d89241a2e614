/*
 * Declares the HTTP contract that Retrofit turns into a client for the backend, and every call is
 * a suspend function that has to run inside a coroutine. None of the paths starts with a slash, so
 * Retrofit resolves each one against the base URL the client was built with and keeps any path
 * segment that base URL has. Calls that return a parsed body type throw on a non-2xx status. Calls
 * that return Response hand back the status, so the caller decides what a failure means. Most list
 * queries take an optional userId, and Retrofit leaves a query parameter out of the URL entirely
 * when its value is null.
 */
package com.example.jellyclient2025.api

import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit creates the implementation at runtime, so every method needs an HTTP annotation and
 * every parameter a Retrofit parameter annotation. A Kotlin default value is filled in at the call
 * site before the call reaches Retrofit, so a default such as "week" or 20 is sent as a real query
 * value.
 */
interface BackendApi {

    /**
     * The return type is the body itself, so a non-2xx answer surfaces as an exception here rather
     * than as a null or empty UpdateInfo.
     */
    @GET("api/check-update")
    suspend fun checkForUpdate(): UpdateInfo

    // --- LISTE ---
    @GET("movies/all")
    suspend fun getMovies(
        @Query("year") year: Int? = null,
        @Query("sort") sort: String? = null,
        @Query("order") order: String? = null,
        @Query("userId") userId: String? = null
    ): MoviesResponse

    /**
     * Series lists parse into SeriesResponse, not MoviesResponse, so code that merges them with
     * the movie lists has to handle both wrapper types.
     */
    @GET("series/all")
    suspend fun getSeries(@Query("userId") userId: String? = null): SeriesResponse
    /**
     * The category lists from here to the 4K lists differ only in path and share one optional
     * userId. When it is null the URL carries no query string at all.
     */
    @GET("movies/anime")
    suspend fun getAnimeMovies(@Query("userId") userId: String? = null): MoviesResponse

    @GET("movies/christmas")
    suspend fun getChristmasMovies(@Query("userId") userId: String? = null): MoviesResponse

    @GET("movies/cine")
    suspend fun getCineMovies(@Query("userId") userId: String? = null): MoviesResponse

    @GET("movies/horror")
    suspend fun getHorrorMovies(@Query("userId") userId: String? = null): MoviesResponse

    @GET("movies/kids")
    suspend fun getKidsMovies(@Query("userId") userId: String? = null): MoviesResponse

    @GET("movies/magic")
    suspend fun getMagicMovies(@Query("userId") userId: String? = null): MoviesResponse

    @GET("movies/popular")
    suspend fun getPopularMovies(@Query("userId") userId: String? = null): MoviesResponse

    @GET("movies/superhero")
    suspend fun getSuperheroMovies(@Query("userId") userId: String? = null): MoviesResponse

    /**
     * The 4K lists use a "4k" segment under movies and series, while the 4K similar lookups below
     * use the prefixes movies_4k and series_4k. The two families therefore cannot share one path
     * pattern.
     */
    @GET("movies/4k")
    suspend fun getMovies4k(@Query("userId") userId: String? = null): MoviesResponse

    @GET("series/4k")
    suspend fun getSeries4k(@Query("userId") userId: String? = null): SeriesResponse

    // --- NETFLIX ---
    @GET("netflix/all")
    suspend fun getNetflixAll(@Query("userId") userId: String? = null): MoviesResponse

    /**
     * limit and offset have no default and are always sent. type, userId, isPlayed and hide3d are
     * left out when null, and Booleans are written as true or false in the query string.
     */
    @GET("newest/all")
    suspend fun getNewestPaged(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("type") type: String? = null,
        @Query("userId") userId: String? = null,
        @Query("isPlayed") isPlayed: Boolean? = null,
        @Query("hide3d") hide3d: Boolean? = null
    ): NewestResponse

    // --- DISNEY+ ---
    @GET("disney/all")
    suspend fun getDisneyplusAll(@Query("userId") userId: String? = null): MoviesResponse

    // --- AMAZON ---
    @GET("amazon/all")
    suspend fun getAmazonAll(@Query("userId") userId: String? = null): MoviesResponse

    // --- APPLE TV ---
    @GET("appletv/all")
    suspend fun getAppleTvAll(@Query("userId") userId: String? = null): MoviesResponse

    // --- SKY / CINEMA ---
    @GET("sky/all")
    suspend fun getSkyAll(@Query("userId") userId: String? = null): MoviesResponse

    // --- TRENDING ---
    @GET("trending/all")
    suspend fun getTrending(
        @Query("window") window: String = "week",
        @Query("userId") userId: String? = null
    ): MoviesResponse

    /**
     * window is a non-null String that defaults to "week", as in getTrending, so it is always sent
     * and callers cannot suppress it.
     */
    @GET("trending/series")
    suspend fun getTrendingSeries(
        @Query("window") window: String = "week",
        @Query("userId") userId: String? = null
    ): SeriesResponse


    // --- DETTAGLIO & RIPRODUZIONE ---

    @GET("items/detail/{jfId}")
    suspend fun getItemDetail(@Path("jfId") jfId: String): MovieItem

    /**
     * tmdbId goes into the path and is URL-encoded by Retrofit. is4k has no default, so every
     * caller must choose, and it is always sent.
     */
    @GET("series/details/{tmdbId}")
    suspend fun getSeriesFullDetails(
        @Path("tmdbId") tmdbId: String,
        @Query("is4k") is4k: Boolean
    ): SeriesFullDetailsResponse

    /**
     * The four similar lookups all key on jfId in the path. Movies and series each have a normal
     * and a 4K endpoint, so the caller must pick the one that matches the item it is showing.
     */
    @GET("movies/similar/{jfId}")
    suspend fun getSimilarMovies(@Path("jfId") jfId: String): MoviesResponse

    @GET("movies_4k/similar/{jfId}")
    suspend fun getSimilarMovies4k(@Path("jfId") jfId: String): MoviesResponse

    @GET("series/similar/{jfId}")
    suspend fun getSimilarSeries(@Path("jfId") jfId: String): SeriesResponse

    @GET("series_4k/similar/{jfId}")
    suspend fun getSimilarSeries4k(@Path("jfId") jfId: String): SeriesResponse

    // --- JELLYFIN USER DATA ---

    // Recupera il "Continua a vedere" calcolato dal server (Resume Hybrid); cb evita la cache
    @GET("movies/continue-watching")
    suspend fun getResumeHybrid(
        @Query("userId") userId: String,
        @Query("cb") cb: Long = System.currentTimeMillis()
    ): List<MovieItem>

    /**
     * Both this call and next-up expect a bare JSON array parsed straight into List<MovieItem>,
     * with no wrapper object, and both require userId.
     */
    @GET("movies/favorites-fast")
    suspend fun getFavoritesHybrid(@Query("userId") userId: String): List<MovieItem>

    @GET("movies/next-up-favorites")
    suspend fun getNextUpFavorites(@Query("userId") userId: String): List<MovieItem>

    /**
     * Returns the wrapped response (Response) instead of the body alone, so the caller can inspect the
     * status before reading the result.
     */
    @POST("api/favorites/toggle")
    suspend fun toggleFavoriteProxy(@Body request: FavoriteToggleRequest): Response<FavoriteToggleResponse>

    /**
     * The played update and the favorite sync share PlayedRequest and PlayedResponse but post to
     * different paths. Both return Response, so a rejected update arrives as a status instead of
     * an exception.
     */
    @POST("api/jellyfin/played")
    suspend fun updatePlayedStatus(@Body request: PlayedRequest): Response<PlayedResponse>

    @POST("api/favorites/mark-played")
    suspend fun syncFavoritePlayedStatus(@Body request: PlayedRequest): Response<PlayedResponse>

    /**
     * Unlike the category lists, userId here is non-null and always sent.
     */
    @GET("items/foryou")
    suspend fun getForYou(@Query("userId") userId: String): MoviesResponse

    // --- FEED ---

    @GET("api/user/feed")
    suspend fun getUserFeed(@Query("userId") userId: String): List<MovieItem>


    // Scarta un film
    @POST("api/feed/dismiss")
    suspend fun dismissFeedItem(@Body request: DismissFeedRequest): Response<DismissResponse>

    // Scarta tutto
    @POST("api/feed/dismiss-all")
    suspend fun dismissAllFeed(@Body request: DismissFeedRequest): Response<DismissResponse>

    // Forza aggiornamento feed
    @GET("api/feed/refresh")
    suspend fun refreshUserFeed(@Query("userId") userId: String): FeedRefreshResponse

    // Avvia la manutenzione (Start)
    @POST("api/user/maintenance/execute")
    suspend fun executeMaintenance(@Body request: MaintenanceRequest): Response<MaintenanceStartResponse>

    // Controlla lo stato (Polling)
    @GET("api/user/maintenance/status")
    suspend fun getMaintenanceStatus(@Query("userId") userId: String): MaintenanceStatusResponse


    /**
     * The name travels as a query value, so Retrofit URL-encodes spaces and reserved characters in
     * it.
     */
    @GET("api/actors")
    suspend fun getActorDetails(@Query("name") name: String): ActorBackendResponse

    // Ricerca con filtri (anche per attore, regista, studio)
    @GET("api/discover")
    suspend fun discoverItems(
        @Query("limit") limit: Int,
        @Query("offset") offset: Int,
        @Query("userId") userId: String? = null,
        @Query("type") type: String? = null,
        @Query("category") category: String? = null,
        @Query("genre") genre: String? = null,

        @Query("country") country: String? = null,
        @Query("year") year: Int? = null, // Anno singolo

        @Query("minYear") minYear: Int? = null,
        @Query("maxYear") maxYear: Int? = null,
        @Query("minRating") minRating: Float? = null,
        @Query("officialRating") officialRating: String? = null,
        @Query("videoRange") videoRange: String? = null,
        @Query("audioFormat") audioFormat: String? = null,
        @Query("videoCodec") videoCodec: String? = null,
        @Query("audioLanguage") audioLanguage: String? = null,
        @Query("actor") actor: String? = null,
        @Query("director") director: String? = null,
        @Query("studio") studio: String? = null,
        @Query("keywordId") keywordId: Int? = null,
        @Query("sortBy") sortBy: String? = "date_created",
        @Query("sortOrder") sortOrder: String? = "desc",
        @Query("searchQuery") searchQuery: String? = null,
        @Query("isPlayed") isPlayed: Boolean? = null
    ): NewestResponse

    /**
     * q is required. limit is sent as 20 when the caller omits it.
     */
    @GET("search")
    suspend fun search(
        @Query("q") q: String,
        @Query("limit") limit: Int = 20,
        @Query("userId") userId: String? = null
    ): BackendSearchResponse

    // Generi dal backend
    @GET("genres/all")
    suspend fun getAllGenres(): BackendGenreOuterResponse

    // Ottieni film per genere
    @GET("items/by-genre/{genreId}")
    suspend fun getItemsByGenre(
        @Path("genreId") genreId: String,
        @Query("filter") filter: String,
        @Query("year") year: String,
        @Query("rating") rating: String
    ): MoviesResponse

    // --- SETTINGS E PROXY ---

    // Recupera info account
    @GET("api/user/account")
    suspend fun getUserAccountInfo(
        @Query("userId") userId: String,
        @Query("token") token: String
    ): UserAccountResponse

    // Recupera Famiglia
    @GET("api/user/family")
    suspend fun getUserFamily(
        @Query("userId") userId: String,
        @Query("token") token: String
    ): List<String>

    // Recupera impostazioni Proxy
    @GET("api/user/proxy-settings")
    suspend fun getProxySettings(
        @Query("userId") userId: String,
        @Query("token") token: String
    ): ProxySettingsResponse

    // Salva impostazioni Proxy
    @POST("api/user/proxy-settings")
    suspend fun setProxySettings(
        @Body request: ProxyBodyRequest
    ): ProxySettingsResponse

    /**
     * videoId is placed in the path and URL-encoded, so a caller passes the raw id.
     */
    @GET("api/youtube-stream/{videoId}")
    suspend fun getYoutubeTrailerUrl(
        @Path("videoId") videoId: String
    ): YoutubeResponse

    /**
     * type and category are both non-null with no defaults, so every request carries them along
     * with the tmdbId path segment.
     */
    @GET("items/recommendations/{tmdbId}")
    suspend fun getRecommendations(
        @Path("tmdbId") tmdbId: String,
        @Query("type") type: String,
        @Query("category") category: String
    ): MoviesResponse


    // Controlla Disponibilità
    @GET("items/check-availability/{tmdbId}")
    suspend fun checkAvailability(
        @Path("tmdbId") tmdbId: String,
        @Query("type") type: String
    ): AvailabilityResponse

    // ==========================================
    // TELEMETRIA PLAYBACK SESSIONS (PROXY)
    // ==========================================
    @POST("api/playback/start")
    suspend fun reportPlaybackStart(@Body request: PlaybackStartRequest): Response<ResponseBody>

    /**
     * Progress and stop share PlaybackProgressBackendRequest, so a stop report carries the same
     * fields as a progress report. Like start, both return an unparsed ResponseBody wrapped in
     * Response, so callers read only the status and headers unless they consume the body
     * themselves.
     */
    @POST("api/playback/progress")
    suspend fun reportPlaybackProgress(@Body request: PlaybackProgressBackendRequest): Response<ResponseBody>

    @POST("api/playback/stop")
    suspend fun reportPlaybackStop(@Body request: PlaybackProgressBackendRequest): Response<ResponseBody>


    /**
     * collectionId is an Int and is written into the path as its decimal string.
     */
    @GET("items/collection/{collectionId}")
    suspend fun getMovieCollection(@Path("collectionId") collectionId: Int): MoviesResponse

    /**
     * Returns a GenericResponse wrapped in Response, so a failed upload shows up in the status and does
     * not surface as a parse error.
     */
    @POST("api/debug/report")
    suspend fun sendDebugReport(@Body request: DebugReportRequest): Response<GenericResponse>

    /**
     * Takes the same DeleteAccountRequest type as deleteAccount, so one request object fits both
     * calls. The Response wrapper lets a wrong password show up as a status code.
     */
    @POST("user/verify-password")
    suspend fun verifyPassword(@Body request: DeleteAccountRequest): Response<GenericResponse>

    /**
     * Uses a generic method annotation with hasBody = true because this call is a DELETE that
     * carries a JSON body. Every other DELETE-less call here is a plain GET or POST
     * helper, which is why this one differs.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "user/delete-account")
    suspend fun deleteAccount(@Body request: DeleteAccountRequest): Response<GenericResponse>

    /**
     * The ids travel in a JSON body through IdListRequest rather than as repeated query values, so
     * the list is not limited by URL length.
     */
    @POST("movies/byIds")
    suspend fun getMoviesByIds(@Body request: IdListRequest): MoviesResponse

    /**
     * Same body type as the movie lookup, but a different path and a SeriesResponse result, so
     * callers split their ids by kind before calling.
     */
    @POST("series/byIds")
    suspend fun getSeriesByIds(@Body request: IdListRequest): SeriesResponse


}
