// Stand-in for a Jellyfin media server (none can be had here): it answers JellyfinApi on loopback from
// the request, a library data file and the sign-ins and user data it keeps. Test sources only.
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.UUID

class JellyfinStub(dataFile: String) {
    val data: JsonObject = JsonParser.parseString(File(dataFile).readText()).asJsonObject
    val items = data.getAsJsonArray("Items").map { it.asJsonObject }
    val users = data.getAsJsonArray("Users").map { it.asJsonObject }.toMutableList()
    /** Access token -> user id, for every sign-in. */
    val tokens = mutableMapOf<String, String>()

    class State { var played = false; var favorite = false; var position = 0L; var saved = 0L }
    private val states = mutableMapOf<Pair<String, String>, State>()
    private var clock = 0L
    fun tick() = ++clock
    fun state(user: String, item: String) = states.getOrPut(user to item) { State() }
    fun state(user: String, item: JsonObject) = state(user, item.id)
    fun save(user: String, item: String, position: Long) = state(user, item).apply { this.position = position; saved = tick() }

    fun item(id: String?) = items.find { it.id == id }
    fun children(id: String?, deep: Boolean): List<JsonObject> =
        items.filter { it.s("ParentId") == id }.flatMap { listOf(it) + if (deep) children(it.id, true) else emptyList() }
    /**
     * Only the X-Emby-Token header is read here, so a token sent in the Authorization header gives
     * null, unlike Jellyfin, which accepts both.
     */
    fun user(c: Call) = tokens[c.request.getHeader("X-Emby-Token")]
    private fun account(u: JsonObject) = mapOf("Id" to u.id, "Name" to u.s("Name"))
    /** Started and not played by [user]. */
    fun resuming(user: String, list: List<JsonObject> = items) =
        list.filter { state(user, it).let { s -> s.position > 0 && !s.played } }
    fun userData(user: String, id: String) = state(user, id).let {
        mapOf("PlaybackPositionTicks" to it.position, "IsFavorite" to it.favorite, "Played" to it.played)
    }
    private fun json(item: JsonObject, user: String?) =
        item.deepCopy().apply { if (user != null) add("UserData", gson.toJsonTree(userData(user, id))) }
    /**
     * StartIndex is ignored and the answer has no StartIndex field, unlike Jellyfin, which pages
     * from it.
     */
    private fun page(c: Call, list: List<JsonObject>, user: String?, key: String = "Items") =
        mapOf(key to list.take(c.q("Limit")?.toInt() ?: list.size).map { json(it, user) }, "TotalRecordCount" to list.size)

    /** Users/{userId}/Items and Items: the filters that arrive, applied in turn. */
    private fun query(c: Call, user: String?, resume: Boolean = false): List<JsonObject> {
        val parent = c.q("ParentId")
        val lookup = listOf("Ids", "TmdbId", "SearchTerm").any { c.q(it) != null }
        var list = Filter(c, when {
            parent != null -> children(parent, c.q("Recursive") == "true")
            c.q("Recursive") == "true" || lookup -> items
            else -> children(null, false)
        }).apply {
            has("Ids") { v, i -> i.id in v.split(",") }
            has("IncludeItemTypes") { v, i -> i.s("Type") in v.split(",") }
            has("IsFavorite") { v, i -> user != null && state(user, i).favorite == v.toBoolean() }
            has("SearchTerm") { v, i -> i.s("Name")!!.contains(v, ignoreCase = true) }
            has("TmdbId") { v, i -> i.provider("Tmdb") == v }
            has("AnyProviderIdEquals") { v, i -> i.provider(v.substringBefore(".")) == v.substringAfter(".") }
        }.list
        if (resume) list = resuming(user!!, list)
        list = when (c.q("SortBy")) {
            "Random" -> list.shuffled()
            "DateLastSaved" -> list.sortedBy { state(user!!, it).saved }
            else -> list
        }
        return if (c.q("SortOrder") == "Descending") list.reversed() else list
    }

