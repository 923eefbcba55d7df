package com.meetme.util.okhttp

/**
 * The service is down for maintenance (HTTP 503).
 */
class MaintenanceException(message: String? = null) : Exception(message)
