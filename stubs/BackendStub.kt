// Stand-in for the app's own backend (not published): it answers BackendApi on loopback from the request,
// the Jellyfin stand-in's library, sign-ins and user data, and what it keeps itself. Test sources only.
import com.google.gson.JsonObject

class BackendStub(private val jf: JellyfinStub) {
    private val dismissed = mutableSetOf<Pair<String, String>>()
    private val maintenance = mutableMapOf<String, Int>()
    private val proxies = mutableMapOf<String, Any>()
    val reports = mutableListOf<JsonObject>()

    /** The titles of the 4K library or of the standard one, told apart by the tag "4k". */
    private fun library(fourK: Boolean = false) =
        jf.items.filter { it.s("Type") in listOf("Movie", "Series") && ("4k" in it.strings("Tags")) == fourK }
    private fun type(path: String) = if (path.startsWith("series")) "Series" else "Movie"
    private fun key(path: String) = if (path.startsWith("series")) "series" else "movies"
    private fun similar(title: JsonObject, list: List<JsonObject>) =
        list.filter { it != title && it.strings("Genres").any { g -> g in title.strings("Genres") } }
    private fun favourites(user: String) = jf.items.filter { jf.state(user, it).favorite }
    private fun newest() = library().sortedByDescending { it.s("DateCreated") }
    private fun feed(user: String) = newest().filter { !jf.state(user, it).played && user to it.id !in dismissed }
    private fun signedIn(user: String?, token: String?) = user != null && jf.tokens[token] == user

    private fun movie(i: JsonObject, user: String? = null) = mapOf(
        "jfId" to i.id, "tmdbId" to i.provider("Tmdb"), "title" to i.s("Name"), "type" to i.s("Type"),
        "year" to i["ProductionYear"], "overview" to i["Overview"], "genres" to i["Genres"], "rating" to i["CommunityRating"],
        "seriesName" to jf.item(i.s("SeriesId"))?.s("Name")
    ) + (user?.let { jf.state(it, i).run { mapOf("isFavorite" to favorite, "isPlayed" to played, "positionTicks" to position) } } ?: mapOf())

    /** The filters and the sort that every list shares, read from the query. */
    private fun pick(c: Call, titles: List<JsonObject>): List<JsonObject> {
        fun number(i: JsonObject, key: String) = i.s(key)?.toDouble() ?: Double.NaN
        var list = Filter(c, titles).apply {
            for (name in listOf("type", "filter")) has(name) { v, i -> v.equals("all", true) || i.s("Type").equals(v, true) }
            has("isPlayed") { v, i -> jf.state(c.q("userId") ?: "", i).played == v.toBoolean() }
            has("hide3d") { v, i -> v != "true" || "3d" !in i.strings("Tags") }
            has("category") { v, i -> v in i.strings("Tags") }
            has("genre") { v, i -> v in i.strings("Genres") }
            has("year") { v, i -> i.s("ProductionYear") == v }
            has("minYear") { v, i -> number(i, "ProductionYear") >= v.toDouble() }
            has("maxYear") { v, i -> number(i, "ProductionYear") <= v.toDouble() }
            for (name in listOf("minRating", "rating")) has(name) { v, i -> number(i, "CommunityRating") >= v.toDouble() }
            has("officialRating") { v, i -> i.s("OfficialRating") == v }
            for (role in listOf("Actor", "Director")) has(role.lowercase()) { v, i -> i.people(role).any { it.s("Name") == v } }
            has("studio") { v, i -> i.getAsJsonArray("Studios")?.any { it.asJsonObject.s("Name") == v } == true }
            for (name in listOf("searchQuery", "q")) has(name) { v, i -> i.s("Name")!!.contains(v, ignoreCase = true) }
        }.list
        val sortKeys = mapOf("date_created" to "DateCreated", "year" to "ProductionYear", "rating" to "CommunityRating", "title" to "Name")
        sortKeys[c.q("sort") ?: c.q("sortBy")]?.let { key ->
            list = list.sortedWith(compareBy<JsonObject> { it.s(key)?.toDoubleOrNull() }.thenBy { it.s(key) })
        }
        return if ((c.q("order") ?: c.q("sortOrder")) == "desc") list.reversed() else list
    }
    /** The page that limit and offset ask for, as the user of the query sees it. */
    private fun page(c: Call, list: List<JsonObject>) =
        list.drop(c.q("offset")?.toInt() ?: 0).take(c.q("limit")?.toInt() ?: list.size).map { movie(it, c.q("userId")) }
    private fun titles(c: Call, key: String, list: List<JsonObject>) = mapOf(key to page(c, pick(c, list)))
    private fun found(c: Call, list: List<JsonObject>) = pick(c, list).let { mapOf("items" to page(c, it), "total" to it.size) }
    private fun password(c: Call, delete: Boolean) =
        jf.users.find { it.id == c.body.s("userId") && it.s("Password") == c.body.s("password") }?.let { u ->
            if (delete) { jf.users.remove(u); jf.tokens.values.removeAll(setOf(u.id)) }
            mapOf("success" to true)
        } ?: 401
    private fun set(c: Call, change: JellyfinStub.State.() -> Unit) =
        jf.item(c.body.s("jfId"))?.let { jf.state(c.body.s("userId")!!, it).apply(change) }

