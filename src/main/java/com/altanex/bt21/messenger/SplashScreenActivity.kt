/*
 * Shows a fading logo for one second, then loads the scenario list into App.scenario and starts
 * MainActivity. Before that it makes sure the rated preference exists and, when it already did,
 * copies it into MainActivity.rated. Scenario loading reads a raw JSON resource, shuffles its
 * objects and keeps at most one per profile; read or parse errors are only logged.
 */
package com.altanex.bt21.messenger

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import androidx.appcompat.app.AppCompatActivity
import kotlinx.android.synthetic.main.activity_splash_screen.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener
import java.io.BufferedReader
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStreamReader
import java.util.Collections

class SplashScreenActivity : AppCompatActivity() {
    private val SPLASH_TIME_OUT: Long = 1000
    private val sharedPrefFile =
        "kotlinsharedpreference"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_splash_screen)

        val fadeIn = AlphaAnimation(0.0f, 1.0f)
        fadeIn.interpolator = AccelerateInterpolator()
        fadeIn.startOffset = 0
        fadeIn.duration = 300
        
        loadingLogo.animation = fadeIn

        val sharedPreferences = getSharedPreferences(sharedPrefFile, Context.MODE_PRIVATE)
        // A first launch writes "N" without touching MainActivity.rated, while later launches copy
        // the stored "Y" or "N".
        if (sharedPreferences.getString("rated", null) == null) {
            val editor = sharedPreferences.edit()
            editor.putString("rated", "N")
            editor.apply()
            editor.commit()
        } else {
            MainActivity.rated = sharedPreferences.getString("rated", "N")
        }

        // Scenarios load on the main thread inside the delayed task, just before MainActivity
        // starts, so they are in place when its screens read them.
        Handler().postDelayed({
            // initialization of App.scenario
            loadScenarios()

            // This method will be executed once the timer is over
            // Start your app main activity
            startActivity(Intent(this@SplashScreenActivity, MainActivity::class.java))
        }, SPLASH_TIME_OUT)

    }

    override fun onPause() {
        super.onPause()
        // Finishing on pause drops the splash once MainActivity covers it, so back never returns
        // here.
        finish()
    }

    private fun loadScenarios() {
        try {
            val inputStream = resources.openRawResource(R.raw.local_scenarios)
            val reader = BufferedReader(InputStreamReader(inputStream))
            val jsonBuilder = StringBuilder()
            var line: String? = null
            while (true) {
                line = reader.readLine()
                if (line != null) {
                    jsonBuilder.append(line).append("\n")
                } else {
                    break
                }
            }
            reader.close()
            // On a read or parse failure the catches below only log, which leaves App.scenario as
            // it was, null in a fresh process.
            val tokener = JSONTokener(jsonBuilder.toString())
            val jsonArray = JSONArray(tokener)

            // shuffle scenarios
            App.scenario = shuffleJsonArray(jsonArray)
        } catch (e: FileNotFoundException) {
            Log.e("jsonFile", "File not found")
        } catch (e: IOException) {
            Log.e("jsonFile", "IOError")
        } catch (e: JSONException) {
            Log.e("jsonFile", "Error while parsing json \n $e")
        }
    }

    @Throws(JSONException::class)
    fun shuffleJsonArray(array: JSONArray): JSONArray {
        val newArray = JSONArray()
        val list: MutableList<JSONObject> = ArrayList(array.length())
        for (i in 0 until array.length()) {
            list.add(array.get(i) as JSONObject)
        }
        Collections.shuffle(list)
        // Keeps at most one scenario per profile. With seven profiles, ten scenarios yield seven
        // random ones, and five yield all five in a new order.
        val slicedList = list.take(App.profiles.size)
        for (i in 0 until slicedList.size) {
            newArray.put(i, slicedList[i])
        }
        return newArray
    }
}
