/*
 * Publishes experiment infos from config callbacks, at most once per info. Only serializable sets
 * matter: the name is looked up in experimentInfos, which must be set beforehand. A null map or an
 * unknown name is ignored, and an info already in the manager's pending store is not published
 * again.
 */
package io.wondrous.sns.data.tmg.experiment

import com.google.gson.JsonElement
import io.wondrous.sns.data.config.ConfigContainer
import io.wondrous.sns.data.experiment.ExperimentInfo
import java.io.Serializable

class ExperimentConfigCallbacks(val experimentAssignmentManager: ExperimentAssignmentManager) :
    ConfigContainer.Callbacks {

    var experimentInfos: Map<String, ExperimentInfo>? = null

    override fun onSerializableSet(serializable: Serializable?, name: String) {
        val info = experimentInfos?.get(name) ?: return
        // only newly pending experiments are published
        if (experimentAssignmentManager.pendingStore.items.add(info)) {
            experimentAssignmentManager.infoSubject.onNext(info)
        }
    }

    override fun onValueSet(name: String, value: Any?, default: JsonElement?, comment: String) {

    }

    override fun onObjectSet(obj: Any?, name: String) {

    }

}
