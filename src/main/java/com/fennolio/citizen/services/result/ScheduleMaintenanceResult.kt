/*
 * Gson maps the maintenance calendar reply onto these classes: each entry holds its start as a raw
 * string, a status string, and an event with its title and buildings.
 */
package com.fennolio.citizen.services.result

import com.google.gson.annotations.SerializedName

/**
 * Maintenance calendar entries, in date order. status "2" marks an entry whose label is shown.
 */
class ScheduleMaintenanceResult {
    @SerializedName("results")
    var results: List<ScheduleMaintenance>? = null

    class ScheduleMaintenance {
        @SerializedName("start")
        var start: String? = null

        @SerializedName("status")
        var status: String? = null

        @SerializedName("event")
        var event: Event? = null

        class Event {
            @SerializedName("title")
            var title: String? = null

            @SerializedName("building")
            var building: List<Building?>? = null
        }

        class Building {
            @SerializedName("title")
            var title: String? = null
        }
    }
}
