/*
 * Runs every BackendApi call against a BackendStub that reads titles, sign-ins and per-user state
 * from a JellyfinStub built from stubs/library.json. A JellyfinApi client on the same JellyfinStub
 * sets up state, such as favourites or played marks, and reads back what backend calls wrote.
 * JUnit builds a new instance for each test, so every test gets fresh servers, and stop shuts both
 * down afterwards.
 */
import com.example.jellyclient2025.api.*
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import retrofit2.HttpException

class BackendApiTest {
    private val jellyfin = JellyfinStub("stubs/library.json")
    private val stub = BackendStub(jellyfin)
    private val be = api<BackendApi>(stub.url)
    private val jf = api<JellyfinApi>(jellyfin.url)

    @AfterEach fun stop() { stub.server.shutdown(); jellyfin.server.shutdown() }
    private fun ids(list: List<MovieItem>?) = list!!.joinToString(",") { it.jfId!! }
    /**
     * Calls that return a bare body throw HttpException on a non-2xx reply under Retrofit, so this
     * turns the failure into its code; any success reads as 200, even a 204.
     */
    private suspend fun status(call: suspend () -> Any?) = try { call(); 200 } catch (e: HttpException) { e.code() }
    /**
     * Signs user in with the password the test data pairs with it, user plus "pw", and returns the
     * token that the account calls check.
     */
    private suspend fun token(user: String) = jf.authenticateByName(LoginRequest(user, "${user}pw")).body()!!.accessToken!!

    @Test fun updateCheck() = job { assertEquals("2.1.0", be.checkForUpdate().version) }

    @Test fun moviesAndSeries() = job {
        assertEquals("m2,m3,m1,m4,m5", ids(be.getMovies(sort = "year", order = "desc").movies))
        assertEquals("m3", ids(be.getMovies(year = 2001).movies))
        assertEquals("s1,s2", ids(be.getSeries().series))
    }

    @Test fun themedLists() = job {
        val lists = listOf(be.getAnimeMovies(), be.getChristmasMovies(), be.getCineMovies(), be.getHorrorMovies(),
            be.getKidsMovies(), be.getMagicMovies(), be.getPopularMovies(), be.getSuperheroMovies()).map { ids(it.movies) }
        assertEquals(listOf("m3", "m4", "m1", "m5", "m3,m4", "m3", "m1", "m2"), lists)
    }

    @Test fun fourK() = job {
        assertEquals("k1,k2", ids(be.getMovies4k().movies))
        assertEquals("x1,x2", ids(be.getSeries4k().series))
    }

    @Test fun platforms() = job {
        val lists = listOf(be.getNetflixAll(), be.getDisneyplusAll(), be.getAmazonAll(), be.getAppleTvAll(), be.getSkyAll())
        assertEquals(listOf("m1,s1", "m3", "m2", "m4", "m5"), lists.map { ids(it.movies) })
    }

    @Test fun trending() = job {
        assertEquals("m1,m2,s1", ids(be.getTrending().movies))
        assertEquals("m1", ids(be.getTrending("day").movies))
        assertEquals("s1", ids(be.getTrendingSeries().series))
    }

    @Test fun newest() = job {
        // Pages of three at offsets 0, 3 and 6 over seven titles in newest-first order, so the
        // last page holds only m1.
        val pages = listOf(0, 3, 6).map { ids(be.getNewestPaged(3, it).items) }
        // lastUrl drains every request so far and keeps the last one, from offset 6; only limit
        // and offset appear, so the unset filters send nothing.
        assertEquals(setOf("limit", "offset"), lastUrl(stub.server).queryParameterNames)
        assertEquals(listOf("s2,s1,m3", "m5,m2,m4", "m1"), pages)
        assertEquals("m3,m5,m4,m1", ids(be.getNewestPaged(9, 0, type = "Movie", hide3d = true).items))
        jf.markAsPlayed("u1", "m4")
        assertEquals("m4", ids(be.getNewestPaged(9, 0, userId = "u1", isPlayed = true).items))
    }

