/*
 * Holds process-wide state in the application's companion object, which the activities read and
 * write directly. That state covers the scenario list filled at splash time, the music settings,
 * the user name, the fixed profile roster and the chosen language.
 */
package com.altanex.bt21.messenger

import android.app.Application
import com.altanex.bt21.messenger.R.drawable
import com.altanex.bt21.messenger.model.Profile
import org.json.JSONArray
import kotlin.random.Random

class App : Application() {
    companion object {
        var scenario: JSONArray? = null
        var bgMusicEnabled = true

        var username: String = ""
        val profiles: ArrayList<Profile> = arrayListOf(
                Profile("CHIMMY", "Jimin", drawable.profile_chimmy),
                Profile("COOKY", "Jungkook", drawable.profile_cooky),
                Profile("KOYA & VAN", "Rap Monster", drawable.profile_koyavan),
                Profile("MANG", "J-Hope", drawable.profile_mang),
                Profile("RJ", "Jin", drawable.profile_rj),
                Profile("TATA", "V", drawable.profile_tata),
                Profile("SHOOKY", "Suga", drawable.profile_shooky)
        )


        /**
         * The upper bound is exclusive, so this is 1, 2 or 3. For example, 2 makes newMsgProfiles
         * two distinct random profiles; both values are fixed once when the companion is first
         * initialized.
         */
        val randomProfileNb = Random.nextInt(1, 4)
        val newMsgProfiles = profiles.shuffled().take(randomProfileNb)

        var bgMusicPosition: Int = 0

        var lang: Lang = Lang.EN
    }

    enum class MsgType {
        INCOMING_MSG,
        OUTGOING_MSG
    }

    enum class Lang {
        EN,
        FR,
        AR
    }
}
