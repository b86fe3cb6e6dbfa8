// Stand-in for the lock screen library, which no registry reachable here serves: only the
// members that the app calls.
package com.beautycoder.pflockscreen.fragments;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.beautycoder.pflockscreen.PFFLockScreenConfiguration;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Lock screen: a title and a field for the digits. In create mode the typed code is encoded and
 * handed to the create listener; in auth mode it is checked against the stored encoded code, and
 * with fingerprint on an enrolled finger unlocks too.
 */
public class PFLockScreenFragment extends Fragment {

    public interface OnPFLockScreenCodeCreateListener {
        void onCodeCreated(String encodedCode);
    }

    public interface OnPFLockScreenLoginListener {
        void onCodeInputSuccessful();

        void onFingerprintSuccessful();

        void onPinLoginFailed();

        void onFingerprintLoginFailed();
    }

    private PFFLockScreenConfiguration configuration;
    private OnPFLockScreenCodeCreateListener codeCreateListener;
    private OnPFLockScreenLoginListener loginListener;
    private String encodedPinCode;
    private CancellationSignal fingerprintSignal;

    public void setConfiguration(PFFLockScreenConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setCodeCreateListener(OnPFLockScreenCodeCreateListener listener) {
        codeCreateListener = listener;
    }

    public void setLoginListener(OnPFLockScreenLoginListener listener) {
        loginListener = listener;
    }

    public void setEncodedPinCode(String encodedPinCode) {
        this.encodedPinCode = encodedPinCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This stub builds only a title and a plain numeric text field, while the library inflates
        // its own lock screen layout with an on-screen digit keypad.
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(inflater.getContext());
        title.setText(configuration.title);
        EditText code = new EditText(inflater.getContext());
        code.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == configuration.codeLength) {
                    onCodeEntered(s.toString(), code);
                }
            }
        });
        layout.addView(title);
        layout.addView(code);
        return layout;
    }

    private void onCodeEntered(String digits, EditText code) {
        String encoded = encode(digits);
        if (configuration.mode == PFFLockScreenConfiguration.MODE_CREATE) {
            codeCreateListener.onCodeCreated(encoded);
        } else if (encoded.equals(encodedPinCode)) {
            loginListener.onCodeInputSuccessful();
        } else {
            code.setText("");
            loginListener.onPinLoginFailed();
        }
    }

    private static String encode(String digits) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest(digits.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        FingerprintManager fingerprint = requireContext().getSystemService(FingerprintManager.class);
        if (configuration.mode != PFFLockScreenConfiguration.MODE_AUTH || !configuration.useFingerprint
                || fingerprint == null || !fingerprint.isHardwareDetected()
                || !fingerprint.hasEnrolledFingerprints()) {
            return;
        }
        fingerprintSignal = new CancellationSignal();
        fingerprint.authenticate(null, fingerprintSignal, 0,
                new FingerprintManager.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                        loginListener.onFingerprintSuccessful();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        loginListener.onFingerprintLoginFailed();
                    }
                }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (fingerprintSignal != null) {
            fingerprintSignal.cancel();
            fingerprintSignal = null;
        }
    }
}
