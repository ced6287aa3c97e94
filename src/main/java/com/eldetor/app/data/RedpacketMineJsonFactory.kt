/*
 * Gson factory that checks JSON for each type whose simple name starts with RedpacketMine before
 * normal deserialization. It lists the type's non-static, non-synthetic declared fields minus a
 * per-type set of optional ones, then wraps Gson's next adapter. Reading parses a tree first and
 * rejects it unless every listed field is present and non-null; writing passes straight through,
 * and nullSafe lets a JSON null read as null.
 */
package com.eldetor.app.data

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.lang.reflect.Modifier

class RedpacketMineJsonFactory : TypeAdapterFactory {
    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null makes Gson use other factories for unrelated types.
        if (type.rawType.simpleName.startsWith("RedpacketMine").not()) return null
        // Fields that may be missing or null in the response
        val excluded = when (type.rawType.simpleName) {
            "RedpacketMinePacket" -> setOf("isSender", "myClaimed")
            "RedpacketMineRecord" -> setOf("settlementId")
            "RedpacketMinePage" -> setOf("nextCursor")
            "RedpacketMineClosure" -> setOf("refundedAt")
            "RedpacketMineClaimSummary" -> setOf("isMine", "shareGold", "hitMine", "penaltyGold", "netGold")
            "RedpacketMinePublicIdentity" -> setOf("avatarUrl", "avatarId")
            "RedpacketMineDetail" -> setOf("myClaim", "closure")
            else -> emptySet()
        }
        val required = type.rawType.declaredFields
            .filter { !Modifier.isStatic(it.modifiers) && !it.isSynthetic && it.name !in excluded }
            .map { it.name }
        // getDelegateAdapter skips this factory, so the wrapper cannot recurse into itself.
        val delegateAdapter = gson.getDelegateAdapter(this, type)
        // Rejects objects lacking any required field before delegating
        return object : TypeAdapter<T>() {
            override fun write(out: JsonWriter, value: T) {
                delegateAdapter.write(out, value)
            }

            override fun read(reader: JsonReader): T {
                val json = JsonParser.parseReader(reader)
                // A non-object such as an array fails; e.g. RedpacketMineDetail without closure
                // passes, but a null packet throws.
                if (!json.isJsonObject || !required.all { json.asJsonObject.has(it) && !json.asJsonObject[it].isJsonNull }) {
                    throw JsonParseException("红包接口缺少必要字段")
                }
                return delegateAdapter.fromJsonTree(json)
            }
        }.nullSafe()
    }
}