    @Test fun details() = job {
        assertEquals("The Matrix", be.getItemDetail("m1").title)
        assertEquals(404, status { be.getItemDetail("nope") })
        // Series 1396 exists in both the standard and the 4K library; is4k chooses which one, and
        // x1 is the 4K copy.
        val standard = be.getSeriesFullDetails("1396", is4k = false)
        assertEquals(listOf("s1a" to "e1,e2", "s1b" to "e3"), standard.seasons!!.map { it.jfId to ids(it.episodes) })
        assertEquals("x1", be.getSeriesFullDetails("1396", is4k = true).series!!.jfId)
    }

    @Test fun similar() = job {
        assertEquals("m2", ids(be.getSimilarMovies("m1").movies))
        assertEquals("k2", ids(be.getSimilarMovies4k("k1").movies))
        // k1 is only in the 4K library, so the standard similar-movies lookup finds no title and
        // answers 404.
        assertEquals(404, status { be.getSimilarMovies("k1") })
        assertEquals("s2", ids(be.getSimilarSeries("s1").series))
        assertEquals("x2", ids(be.getSimilarSeries4k("x1").series))
    }

    @Test fun userLists() = job {
        for (id in listOf("m1", "s1")) jf.addFavorite("u1", id)
        jf.markAsPlayed("u1", "e1")
        jf.updateUserDataDirect("u1", "m2", PlaybackProgressRequest("m2", 5))
        // Only m2 has a position, set directly to 5 ticks; e1 is merely marked played, and m1 and
        // s1 are favourites.
        assertEquals("m2", ids(be.getResumeHybrid("u1")))
        assertEquals("m1,s1", ids(be.getFavoritesHybrid("u1")))
        // s1 is the only favourite series and its episode e1 is played, so the first unplayed
        // episode, e2, is next.
        assertEquals("e2", ids(be.getNextUpFavorites("u1")))
    }

    @Test fun favouriteToggle() = job {
        assertEquals(true, be.toggleFavoriteProxy(FavoriteToggleRequest("u1", "m3")).body()!!.isFavorite)
        assertEquals("m3", ids(be.getFavoritesHybrid("u1")))
        assertEquals(false, be.toggleFavoriteProxy(FavoriteToggleRequest("u1", "m3")).body()!!.isFavorite)
    }

    @Test fun played() = job {
        assertEquals(true, be.updatePlayedStatus(PlayedRequest("u1", "m1", true)).body()!!.isPlayed)
        assertEquals(true, jf.getItemDetails("u1", "m1").body()!!.userData!!.played)
        be.syncFavoritePlayedStatus(PlayedRequest("u1", "m1", false))
        assertEquals(false, jf.getItemDetails("u1", "m1").body()!!.userData!!.played)
    }

    @Test fun feed() = job {
        jf.addFavorite("u1", "m1")
        // m2 is an unfavoured, unplayed movie sharing a genre with the favourite m1, so it is the
        // only suggestion.
        assertEquals("m2", ids(be.getForYou("u1").movies))
        be.dismissFeedItem(DismissFeedRequest("u1", "s2"))
        // The feed is the newest-first list without the dismissed s2, so six titles remain;
        // dismissing all of them reports 6 and leaves a refresh count of 0.
        assertEquals("s1,m3,m5,m2,m4,m1", ids(be.getUserFeed("u1")))
        assertEquals(6, be.dismissAllFeed(DismissFeedRequest("u1")).body()!!.dismissed)
        assertEquals(0, be.refreshUserFeed("u1").count)
    }

    @Test fun maintenance() = job {
        assertEquals("running", be.executeMaintenance(MaintenanceRequest("u1")).body()!!.status)
        // execute starts a countdown of two: the first two status calls report running and use it
        // up, and the third reports done.
        assertEquals(listOf("running", "running", "done"), List(3) { be.getMaintenanceStatus("u1").status })
    }

    @Test fun actor() = job {
        val actor = be.getActorDetails("Keanu Reeves")
        assertEquals("p1" to "m1,m2", actor.id to ids(actor.items))
        assertEquals(404, status { be.getActorDetails("Nobody") })
    }

