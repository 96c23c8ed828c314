package app.time

import app.analytics2.StoreHolder
import app.event.EventRecord
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** The SDK's one Gson, and the upload payload: the device info and the events' JSON. */
object EventSerializer {
    val gson = Gson()

    fun instance(): Gson = gson
    fun gson(): Gson = gson
    fun get(): Gson = gson

    /** {"deviceInfo": {...}, "events": [...]}; a stored record gives its event JSON. */
    fun serialize(events: List<*>): String {
        val array = JsonArray()
        for (event in events) array.add(if (event is EventRecord) JsonParser.parseString(event.data) else gson.toJsonTree(event))
        val body = JsonObject()
        body.add("deviceInfo", gson.toJsonTree(StoreHolder.store.current() ?: emptyMap<String, Any>()))
        body.add("events", array)
        return gson.toJson(body)
    }

    fun encode(events: List<*>): String = serialize(events)
}
