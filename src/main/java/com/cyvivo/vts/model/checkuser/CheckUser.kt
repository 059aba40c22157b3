/*
 * Pairs a nullable Feedback with a nullable UserUpdate, and toString prints both inline.
 */
package com.cyvivo.vts.model.checkuser

class CheckUser {
    var feedback: Feedback? = null
    var user: UserUpdate? = null

    override fun toString(): String {
        return "ClassPojo [feedback = $feedback, user = $user]"
    }
}
