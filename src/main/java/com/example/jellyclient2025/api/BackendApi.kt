package com.example.jellyclient2025.api

import retrofit2.Response as cg3
import retrofit2.http.Path as px2
import retrofit2.http.GET as q81
import retrofit2.http.Query as w93
import retrofit2.http.HTTP as wb1
import okhttp3.ResponseBody as wg4
import retrofit2.http.Body as wr
import retrofit2.http.POST as ys2

interface BackendApi {

    /**
     * Takes no user parameters, so it can be called before any login.
     */
    @q81("api/check-update")
    suspend fun checkForUpdate(): UpdateInfo

    // --- LISTE ---
    @q81("movies/all")
    suspend fun getMovies(
        @w93("year") year: Int? = null,
        @w93("sort") sort: String? = null,
        @w93("order") order: String? = null,
        @w93("userId") userId: String? = null
    ): MoviesResponse

    @q81("series/all")
    suspend fun getSeries(@w93("userId") userId: String? = null): SeriesResponse
    @q81("movies/anime")
    suspend fun getAnimeMovies(@w93("userId") userId: String? = null): MoviesResponse

    @q81("movies/christmas")
    suspend fun getChristmasMovies(@w93("userId") userId: String? = null): MoviesResponse

    @q81("movies/cine")
    suspend fun getCineMovies(@w93("userId") userId: String? = null): MoviesResponse

    @q81("movies/horror")
    suspend fun getHorrorMovies(@w93("userId") userId: String? = null): MoviesResponse

    @q81("movies/kids")
    suspend fun getKidsMovies(@w93("userId") userId: String? = null): MoviesResponse

    @q81("movies/magic")
    suspend fun getMagicMovies(@w93("userId") userId: String? = null): MoviesResponse

    @q81("movies/popular")
    suspend fun getPopularMovies(@w93("userId") userId: String? = null): MoviesResponse

    @q81("movies/superhero")
    suspend fun getSuperheroMovies(@w93("userId") userId: String? = null): MoviesResponse

    @q81("movies/4k")
    suspend fun getMovies4k(@w93("userId") userId: String? = null): MoviesResponse

    @q81("series/4k")
    suspend fun getSeries4k(@w93("userId") userId: String? = null): SeriesResponse

    // --- NETFLIX ---
    @q81("netflix/all")
    suspend fun getNetflixAll(@w93("userId") userId: String? = null): MoviesResponse

    /**
     * Paging is by limit and offset. The caller advances offset by the number of items already
     * received, for example limit 20 and offset 40 for the third page. The nullable filters are
     * left out of the query when null, so the server applies its own defaults.
     */
    @q81("newest/all")
    suspend fun getNewestPaged(
        @w93("limit") limit: Int,
        @w93("offset") offset: Int,
        @w93("type") type: String? = null,
        @w93("userId") userId: String? = null,
        @w93("isPlayed") isPlayed: Boolean? = null,
        @w93("hide3d") hide3d: Boolean? = null
    ): NewestResponse

    // --- DISNEY+ ---
    @q81("disney/all")
    suspend fun getDisneyplusAll(@w93("userId") userId: String? = null): MoviesResponse

    // --- AMAZON ---
    @q81("amazon/all")
    suspend fun getAmazonAll(@w93("userId") userId: String? = null): MoviesResponse

    // --- APPLE TV ---
    @q81("appletv/all")
    suspend fun getAppleTvAll(@w93("userId") userId: String? = null): MoviesResponse

    // --- SKY / CINEMA ---
    @q81("sky/all")
    suspend fun getSkyAll(@w93("userId") userId: String? = null): MoviesResponse

    // --- TRENDING ---
    @q81("trending/all")
    suspend fun getTrending(
        @w93("window") window: String = "week",
        @w93("userId") userId: String? = null
    ): MoviesResponse

    /**
     * window defaults to "week" the same way getTrending does. The result is parsed as
     * SeriesResponse rather than MoviesResponse.
     */
    @q81("trending/series")
    suspend fun getTrendingSeries(
        @w93("window") window: String = "week",
        @w93("userId") userId: String? = null
    ): SeriesResponse


    // --- DETTAGLIO & RIPRODUZIONE ---

    @q81("items/detail/{jfId}")
    suspend fun getItemDetail(@px2("jfId") jfId: String): MovieItem

    /**
     * is4k has no default, so the caller must always pick the standard or the 4K library
     * explicitly.
     */
    @q81("series/details/{tmdbId}")
    suspend fun getSeriesFullDetails(
        @px2("tmdbId") tmdbId: String,
        @w93("is4k") is4k: Boolean
    ): SeriesFullDetailsResponse

