/*
 * Hosts the app's shell and places NameFragment as the first screen after wiring a custom-tab
 * launcher, interstitial ads, the background music service, the navigation drawer and the music
 * toggle. Music follows the lifecycle through App.bgMusicEnabled: onPause stops the service and
 * onResume restarts it only while that flag is set. Closing an ad can raise a rate dialog, and its
 * answer is saved to the preference file the splash screen reads.
 */
package com.altanex.bt21.messenger

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.altanex.bt21.messenger.service.MediaService
import com.altanex.bt21.messenger.ui.NameFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {
    // Must match the file name used in SplashScreenActivity, which seeds the rated key that this
    // class later overwrites.
    private val sharedPrefFile = "kotlinsharedpreference"

    private lateinit var musicServiceIntent: Intent
    private lateinit var browserIntent: CustomTabsIntent

    companion object {
        lateinit var interstitialAd: InterstitialAd
        var clicks: Int = 0

        /**
         * showRate counts ad closes while rated is "N". The splash sets rated only when a value
         * was already saved, so on a first launch it stays null and no rate dialog can appear in
         * that session.
         */
        var showRate: Int = 0
        var rated: String? = null
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            window.statusBarColor = Color.parseColor("#747474")
            window.navigationBarColor = Color.parseColor("#747474")
        }
        setContentView(R.layout.activity_main)

        // initialization of BrowserIntent
        browserIntent =
                CustomTabsIntent.Builder().setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary))
                        .enableUrlBarHiding().build()

        // Runs before any listener is attached, so musicServiceIntent is initialized before the
        // toggle, onResume or onPause use it.
        initAds()

        initMusicBg()

        // Initialization view for navigation drawer
        nav_view.setNavigationItemSelectedListener {
            when (it.itemId) {
                R.id.appsMenuItem -> {
                    drawer_layout.closeDrawer(Gravity.START)
                    browserIntent.launchUrl(this, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio"))
                }
                R.id.rateMenuItem -> {
                    drawer_layout.closeDrawer(Gravity.START)
                    browserIntent.launchUrl(this, Uri.parse("https://play.google.com/store/apps/details?id=com.example.chatapp"))
                }
                R.id.policyMenuItem -> {
                    drawer_layout.closeDrawer(Gravity.START)
                    browserIntent.launchUrl(this, Uri.parse("https://privacy-policy.example/"))
                }
                R.id.shareMenuItem -> {
                    drawer_layout.closeDrawer(Gravity.START)
                    val intent = Intent(Intent.ACTION_SEND)
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_SUBJECT, "BT21 Chat")
                    intent.putExtra(Intent.EXTRA_TEXT, "BT21 Chat Application\nhttps://play.google.com/store/apps/details?id=com.example.chatapp")
                    startActivity(Intent.createChooser(intent, "Share BT21 Chat"))
                }
            }
            // Returning false leaves the tapped item unhighlighted, since every entry opens
            // another screen instead of changing the drawer's content.
            false
        }

        // Display Navigation drawer
        toolbar.setOnMenuItemClickListener {
            if (it.itemId == R.id.toggleNavigationDrawer)
                drawer_layout.openDrawer(Gravity.START)
            true
        }

        // Handle background music
        bgMusicToggle.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // onPause and onResume check this flag, so switching the toggle off keeps music
                // off across later pauses and resumes.
                App.bgMusicEnabled = true
                startService(musicServiceIntent)
            } else {
                App.bgMusicEnabled = false
                stopService(musicServiceIntent)
            }
        }

        // First Fragment
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Uses replace rather than add, so the host container holds one fragment for onBackPressed
        // to inspect.
        fragmentTransaction.replace(R.id.hostFragment, NameFragment())
        fragmentTransaction.commit()
    }

    private fun initAds() {
        MobileAds.initialize(this) {}

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"

        interstitialAd.adListener = object: AdListener() {
            override fun onAdClosed() {
                // A new ad is requested as soon as one closes, so the next display has one ready.
                interstitialAd.loadAd(AdRequest.Builder().build())
                if (rated == "N") {
                    showRate += 1
                    // Only every fourth close prompts. With rated "N", closes one to three raise
                    // showRate to 3; the fourth makes it 4 and 4 % 4 == 0 shows the dialog, then
                    // again at 8, 12 and so on.
                    if (showRate % 4 == 0) {
                        showRateDialog()
                    }
                }

            }
        }

        // Skip the request only when an ad is both loading and loaded
        if (!interstitialAd.isLoading || !interstitialAd.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            interstitialAd.loadAd(adRequest)
        }
    }

    @SuppressLint("InflateParams")
    fun showRateDialog() {
        val view = layoutInflater.inflate(R.layout.layout_rate_app, null)
        val builder = AlertDialog.Builder(this).setView(view)

        val dialog = builder.setCancelable(false).create()

        // Actions
        view.findViewById<Button>(R.id.rateBtn).setOnClickListener {
            val sharedPreferences: SharedPreferences =
                    this.getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
            val editor: SharedPreferences.Editor = sharedPreferences.edit()
            editor.putString("rated", "Y")
            editor.apply()
            editor.commit()

            // Updating the companion as well stops further prompts in this session, while the
            // stored value covers later launches through the splash screen.
            rated = "Y"

            drawer_layout.closeDrawer(Gravity.START)
            browserIntent.launchUrl(this, Uri.parse("https://play.google.com/store/apps/details?id=com.example.chatapp"))

            dialog.dismiss()
        }

        // Declining saves nothing, so rated stays "N" and the prompt returns after four more ad
        // closes.
        view.findViewById<Button>(R.id.notNowBtn).setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }

    override fun onBackPressed() {
        val f = supportFragmentManager.findFragmentById(R.id.hostFragment) as Fragment
        // On the tab list screen, back sends the whole task to the background instead of popping
        // fragments or finishing, which keeps the activity and its state alive.
        if (f is TabListFragment) {
            moveTaskToBack(true)
        } else {
            super.onBackPressed()
        }
    }

    private fun initMusicBg() {
        musicServiceIntent = Intent(this, MediaService::class.java)
        startService(musicServiceIntent)
    }

    override fun onPause() {
        super.onPause()

        // Acts only when music is enabled, so the toast never reports pausing a player the user
        // already switched off.
        if (App.bgMusicEnabled) {
            Toast.makeText(this, "Background music is paused", Toast.LENGTH_SHORT).show()
            stopService(musicServiceIntent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopService(musicServiceIntent)
    }

    override fun onResume() {
        super.onResume()

        if (App.bgMusicEnabled)
            startService(musicServiceIntent)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Any touch hides the soft keyboard while a view holds focus. The event is still passed
        // on, so normal touch handling continues.
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        return super.dispatchTouchEvent(ev)
    }
}
