/*
 * Declares an empty result type that has no fields or methods.
 */
package com.fennolio.citizen.services.result

class RegisterFacilityResult {
}
