/*
 * Checks each JellyfinApi call against a JellyfinStub built from stubs/library.json. It uses a
 * client that signs in as alice when the test instance is created and then sends her token with
 * every request. It also holds two helpers the backend tests share: job, which lets a test body
 * suspend, and lastUrl. State written by one call, such as a played mark or a position, is read
 * back through another, usually getItemDetails.
 */
import com.example.jellyclient2025.api.*
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockWebServer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.util.concurrent.TimeUnit

/**
 * Runs body to the end on the test thread and returns Unit, so a test written as = job { ... }
 * still has the void return JUnit expects.
 */
fun job(body: suspend () -> Unit) = runBlocking { body() }
/** The URL of the last request that [server] got. */
fun lastUrl(server: MockWebServer) = generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.last().requestUrl!!

class JellyfinApiTest {
    private val stub = JellyfinStub("stubs/library.json")
    /**
     * Signs in through a client without a token, since none exists yet; alice is user u1.
     */
    private val token = runBlocking { api<JellyfinApi>(stub.url).authenticateByName(LoginRequest("alice", "alicepw")).body()!!.accessToken!! }
    private val jf = api<JellyfinApi>(stub.url, token)
    private val library = "549b7f6916b87cf37a16a8213ecca16e"
    /**
     * An empty list joins to "", which browse and tmdbMatching expect for calls that find nothing.
     */
    private fun ids(reply: retrofit2.Response<ItemsResponse>) = reply.body()!!.items!!.joinToString(",") { it.id!! }

    @AfterEach fun stop() = stub.server.shutdown()

    @Test fun serverInfo() = job {
        val info = jf.getSystemInfo().body()!!
        assertEquals(listOf("Stand-in Jellyfin", "10.10.7", "standin0"), listOf(info.serverName, info.version, info.id))
    }

    @Test fun signIn() = job {
        val login = jf.authenticateByName(LoginRequest("bob", "bobpw")).body()!!
        assertEquals("bob", jf.getCurrentUser(login.accessToken!!).body()!!.name)
        val wrong = jf.authenticateByName(LoginRequest("bob", "alicepw"))
        // A wrong password yields a 401 Response whose body is null rather than an exception.
        assertEquals(listOf(401, null), listOf(wrong.code(), wrong.body()))
        assertEquals(401, jf.getCurrentUser("not-issued").code())
    }

    @Test fun browse() = job {
        assertEquals(listOf("Movies", "4K", "Shows"), jf.getUserViews("u1").body()!!.items!!.map { it.name })
        assertEquals("m1,m2,m4,m5", ids(jf.getItemsByParent("u1", library)))
        assertEquals("", ids(jf.getAllUserItems("u1")))
        assertEquals(setOf("IncludeItemTypes", "Fields", "Limit"), lastUrl(stub.server).queryParameterNames)
    }

    @Test fun shows() = job {
        assertEquals("s1a,s1b", ids(jf.getSeasons("s1", "u1")))
        assertEquals("e3", ids(jf.getEpisodes("s1", "u1", "s1b")))
    }

    @Test fun playedMarks() = job {
        jf.markAsPlayed("u1", "m1")
        assertEquals(true, jf.getItemDetails("u1", "m1").body()!!.userData!!.played)
        // Played marks are per user: u1's mark leaves u2's state false.
        assertEquals(false, jf.getItemDetails("u2", "m1").body()!!.userData!!.played)
        jf.unmarkAsPlayed("u1", "m1")
        assertEquals(false, jf.getItemDetails("u1", "m1").body()!!.userData!!.played)
    }

    @Test fun favourites() = job {
        jf.addFavorite("u1", "m1"); jf.addFavorite("u1", "s1"); jf.removeFavorite("u1", "s1")
        assertEquals("m1", ids(jf.getUserFavorites("u1")))
        val others = ids(jf.getUserFavorites("u1", isFavorite = false)).split(",")
        // isFavorite = false asks for the rest: s1, made a favourite and then removed, is among
        // them and m1 is not.
        assertTrue("m1" !in others && "s1" in others)
    }

