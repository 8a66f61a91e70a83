/*
 * Holds one chat message with its time, text, App.MsgType direction and thumb integer. The
 * no-argument constructor keeps the defaults: the current time, empty text, INCOMING_MSG and 0.
 */
package com.altanex.bt21.messenger.model

import com.altanex.bt21.messenger.App

import java.util.Calendar
import java.util.Date

class DiscussionMessage {
    var time: Date = Calendar.getInstance().time
    var text: String = ""
    var type: App.MsgType = App.MsgType.INCOMING_MSG
    var thumb: Int = 0

    constructor()

    constructor(time: Date, text: String, type: App.MsgType, thumb: Int = 0) {
        this.time = time
        this.text = text
        this.thumb = thumb
        this.type = type
    }
}
