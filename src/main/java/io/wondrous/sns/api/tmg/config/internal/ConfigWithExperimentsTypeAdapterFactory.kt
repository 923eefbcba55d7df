/*
 * A Gson factory that reads a configuration object into ConfigWithExperiments. The whole JSON is
 * first parsed as a tree. The experimentsToLog member is then removed and bound to a map of
 * experiment info, and the rest of the tree is kept raw. Writing emits only the stored tree, so
 * experiments removed on read do not come back out.
 */
package io.wondrous.sns.api.tmg.config.internal

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import io.wondrous.sns.api.tmg.config.model.TmgExperimentInfo
import io.wondrous.sns.api.tmg.config.response.ConfigWithExperiments
import java.io.IOException
import java.lang.reflect.Type

internal class ConfigWithExperimentsTypeAdapterFactory : TypeAdapterFactory {

    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        // Returning null for any other type makes Gson ask the next factory.
        if (!ConfigWithExperiments::class.java.isAssignableFrom(type.rawType)) {
            return null
        }

        @Suppress("UNCHECKED_CAST")
        return object : TypeAdapter<ConfigWithExperiments>() {

            private val delegate = gson.getAdapter(TypeToken.get(JsonElement::class.java))

            @Throws(IOException::class)
            override fun write(out: JsonWriter, value: ConfigWithExperiments) {
                delegate.write(out, value.jsonElement)
            }

            @Throws(IOException::class)
            override fun read(reader: JsonReader): ConfigWithExperiments {
                // asJsonObject requires the top-level value to be a JSON object. An array or
                // primitive throws IllegalStateException.
                val tree = delegate.read(reader)
                // The experiments are split off; the rest of the tree stays raw JSON
                val experimentsToLog = tree
                    .asJsonObject
                    .remove("experimentsToLog")
                // If the member is absent, remove returns null and fromJson on a null element
                // returns null, so the map ends up null.
                val experimentsMap: Map<String, TmgExperimentInfo>? =
                    gson.fromJson(experimentsToLog, experimentsType)
                return ConfigWithExperiments(tree, experimentsMap)
            }
        } as TypeAdapter<T>
    }

    companion object {
        private val experimentsType: Type = object : TypeToken<Map<String, TmgExperimentInfo>>() {}.type
    }
}