    /**
     * Each catalogue has its own 4K variant path, such as movies_4k and series_4k. A jfId from one
     * library is only looked up in the path chosen by the caller.
     */
    @q81("movies/similar/{jfId}")
    suspend fun getSimilarMovies(@px2("jfId") jfId: String): MoviesResponse

    @q81("movies_4k/similar/{jfId}")
    suspend fun getSimilarMovies4k(@px2("jfId") jfId: String): MoviesResponse

    @q81("series/similar/{jfId}")
    suspend fun getSimilarSeries(@px2("jfId") jfId: String): SeriesResponse

    @q81("series_4k/similar/{jfId}")
    suspend fun getSimilarSeries4k(@px2("jfId") jfId: String): SeriesResponse

    // --- JELLYFIN USER DATA ---

    // Recupera il "Continua a vedere" calcolato dal server (Resume Hybrid); cb evita la cache
    @q81("movies/continue-watching")
    suspend fun getResumeHybrid(
        @w93("userId") userId: String,
        @w93("cb") cb: Long = System.currentTimeMillis()
    ): List<MovieItem>

    /**
     * userId is required here and in the other user-data calls, while the catalogue lists keep it
     * optional.
     */
    @q81("movies/favorites-fast")
    suspend fun getFavoritesHybrid(@w93("userId") userId: String): List<MovieItem>

    @q81("movies/next-up-favorites")
    suspend fun getNextUpFavorites(@w93("userId") userId: String): List<MovieItem>

    /**
     * Returns the wrapped response (cg3) instead of the body alone, so the caller can inspect the
     * status before reading the result.
     */
    @ys2("api/favorites/toggle")
    suspend fun toggleFavoriteProxy(@wr request: FavoriteToggleRequest): cg3<FavoriteToggleResponse>

    /**
     * Takes the same PlayedRequest body as syncFavoritePlayedStatus but posts to a different path.
     * Callers pick the endpoint, not the payload shape.
     */
    @ys2("api/jellyfin/played")
    suspend fun updatePlayedStatus(@wr request: PlayedRequest): cg3<PlayedResponse>

    @ys2("api/favorites/mark-played")
    suspend fun syncFavoritePlayedStatus(@wr request: PlayedRequest): cg3<PlayedResponse>

    @q81("items/foryou")
    suspend fun getForYou(@w93("userId") userId: String): MoviesResponse

    // --- FEED ---

    @q81("api/user/feed")
    suspend fun getUserFeed(@w93("userId") userId: String): List<MovieItem>


    // 2. Scarta un film
    @ys2("api/feed/dismiss")
    suspend fun dismissFeedItem(@wr request: DismissFeedRequest): cg3<DismissResponse>

    // 3. Scarta tutto
    @ys2("api/feed/dismiss-all")
    suspend fun dismissAllFeed(@wr request: DismissFeedRequest): cg3<DismissResponse>

    // 4. Forza aggiornamento feed
    @q81("api/feed/refresh")
    suspend fun refreshUserFeed(@w93("userId") userId: String): FeedRefreshResponse

    // 3. Avvia la manutenzione (Start)
    @ys2("api/user/maintenance/execute")
    suspend fun executeMaintenance(@wr request: MaintenanceRequest): cg3<MaintenanceStartResponse>

    // 4. Controlla lo stato (Polling)
    @q81("api/user/maintenance/status")
    suspend fun getMaintenanceStatus(@w93("userId") userId: String): MaintenanceStatusResponse


    /**
     * The actor is looked up by name, not by id. The name is sent as a query value, so two people
     * with the same name cannot be told apart by this call.
     */
    @q81("api/actors")
    suspend fun getActorDetails(@w93("name") name: String): ActorBackendResponse

    // Ricerca con filtri (anche per attore, regista, studio)
    @q81("api/discover")
    suspend fun discoverItems(
        @w93("limit") limit: Int,
        @w93("offset") offset: Int,
        @w93("userId") userId: String? = null,
        @w93("type") type: String? = null,
        @w93("category") category: String? = null,
        @w93("genre") genre: String? = null,

        @w93("country") country: String? = null,
        @w93("year") year: Int? = null, // Anno singolo

        @w93("minYear") minYear: Int? = null,
        @w93("maxYear") maxYear: Int? = null,
        @w93("minRating") minRating: Float? = null,
        @w93("officialRating") officialRating: String? = null,
        @w93("videoRange") videoRange: String? = null,
        @w93("audioFormat") audioFormat: String? = null,
        @w93("videoCodec") videoCodec: String? = null,
        @w93("audioLanguage") audioLanguage: String? = null,
        @w93("actor") actor: String? = null,
        @w93("director") director: String? = null,
        @w93("studio") studio: String? = null,
        @w93("keywordId") keywordId: Int? = null,
        @w93("sortBy") sortBy: String? = "date_created",
        @w93("sortOrder") sortOrder: String? = "desc",
        @w93("searchQuery") searchQuery: String? = null,
        @w93("isPlayed") isPlayed: Boolean? = null
    ): NewestResponse

