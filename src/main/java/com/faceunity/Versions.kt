package com.faceunity

class Versions {
    companion object {
        /** The face-effects SDK's version; its stand-in here (stubs/com/faceunity) has none. */
        @JvmStatic
        fun getFaceUnityVersion(): String = ""
    }
}
