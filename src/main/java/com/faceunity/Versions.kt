package com.faceunity

class Versions {
    companion object
}