    @Test fun discover() = job {
        val found = be.discoverItems(1, 1, searchQuery = "matrix", actor = "Keanu Reeves", minYear = 1990, maxYear = 2005)
        // Two titles match the filters, but the page skips one and keeps one, so items holds m1
        // while total still counts both.
        assertEquals("m1" to 2, ids(found.items) to found.total)
        assertEquals("m1", ids(be.discoverItems(9, 0, director = "Lana Wachowski", studio = "Warner Bros.").items))
        assertEquals("m5,m1,m3", ids(be.discoverItems(9, 0, type = "movie", minRating = 8f, sortBy = "year", sortOrder = "asc").items))
    }

    @Test fun search() = job {
        assertEquals("m1,m2", ids(be.search("matrix").results))
        // search was given only a query, yet the request carries limit=20.
        assertEquals("20", lastUrl(stub.server).queryParameter("limit"))
    }

    @Test fun genres() = job {
        assertEquals(listOf("Action", "Animation", "Comedy"), be.getAllGenres().genres!!.take(3))
        assertEquals("m1,m2", ids(be.getItemsByGenre("Action", "movie", "", "7").movies))
    }

    @Test fun account() = job {
        val token = token("alice")
        assertEquals("alice", be.getUserAccountInfo("u1", token).name)
        assertEquals(listOf("bob"), be.getUserFamily("u1", token))
        be.setProxySettings(ProxyBodyRequest("u1", token, true, "proxy:3128"))
        assertEquals("proxy:3128", be.getProxySettings("u1", token).url)
        // bob's token does not belong to u1, so the proxy settings are refused with 401.
        assertEquals(401, status { be.getProxySettings("u1", token("bob")) })
    }

    @Test fun trailer() = job {
        assertEquals("The Matrix", be.getYoutubeTrailerUrl("vKQi3bBA1y8").title)
        assertEquals(404, status { be.getYoutubeTrailerUrl("unknown") })
    }

    @Test fun recommendationsAndAvailability() = job {
        assertEquals("m2", ids(be.getRecommendations("603", "movie", "amazon").movies))
        assertEquals("m3", be.checkAvailability("129", "movie").jfId)
        assertEquals(false, be.checkAvailability("129", "series").available)
    }

    @Test fun playbackTelemetry() = job {
        be.reportPlaybackStart(PlaybackStartRequest("u1", "m5"))
        be.reportPlaybackProgress(PlaybackProgressBackendRequest("u1", "m5", 100))
        be.reportPlaybackStop(PlaybackProgressBackendRequest("u1", "m5", 200))
        // start sends no position, progress sends 100 and stop sends 200, so the last report wins
        // and the saved position is 200.
        assertEquals(listOf(200L), be.getResumeHybrid("u1").map { it.positionTicks })
    }

    @Test fun collection() = job { assertEquals("m1,m2", ids(be.getMovieCollection(2344).movies)) }

    @Test fun debugReport() = job {
        assertEquals(true, be.sendDebugReport(DebugReportRequest("u1", "crash")).body()!!.success)
        assertEquals("crash", stub.reports.single().s("message"))
    }

    @Test fun accountRemoval() = job {
        // verifyPassword returns a Response, so a 401 is read from code() rather than thrown;
        // bob's password does not match u1.
        assertEquals(401, be.verifyPassword(DeleteAccountRequest("u1", "bobpw")).code())
        assertEquals(true, be.verifyPassword(DeleteAccountRequest("u1", "alicepw")).body()!!.success)
        assertEquals(true, be.deleteAccount(DeleteAccountRequest("u1", "alicepw")).body()!!.success)
        assertEquals(401, jf.authenticateByName(LoginRequest("alice", "alicepw")).code())
    }

    @Test fun byIds() = job {
        // Results follow the library's order, not the request's, and the series call drops the
        // movie m1 it was asked for.
        assertEquals("m1,m5", ids(be.getMoviesByIds(IdListRequest(listOf("m5", "m1"))).movies))
        assertEquals("s2", ids(be.getSeriesByIds(IdListRequest(listOf("s2", "m1"))).series))
    }
}
