package com.obravik.maint.commons

/**
 * HOST is mutable, but Api reads it only when it builds its Retrofit instance.
 */
object Router {

    /**
     * Changing HOST after the first getAPIService() call has no effect, because the cached
     * HttpService keeps the old base URL.
     */
    var HOST = "https://api.fleet-service.example"
}
