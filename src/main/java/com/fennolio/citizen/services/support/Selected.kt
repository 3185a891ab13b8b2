package com.fennolio.citizen.services.support

/**
 * A list entry's data together with its selected flag, shared between an item and the screen
 * that reads the choice.
 *
 * The flag is one value reached in three forms, as the callers write it: the property selected,
 * the function setSelected(Boolean) and the property isSelected. The property setters carry their
 * own JVM names so they don't clash with setSelected.
 */
class Selected(var data: Any?, @set:JvmName("setSelectedValue") var selected: Boolean) {

    fun setSelected(selected: Boolean) {
        this.selected = selected
    }

    var isSelected: Boolean
        get() = selected
        @JvmName("setIsSelected") set(value) {
            selected = value
        }
}
