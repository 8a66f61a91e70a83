/*
 * Plain holder for a profile's name, function text and thumb integer; the empty constructor leaves
 * blank strings and 0.
 */
package com.altanex.bt21.messenger.model

class Profile {
    var name: String = ""
    var function: String = ""
    var thumb: Int = 0

    constructor()

    constructor(name: String, function: String, thumb: Int) {
        this.name = name
        this.function = function
        this.thumb = thumb
    }
}
