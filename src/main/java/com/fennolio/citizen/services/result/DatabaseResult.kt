/*
 * Wraps a single untyped value; toString shows that value inside Result(...).
 */
package com.fennolio.citizen.services.result

class DatabaseResult() {
    var data: Any? = null

    override fun toString(): String {
        return "Result(data=$data)"
    }
}