    @Test fun playback() = job {
        jf.reportPlaybackStart(PlaybackProgressRequest("m1", 0))
        jf.reportPlaybackProgress(PlaybackProgressRequest("m1", 5_000))
        jf.reportPlaybackStopped(PlaybackProgressRequest("m1", 6_000))
        // The reports carry no user, yet the position lands on u1, the owner of the token.
        assertEquals(6_000L, jf.getItemDetails("u1", "m1").body()!!.userData!!.playbackPositionTicks)
        assertEquals(7_000L, jf.updateUserDataDirect("u1", "m2", PlaybackProgressRequest("m2", 7_000)).body()!!.playbackPositionTicks)
    }

    @Test fun resumeAndRandom() = job {
        for (id in listOf("m2", "m1", "e1")) jf.reportPlaybackProgress(PlaybackProgressRequest(id, 5_000))
        jf.markAsPlayed("u1", "e1")
        // e1 drops out once played, and m1, reported after m2, comes first.
        assertEquals("m1,m2", ids(jf.getResumeItems("u1")))
        // Only the count is checked because the picks are random.
        assertEquals(2, jf.getRandomRecommended("u1", limit = 2).body()!!.items!!.size)
    }

    @Test fun details() = job {
        val matrix = jf.getItemDetails("u1", "m1").body()!!
        assertEquals(listOf("Action", "Science Fiction"), matrix.genres)
        assertEquals("Neo", matrix.people!!.first { it.name == "Keanu Reeves" }.role)
        assertEquals(listOf("Warner Bros."), matrix.studios!!.map { it.name })
        assertEquals(listOf(81_600_000_000L, 8.2f, "R"), listOf(matrix.runTimeTicks, matrix.communityRating, matrix.officialRating))
        assertEquals(404, jf.getItemDetails("u1", "nope").code())
        // The duplicate m3 comes back once, and the items follow library order, not the order of
        // the ids.
        assertEquals(listOf("m1", "m3"), jf.getItemById("u1", "m3,m1,m3").body()!!.items!!.map { it.id })
    }

    @Test fun search() = job {
        assertEquals("m1,m2,k1", ids(jf.searchItems("u1", "matrix")))
        assertEquals(listOf("Spirited Away"), jf.searchHints("spirited").body()!!.searchHints!!.map { it.name })
    }

    @Test fun genres() = job {
        assertEquals(listOf("Drama", "Crime", "Mystery"), jf.getGenres("Series").body()!!.items!!.map { it.name })
        assertEquals(listOf("Horror"), jf.getGenresFromJellyfin("u1").body()!!.items!!.first { it.id == "m5" }.genres)
    }

    @Test fun intro() = job {
        val intro = jf.getMediaSegments("m1").body()!!.items!!.single()
        assertEquals(listOf("Intro", 0L, 900_000_000L), listOf(intro.type, intro.startTicks, intro.endTicks))
    }

    @Test fun tmdbMatching() = job {
        assertEquals("m1,k1", ids(jf.getItemsForTmdbMatchByUserDataKey("Tmdb.603")))
        assertEquals("m1", ids(jf.findByTmdb(603)))
        assertEquals("m3", ids(jf.findByTmdbIdInPath("u1", "Spirited", library)))
        assertEquals("m3", ids(jf.debugByTmdbInLibrary("u1", 129)))
        assertEquals("", ids(jf.debugGetItemByTmdb("u1", 129)))
    }

    @Test fun remoteSearch() = job {
        val body = mapOf("SearchInfo" to mapOf("Name" to "matrix", "Year" to 2003))
        // The raw call returns an untyped map, so Items is read as a list of maps and each Name by
        // key; the year 2003 narrows the "matrix" matches to one.
        val found = jf.remoteSearchMovieRaw(token, body).body()!!["Items"] as List<*>
        assertEquals(listOf("The Matrix Reloaded"), found.map { (it as Map<*, *>)["Name"] })
        assertEquals(401, jf.remoteSearchMovieRaw("not-issued", body).code())
    }
}
