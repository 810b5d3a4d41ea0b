/*
 * Warning data passed to the activity as JSON. @Keep stops shrinkers from renaming the fields that
 * JSON maps by name. Unset fields stay empty or 0, so the message-and-type constructor gives a
 * model that loadWarnInfo ignores.
 */
package com.briteto.p4bu.appmanager

import androidx.annotation.Keep

@Keep
class AppManagerWarnModel {
    var packageName = ""
    var message = ""
    var type = 0
    constructor()
    constructor(packageName: String, message: String, type: Int) {
        this.packageName = packageName
        this.message = message
        this.type = type
    }
    constructor(packageName: String, message: String) {
        this.packageName = packageName
        this.message = message
        this.type = 0
    }

    constructor(message: String, type: Int) {
        this.message = message
        this.type = type
    }
}
