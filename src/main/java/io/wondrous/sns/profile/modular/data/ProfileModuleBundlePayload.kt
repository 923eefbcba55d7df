/*
 * A profile module payload that is constructed from an Android Bundle.
 */
package io.wondrous.sns.profile.modular.data

import android.os.Bundle

class ProfileModuleBundlePayload(
    bundle: Bundle,
) : ProfileModulePayload
