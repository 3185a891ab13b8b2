package com.fennolio.citizen.services.support

/**
 * A payment reminder, stored with Gson under the "reminder" preference: the id of the bill it is
 * for and the reminder time in milliseconds since the epoch.
 */
class Schedule(var refId: String?, var time: Long?)
