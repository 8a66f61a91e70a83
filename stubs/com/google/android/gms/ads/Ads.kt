/*
 * Stand-in for the Google Mobile Ads classes that the app calls: no ad service exists here.
 * A request marks an ad loaded at once; show() on a loaded interstitial clears that and reports
 * it closed through its AdListener at once, so the code that follows a closed ad runs.
 */
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.view.View

object MobileAds {
    /** Nothing to set up, so the listener is told at once. */
    fun initialize(context: Context, listener: () -> Unit) = listener()
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdListener {
    open fun onAdClosed() {}
}

class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    /** A request completes at once, so no ad is ever loading. */
    val isLoading = false
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        isLoaded = true
    }

    fun show() {
        if (!isLoaded) return
        isLoaded = false
        adListener?.onAdClosed()
    }
}

/** A banner that shows nothing. */
class AdView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    fun loadAd(request: AdRequest) {}
}
