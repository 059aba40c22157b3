/*
 * Carries feedbackId, feedback, rating and feedbackSkip, each a nullable string.
 */
package com.cyvivo.vts.model.feedback

class FeedbackRequest {

    var feedbackId: String? = null
    var feedback: String? = null
    var rating: String? = null
    var feedbackSkip: String? = null
}
