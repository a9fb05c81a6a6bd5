package com.ixneno.mobiletracker.volley

import android.content.Context
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley

/**
 * Holds the app's one Volley queue, made by initialize (BaseApp.onCreate calls it).
 */
object VolleyService {
    lateinit var requestQueue: RequestQueue

    fun initialize(context: Context) {
        requestQueue = Volley.newRequestQueue(context.applicationContext)
    }
}