    private val routes = listOf(
        route("GET", "api/check-update") { jf.data["Update"] },
        route("GET", "(movies|series)/(\\w+)") { c ->
            titles(c, key(c.g[1]), library(c.g[2] == "4k").filter { it.s("Type") == type(c.g[1]) && c.g[2] in listOf("all", "4k") + it.strings("Tags") })
        },
        route("GET", "(netflix|disney|amazon|appletv|sky)/all") { c -> titles(c, "movies", library().filter { c.g[1] in it.strings("Tags") }) },
        route("GET", "trending/(all|series)") { c ->
            titles(c, key(c.g[1]), library().filter { (c.g[1] == "all" || it.s("Type") == "Series") && "trending-${c.q("window")}" in it.strings("Tags") })
        },
        route("GET", "(newest/all|api/discover)") { c -> found(c, newest()) },
        route("GET", "search") { c -> titles(c, "results", library()) },
        route("GET", "items/by-genre/([^/]+)") { c -> titles(c, "movies", library().filter { c.g[1] in it.strings("Genres") }) },
        route("GET", "items/collection/([0-9]+)") { c -> titles(c, "movies", library().filter { it.provider("TmdbCollection") == c.g[1] }) },
        route("GET", "items/foryou") { c ->
            val user = c.q("userId")!!
            val liked = favourites(user).flatMap { it.strings("Genres") }
            titles(c, "movies", library().filter {
                it.s("Type") == "Movie" && jf.state(user, it).run { !favorite && !played } && it.strings("Genres").any { g -> g in liked }
            })
        },
        route("GET", "items/recommendations/([^/]+)") { c ->
            library().find { it.provider("Tmdb") == c.g[1] }?.let { titles(c, "movies", similar(it, library())) }
        },
        route("GET", "items/detail/([^/]+)") { c -> jf.item(c.g[1])?.let { movie(it) } },
        route("GET", "series/details/([^/]+)") { c ->
            library(c.q("is4k") == "true").find { it.s("Type") == "Series" && it.provider("Tmdb") == c.g[1] }?.let { s ->
                mapOf("series" to movie(s), "seasons" to jf.children(s.id, false).map { season ->
                    mapOf("jfId" to season.id, "title" to season.s("Name"), "episodes" to jf.children(season.id, false).map { movie(it) })
                })
            }
        },
        route("GET", "(movies|series)(_4k)?/similar/([^/]+)") { c ->
            val list = library(c.g[2].isNotEmpty()).filter { it.s("Type") == type(c.g[1]) }
            list.find { it.id == c.g[3] }?.let { mapOf(key(c.g[1]) to similar(it, list).map { i -> movie(i) }) }
        },
        route("POST", "(movies|series)/byIds") { c ->
            mapOf(key(c.g[1]) to jf.items.filter { it.s("Type") == type(c.g[1]) && it.id in c.body.strings("ids") }.map { movie(it) })
        },
        route("GET", "items/check-availability/([^/]+)") { c ->
            jf.items.find { it.provider("Tmdb") == c.g[1] && it.s("Type").equals(c.q("type"), true) }
                .let { mapOf("available" to (it != null), "jfId" to it?.id) }
        },
        route("GET", "movies/continue-watching") { c ->
            val user = c.q("userId")!!
            jf.resuming(user).sortedByDescending { jf.state(user, it).saved }.map { movie(it, user) }
        },
        route("GET", "movies/favorites-fast") { c -> favourites(c.q("userId")!!).map { movie(it, c.q("userId")) } },
        route("GET", "movies/next-up-favorites") { c ->
            val user = c.q("userId")!!
            favourites(user).filter { it.s("Type") == "Series" }.mapNotNull { series ->
                jf.children(series.id, true).firstOrNull { it.s("Type") == "Episode" && !jf.state(user, it).played }
            }.map { movie(it, user) }
        },
        route("POST", "api/favorites/toggle") { c ->
            set(c) { favorite = !favorite }?.let { mapOf("jfId" to c.body.s("jfId"), "isFavorite" to it.favorite) }
        },
        route("POST", "api/(jellyfin/played|favorites/mark-played)") { c ->
            set(c) { played = c.body.s("isPlayed") == "true" }?.let { mapOf("jfId" to c.body.s("jfId"), "isPlayed" to it.played) }
        },
        route("POST", "api/playback/(start|progress|stop)") { c ->
            set(c) { position = c.body.s("positionTicks")?.toLong() ?: position; saved = jf.tick() }?.let { 204 }
        },
        route("GET", "api/user/feed") { c -> feed(c.q("userId")!!).map { movie(it, c.q("userId")) } },
        route("POST", "api/feed/dismiss(-all)?") { c ->
            val user = c.body.s("userId")!!
            val ids = if (c.g[1].isEmpty()) listOfNotNull(c.body.s("jfId")) else feed(user).map { it.id }
            dismissed += ids.map { user to it }
            mapOf("dismissed" to ids.size)
        },
        route("GET", "api/feed/refresh") { c -> mapOf("count" to feed(c.q("userId")!!).size) },
        route("POST", "api/user/maintenance/execute") { c -> maintenance[c.body.s("userId")!!] = 2; mapOf("status" to "running") },
        route("GET", "api/user/maintenance/status") { c ->
            val left = maintenance[c.q("userId")!!] ?: 0
            if (left > 0) maintenance[c.q("userId")!!] = left - 1
            mapOf("status" to if (left > 0) "running" else "done")
        },
        route("GET", "api/actors") { c ->
            val list = library().filter { it.people().any { p -> p.s("Name") == c.q("name") } }
            list.firstOrNull()?.people()?.find { it.s("Name") == c.q("name") }
                ?.let { mapOf("id" to it.id, "name" to it.s("Name"), "items" to list.map { i -> movie(i) }) }
        },
        route("GET", "genres/all") { mapOf("genres" to library().flatMap { it.strings("Genres") }.distinct().sorted()) },
        route("GET", "api/user/(account|family|proxy-settings)") { c ->
            val user = c.q("userId")
            if (!signedIn(user, c.q("token"))) 401
            else when (c.g[1]) {
                "account" -> mapOf("userId" to user, "name" to jf.users.find { it.id == user }?.s("Name"))
                "family" -> jf.users.filter { it.id != user }.map { it.s("Name") }
                else -> proxies[user!!] ?: mapOf("enabled" to false)
            }
        },
        route("POST", "api/user/proxy-settings") { c ->
            val user = c.body.s("userId")
            if (!signedIn(user, c.body.s("token"))) 401
            else mapOf("enabled" to (c.body.s("enabled") == "true"), "url" to c.body.s("url")).also { proxies[user!!] = it }
        },
        route("GET", "api/youtube-stream/([^/]+)") { c ->
            jf.items.firstNotNullOfOrNull { i ->
                i.getAsJsonArray("RemoteTrailers")?.map { it.asJsonObject.s("Url")!! }?.find { it.endsWith("v=${c.g[1]}") }
                    ?.let { mapOf("url" to it, "title" to i.s("Name")) }
            }
        },
        route("POST", "api/debug/report") { c -> reports += c.body; mapOf("success" to true) },
        route("POST", "user/verify-password") { c -> password(c, delete = false) },
        route("DELETE", "user/delete-account") { c -> password(c, delete = true) }
    )
    val server = serve(routes)
    val url get() = server.url("/").toString()
}
