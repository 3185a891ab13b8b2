package com.fennolio.citizen.services.result

/**
 * The landlord notification has the same title and description as the building one.
 */
typealias LandLordNotificationResult = NotificationResult
