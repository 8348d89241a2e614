// The routing and JSON helpers that both stand-ins in stubs/ share. Test sources only.
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

val gson = Gson()

/** A request and the groups [g] of its route's pattern, [g][1] on. */
class Call(val request: RecordedRequest, val g: List<String>) {
    fun q(name: String) = request.requestUrl!!.queryParameter(name)?.takeIf { it.isNotBlank() }
    val body: JsonObject by lazy { JsonParser.parseString(request.body.readUtf8()).asJsonObject }
}

/** A handler answers a JSON-able value, an Int status code, or null for 404. */
typealias Route = Pair<Regex, (Call) -> Any?>

/**
 * The pattern matches case by case, unlike Jellyfin, whose ASP.NET Core routing ignores case in
 * paths.
 */
fun route(method: String, path: String, handle: (Call) -> Any?): Route = Regex("$method $path") to handle

/** Starts a server on loopback that answers with the first route matching "METHOD path". */
fun serve(routes: List<Route>) = MockWebServer().apply {
    dispatcher = object : Dispatcher() {
        override fun dispatch(request: RecordedRequest): MockResponse = synchronized(routes) {
            val line = "${request.method} ${request.requestUrl!!.pathSegments.joinToString("/")}"
            val match = routes.firstNotNullOfOrNull { (regex, handle) -> regex.matchEntire(line)?.let { it to handle } }
            when (val out = match?.let { (m, handle) -> handle(Call(request, m.groupValues)) }) {
                null -> MockResponse().setResponseCode(404)
                is Int -> MockResponse().setResponseCode(out)
                else -> MockResponse().setHeader("Content-Type", "application/json").setBody(gson.toJson(out))
            }
        }
    }
    start()
}

/** A list that [has] narrows by each query value the request sends. */
class Filter(private val c: Call, var list: List<JsonObject>) {
    fun has(name: String, test: (String, JsonObject) -> Boolean) { c.q(name)?.let { v -> list = list.filter { test(v, it) } } }
}

fun JsonObject.s(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
val JsonObject.id get() = s("Id")!!
fun JsonObject.strings(key: String): List<String> = getAsJsonArray(key)?.map(JsonElement::getAsString) ?: emptyList()
fun JsonObject.provider(key: String) = getAsJsonObject("ProviderIds")?.s(key)
fun JsonObject.people(type: String? = null) =
    getAsJsonArray("People")?.map { it.asJsonObject }?.filter { type == null || it.s("Type") == type } ?: emptyList()