    /**
     * limit defaults to 20 results when the caller does not pass one.
     */
    @q81("search")
    suspend fun search(
        @w93("q") q: String,
        @w93("limit") limit: Int = 20,
        @w93("userId") userId: String? = null
    ): BackendSearchResponse

    // Generi dal backend
    @q81("genres/all")
    suspend fun getAllGenres(): BackendGenreOuterResponse

    // Ottieni film per genere
    @q81("items/by-genre/{genreId}")
    suspend fun getItemsByGenre(
        @px2("genreId") genreId: String,
        @w93("filter") filter: String,
        @w93("year") year: String,
        @w93("rating") rating: String
    ): MoviesResponse

    // --- SETTINGS E PROXY ---

    // 1. Recupera info account
    @q81("api/user/account")
    suspend fun getUserAccountInfo(
        @w93("userId") userId: String,
        @w93("token") token: String
    ): UserAccountResponse

    // 2. Recupera Famiglia
    @q81("api/user/family")
    suspend fun getUserFamily(
        @w93("userId") userId: String,
        @w93("token") token: String
    ): List<String>

    // 3. Recupera impostazioni Proxy
    @q81("api/user/proxy-settings")
    suspend fun getProxySettings(
        @w93("userId") userId: String,
        @w93("token") token: String
    ): ProxySettingsResponse

    // 4. Salva impostazioni Proxy
    @ys2("api/user/proxy-settings")
    suspend fun setProxySettings(
        @wr request: ProxyBodyRequest
    ): ProxySettingsResponse

    /**
     * Returns only the resolved stream data for one video id. Nothing about the user is sent.
     */
    @q81("api/youtube-stream/{videoId}")
    suspend fun getYoutubeTrailerUrl(
        @px2("videoId") videoId: String
    ): YoutubeResponse

    /**
     * type and category are required here, unlike most list calls, which take only an optional
     * userId.
     */
    @q81("items/recommendations/{tmdbId}")
    suspend fun getRecommendations(
        @px2("tmdbId") tmdbId: String,
        @w93("type") type: String,
        @w93("category") category: String
    ): MoviesResponse


    // 3. Controlla Disponibilità
    @q81("items/check-availability/{tmdbId}")
    suspend fun checkAvailability(
        @px2("tmdbId") tmdbId: String,
        @w93("type") type: String
    ): AvailabilityResponse

    // ==========================================
    // 5. TELEMETRIA PLAYBACK SESSIONS (PROXY)
    // ==========================================
    @ys2("api/playback/start")
    suspend fun reportPlaybackStart(@wr request: PlaybackStartRequest): cg3<wg4>

    /**
     * Progress and stop share one request type. Only the path tells the server whether the session
     * is still running.
     */
    @ys2("api/playback/progress")
    suspend fun reportPlaybackProgress(@wr request: PlaybackProgressBackendRequest): cg3<wg4>

    @ys2("api/playback/stop")
    suspend fun reportPlaybackStop(@wr request: PlaybackProgressBackendRequest): cg3<wg4>


    /**
     * collectionId is an Int, unlike the String ids used elsewhere.
     */
    @q81("items/collection/{collectionId}")
    suspend fun getMovieCollection(@px2("collectionId") collectionId: Int): MoviesResponse

    /**
     * Returns a GenericResponse wrapped in cg3, so a failed upload shows up in the status and does
     * not surface as a parse error.
     */
    @ys2("api/debug/report")
    suspend fun sendDebugReport(@wr request: DebugReportRequest): cg3<GenericResponse>

    /**
     * Reuses DeleteAccountRequest as its body, so checking the password and deleting the account
     * send the same fields.
     */
    @ys2("user/verify-password")
    suspend fun verifyPassword(@wr request: DeleteAccountRequest): cg3<GenericResponse>

    /**
     * Uses a generic method annotation with hasBody = true because this call is a DELETE that
     * carries a JSON body. Every other DELETE-less call here is a plain GET (q81) or POST (ys2)
     * helper, which is why this one differs.
     */
    @wb1(hasBody = true, method = "DELETE", path = "user/delete-account")
    suspend fun deleteAccount(@wr request: DeleteAccountRequest): cg3<GenericResponse>

    /**
     * Uses POST so the id list travels in the body rather than the query string, which keeps long
     * lists from growing the URL.
     */
    @ys2("movies/byIds")
    suspend fun getMoviesByIds(@wr request: IdListRequest): MoviesResponse

    @ys2("series/byIds")
    suspend fun getSeriesByIds(@wr request: IdListRequest): SeriesResponse


}