    /**
     * Most routes answer without any token, unlike Jellyfin, which gives 401 to requests that are
     * not signed in.
     */
    private val routes = listOf(
        route("GET", "System/Info") { data["System"] },
        route("POST", "Users/AuthenticateByName") { c ->
            users.find { it.s("Name") == c.body.s("Username") && it.s("Password") == c.body.s("Pw") }?.let { u ->
                val token = UUID.randomUUID().toString().also { tokens[it] = u.id }
                // Only User and AccessToken are returned, unlike Jellyfin, which also returns
                // SessionInfo and ServerId.
                mapOf("User" to account(u), "AccessToken" to token)
            } ?: 401
        },
        route("GET", "Users/Me") { c -> users.find { it.id == user(c) }?.let(::account) ?: 401 },
        route("GET", "Users/([^/]+)/Views") { c -> page(c, children(null, false), c.g[1]) },
        route("GET", "Users/([^/]+)/Items/Resume") { c -> page(c, query(c, c.g[1], resume = true), c.g[1]) },
        route("GET", "Users/([^/]+)/Items/([^/]+)") { c -> item(c.g[2])?.let { json(it, c.g[1]) } },
        route("GET", "Users/([^/]+)/Items") { c -> page(c, query(c, c.g[1]), c.g[1]) },
        route("GET", "Items") { c -> user(c).let { page(c, query(c, it), it) } },
        route("(POST|DELETE)", "Users/([^/]+)/(PlayedItems|FavoriteItems)/([^/]+)") { c ->
            item(c.g[4])?.let {
                state(c.g[2], c.g[4]).apply { if (c.g[3] == "PlayedItems") played = c.g[1] == "POST" else favorite = c.g[1] == "POST" }
                userData(c.g[2], c.g[4])
            }
        },
        route("POST", "Sessions/Playing(/Progress|/Stopped)?") { c ->
            user(c)?.let { save(it, c.body.s("ItemId")!!, c.body.s("PositionTicks")?.toLong() ?: 0); 204 } ?: 401
        },
        route("POST", "Users/([^/]+)/Items/([^/]+)/UserData") { c ->
            item(c.g[2])?.let { save(c.g[1], c.g[2], c.body.s("PositionTicks")?.toLong() ?: 0); userData(c.g[1], c.g[2]) }
        },
        route("GET", "Shows/([^/]+)/Seasons") { c -> page(c, children(c.g[1], false), c.q("userId")) },
        route("GET", "Shows/([^/]+)/Episodes") { c ->
            page(c, children(c.q("seasonId") ?: c.g[1], true).filter { it.s("Type") == "Episode" }, c.q("userId"))
        },
        route("GET", "MediaSegments/([^/]+)") { c ->
            val types = c.q("includeSegmentTypes")?.split(",")
            item(c.g[1])?.let { mapOf("Items" to it.getAsJsonArray("Segments")?.filter { s -> types == null || s.asJsonObject.s("Type") in types }) }
        },
        route("GET", "Search/Hints") { c -> page(c, query(c, null), null, "SearchHints") },
        route("GET", "Genres") { c ->
            val types = c.q("IncludeItemTypes")?.split(",")
            // A genre's Id is its name here, unlike Jellyfin, where genres have their own item
            // ids.
            mapOf("Items" to items.filter { types == null || it.s("Type") in types }.flatMap { it.strings("Genres") }.distinct()
                .map { mapOf("Id" to it, "Name" to it, "Type" to "Genre") })
        },
        route("POST", "Items/RemoteSearch/Movie") { c ->
            val info = c.body.getAsJsonObject("SearchInfo")
            // Only local Movie items are searched, unlike Jellyfin, which asks its remote metadata
            // providers.
            if (tokens[c.q("api_key")] == null) 401
            else mapOf("Items" to items.filter {
                it.s("Type") == "Movie" && it.s("Name")!!.contains(info.s("Name") ?: "", ignoreCase = true) &&
                    (info.s("Year") == null || it.s("ProductionYear") == info.s("Year"))
            })
        }
    )
    val server = serve(routes)
    val url get() = server.url("/").toString()
}
