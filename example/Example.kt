// The start of this library: builds JellyfinApi and BackendApi with Retrofit and the Gson converter
// against the stand-ins in stubs/, signs in, calls a few jobs and prints what came back.
import com.example.jellyclient2025.api.*
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every api() derives its client from this one with newBuilder(), so all of them share one
 * connection pool and one dispatcher. Shutting this dispatcher down at the end therefore stops the
 * threads of every api.
 */
val client = OkHttpClient()

/** Builds [T] for [baseUrl]; a [token] goes as X-Emby-Token on calls that send none. */
inline fun <reified T> api(baseUrl: String, token: String? = null): T = Retrofit.Builder().baseUrl(baseUrl)
    .client(client.newBuilder().addInterceptor { chain ->
        val request = chain.request()
        // The token is added only when the call has set no X-Emby-Token itself, so a header the
        // call sets wins over the token.
        chain.proceed(if (token == null || request.header("X-Emby-Token") != null) request else request.newBuilder().header("X-Emby-Token", token).build())
    }.build())
    .addConverterFactory(GsonConverterFactory.create()).build().create(T::class.java)

fun main() = runBlocking {
    val jellyfin = JellyfinStub("stubs/library.json")
    val backend = BackendStub(jellyfin)
    // This sign-in sends no token. The access token from its reply then goes on every later jf
    // call.
    val login = api<JellyfinApi>(jellyfin.url).authenticateByName(LoginRequest("alice", "alicepw")).body()!!
    val jf = api<JellyfinApi>(jellyfin.url, login.accessToken)
    val userId = login.user!!.id!!
    println("Signed in: ${jf.getCurrentUser(login.accessToken!!).body()}")
    val folder = jf.getUserViews(userId).body()!!.items!!.first()
    println("${folder.name}: ${jf.getItemsByParent(userId, folder.id!!).body()!!.items!!.map { it.name }}")
    jf.addFavorite(userId, "m1")
    println("Favourites: ${jf.getUserFavorites(userId).body()!!.items!!.map { it.name }}")
    val be = api<BackendApi>(backend.url)
    println("Movies: ${be.getMovies(userId = userId).movies!!.map { it.title }}")
    println("Favourite toggled: ${be.toggleFavoriteProxy(FavoriteToggleRequest(userId, "m3")).body()}")
    be.reportPlaybackProgress(PlaybackProgressBackendRequest(userId, "m2", 6_000_000_000))
    println("Continue watching: ${be.getResumeHybrid(userId).map { it.title }}")
    jellyfin.server.shutdown(); backend.server.shutdown()
    // OkHttp's dispatcher threads are not daemons, so without this shutdown the JVM would wait for
    // them to idle out before it exits.
    client.dispatcher.executorService.shutdown()
}
