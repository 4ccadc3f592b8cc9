/*
 * Runs a biometric or device-credential check on an AppCompatActivity and publishes the outcome as
 * a StateFlow. showPrompt first asks BiometricManager whether the chosen authenticators can be
 * used. Hardware or enrollment problems are written to the flow at once, and otherwise the system
 * prompt opens. Callback results land in the same MutableStateFlow, so a collector of promptResult
 * sees one state at a time, starting from null.
 */
package com.sollario.peltato.utilities

import android.os.Build

import androidx.appcompat.app.AppCompatActivity
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class BiometricPromptManager(val activity: AppCompatActivity) {
    /**
     * StateFlow skips equal values, so an outcome equal to the current value does not reach
     * collectors again.
     */
    private val resultChannel = MutableStateFlow<BiometricResult?>(null)
    val promptResult: StateFlow<BiometricResult?> = resultChannel

    sealed interface BiometricResult {
        data object HardwareUnavailable: BiometricResult
        data object FeatureUnavailable: BiometricResult
        data object AuthenticationNotSet: BiometricResult
        data object AuthenticationSuccess: BiometricResult
        data object AuthenticationFailed: BiometricResult
        data class AuthenticationError(val error: String): BiometricResult
    }

    fun showPrompt(title: String, description: String) {
        val manager = BiometricManager.from(activity)
        // On API 30 and up the device PIN, pattern or password also counts; earlier levels allow
        // only weak biometrics.
        val authenticators =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                BiometricManager.Authenticators.BIOMETRIC_WEAK or
                        BiometricManager.Authenticators.DEVICE_CREDENTIAL
            } else {
                BiometricManager.Authenticators.BIOMETRIC_WEAK
            }

        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(title)
            .setDescription(description)
            .setAllowedAuthenticators(authenticators)
            .setConfirmationRequired(false)

        // Without device credential the library needs a negative button, or building the
        // PromptInfo throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            promptInfo.setNegativeButtonText("Cancel")
        }

        // Statuses not listed here, success among them, fall through and show the prompt.
        when (manager.canAuthenticate(authenticators)) {
            BiometricManager.BIOMETRIC_ERROR_HW_UNAVAILABLE -> {
                resultChannel.value = BiometricResult.HardwareUnavailable
                return
            }
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                resultChannel.value = BiometricResult.AuthenticationNotSet
                return
            }
            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                resultChannel.value = BiometricResult.FeatureUnavailable
                return
            }
        }
        BiometricPrompt(activity, object: BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                super.onAuthenticationError(errorCode, errString)
                // Only the numeric error code is stored; errString is dropped.
                resultChannel.value = BiometricResult.AuthenticationError(error = errorCode.toString())
            }

            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                super.onAuthenticationSucceeded(result)
                resultChannel.value = BiometricResult.AuthenticationSuccess
            }

            // A rejected attempt does not close the prompt, so Failed can be followed by Success
            // or Error.
            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                resultChannel.value = BiometricResult.AuthenticationFailed
            }
        }).authenticate(promptInfo.build())
    }
}
