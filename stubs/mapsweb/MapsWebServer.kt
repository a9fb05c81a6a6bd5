// Plain stand-in for the Google Maps web services (Places Nearby Search and Directions) as a local HTTP server, answering from /mapsweb/places.json.
package mapsweb

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.maps.android.PolyUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

class MapsWebServer {
    private val places: JsonArray = JsonParser.parseString(
        MapsWebServer::class.java.getResourceAsStream("/mapsweb/places.json")!!
            .use { it.readBytes().toString(Charsets.UTF_8) }
    ).asJsonArray

    private val server: HttpServer =
        HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0).apply {
            createContext("/maps/api/place/nearbysearch/json") { respond(it, nearbySearch(query(it))) }
            createContext("/maps/api/directions/json") { respond(it, directions(query(it))) }
            start()
        }

    val url: String = "http://127.0.0.1:${server.address.port}"

    fun stop() {
        server.stop(0)
    }

    private fun nearbySearch(params: Map<String, String>): JsonObject {
        // Any non-empty key is accepted, unlike the real service, which checks the key.
        if (params["key"].isNullOrEmpty()) return status("REQUEST_DENIED", "results")
        val location = latLng(params["location"]) ?: return status("INVALID_REQUEST", "results")
        val radius = params["radius"]?.toDoubleOrNull() ?: return status("INVALID_REQUEST", "results")
        val type = params["type"]
        val results = JsonArray()
        // Every matching place comes back in one response with no paging token, unlike the real
        // Nearby Search, which returns at most 20 per page.
        for (element in places) {
            val place = element.asJsonObject
            val types = place.getAsJsonArray("types")?.map { it.asString } ?: emptyList()
            if (!type.isNullOrEmpty() && type !in types) continue
            val point = place.getAsJsonObject("geometry").getAsJsonObject("location")
            val at = LatLng(point.get("lat").asDouble, point.get("lng").asDouble)
            if (distance(location, at) <= radius) results.add(place)
        }
        if (results.size() == 0) return status("ZERO_RESULTS", "results")
        return JsonObject().apply {
            add("results", results)
            addProperty("status", "OK")
        }
    }

    private fun directions(params: Map<String, String>): JsonObject {
        if (params["key"].isNullOrEmpty()) return status("REQUEST_DENIED", "routes")
        val origin = latLng(params["origin"]) ?: return status("INVALID_REQUEST", "routes")
        val destination = latLng(params["destination"]) ?: return status("INVALID_REQUEST", "routes")
        // The route is a single straight step from origin to destination, unlike the real
        // Directions service, which follows roads.
        val step = JsonObject().apply {
            add("polyline", JsonObject().apply { addProperty("points", PolyUtil.encode(listOf(origin, destination))) })
        }
        val leg = JsonObject().apply { add("steps", JsonArray().apply { add(step) }) }
        val route = JsonObject().apply { add("legs", JsonArray().apply { add(leg) }) }
        return JsonObject().apply {
            add("routes", JsonArray().apply { add(route) })
            addProperty("status", "OK")
        }
    }

    private fun status(status: String, listName: String) = JsonObject().apply {
        add(listName, JsonArray())
        addProperty("status", status)
    }

    private fun query(exchange: HttpExchange): Map<String, String> =
        (exchange.requestURI.rawQuery ?: "").split("&").filter { it.isNotEmpty() }.associate {
            val name = it.substringBefore("=")
            val value = it.substringAfter("=", "")
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun latLng(text: String?): LatLng? {
        val parts = text?.split(",") ?: return null
        if (parts.size != 2) return null
        val lat = parts[0].trim().toDoubleOrNull() ?: return null
        val lng = parts[1].trim().toDoubleOrNull() ?: return null
        return LatLng(lat, lng)
    }

    private fun distance(a: LatLng, b: LatLng): Double {
        val lat1 = Math.toRadians(a.latitude)
        val lat2 = Math.toRadians(b.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(b.longitude - a.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS * asin(min(1.0, sqrt(h)))
    }

    private fun respond(exchange: HttpExchange, body: JsonObject) {
        val bytes = body.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.set("Content-Type", "application/json; charset=UTF-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private companion object {
        const val EARTH_RADIUS = 6371000.0
    }
}
