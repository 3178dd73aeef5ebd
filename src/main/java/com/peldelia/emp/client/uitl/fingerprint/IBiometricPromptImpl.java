/*
 * Declares a single authenticate operation that takes a title, a description, a cancellation
 * signal and a result callback from BiometricPromptManager.
 */
package com.peldelia.emp.client.uitl.fingerprint;

import android.os.CancellationSignal;
import android.support.annotation.NonNull;

interface IBiometricPromptImpl {
    void authenticate(String title,
                      String description,
                      @NonNull CancellationSignal cancel,
                      @NonNull BiometricPromptManager.OnBiometricIdentifyCallback callback);
}
