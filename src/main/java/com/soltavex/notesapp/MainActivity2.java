/*
 * Gates the app behind a four-digit PIN lock screen whose state lives in the private "Code"
 * preferences. If no code has been saved yet, the lock fragment runs in create mode. Once the user
 * creates a code, the activity stores a flag and the encoded code, then shows the home fragment.
 * Otherwise the fragment runs in auth mode against the stored code, and success by PIN or
 * fingerprint shows the home fragment. Each fragment is added onto a back stack, and the activity
 * finishes once backing out leaves no fragments.
 */
package com.soltavex.notesapp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.beautycoder.pflockscreen.PFFLockScreenConfiguration;
import com.beautycoder.pflockscreen.fragments.PFLockScreenFragment;

public class MainActivity2 extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in force when the views are inflated.
        setTheme(R.style.AppTheme2);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);
        Context context = getApplicationContext();


        // The boolean "code" marks whether a PIN exists, and "pin-code" holds the encoded value
        // that the lock fragment hands back.
        SharedPreferences codeSettings = context.getSharedPreferences("Code", Context.MODE_PRIVATE);
        // If no code is set, choose a code to create
        PFLockScreenFragment lockScreenFragment = new PFLockScreenFragment();
        if (!codeSettings.getBoolean("code", false)) {
            lockScreenFragment.setConfiguration(
                    new PFFLockScreenConfiguration.Builder(this)
                            .setTitle("Unlock")
                            .setUseFingerprint(true)
                            .setMode(PFFLockScreenConfiguration.MODE_CREATE)
                            .setCodeLength(4)
                            .build());
            lockScreenFragment.setCodeCreateListener(new PFLockScreenFragment.OnPFLockScreenCodeCreateListener() {
                @Override
                public void onCodeCreated(String encodedCode) {
                    Log.d("code", "CODE CREATED CODE CREATED");
                    SharedPreferences.Editor editor = codeSettings.edit();
                    // The flag and the encoded code are written in one edit, so both are saved
                    // together when apply runs.
                    editor.putBoolean("code", true);
                    editor.putString("pin-code", encodedCode);
                    editor.apply();
                    replaceFragment(HomeFragment.newInstance(), true);
                }
            });
            replaceFragment(lockScreenFragment, false);
        } else {
            lockScreenFragment.setConfiguration(
                    new PFFLockScreenConfiguration.Builder(this)
                            .setTitle("Unlock")
                            .setUseFingerprint(true)
                            .setMode(PFFLockScreenConfiguration.MODE_AUTH)
                            .setCodeLength(4)
                            .build());
            // Auth mode needs the previously saved encoded code to check input against.
            lockScreenFragment.setEncodedPinCode(codeSettings.getString("pin-code", ""));
            lockScreenFragment.setLoginListener(new PFLockScreenFragment.OnPFLockScreenLoginListener() {
                @Override
                public void onCodeInputSuccessful() {
                    replaceFragment(HomeFragment.newInstance(), true);
                }

                @Override
                public void onFingerprintSuccessful() {
                    replaceFragment(HomeFragment.newInstance(), true);
                }

                // Failed attempts leave the lock screen showing; nothing is counted or stored.
                @Override
                public void onPinLoginFailed() {
                }

                @Override
                public void onFingerprintLoginFailed() {
                }
            });
            replaceFragment(lockScreenFragment, false);
        }
    }

    /**
     * The fragment is added, not replaced, so the lock fragment stays beneath the home fragment.
     * Each fragment goes on the back stack under its class's simple name, and true adds the slide
     * animation.
     */
    void replaceFragment(Fragment f, Boolean transition) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        //SLIDE RIGHT ANIMATION
        if(transition){
            transaction.setCustomAnimations(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        transaction.add(R.id.frame_layout, f).addToBackStack(f.getClass()
                .getSimpleName()).commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // From home, back pops the home fragment and leaves the lock fragment (count 1). Back
        // again pops the lock fragment (count 0), so the activity closes instead of showing an
        // empty frame.
        int count = getSupportFragmentManager().getFragments().size();
        if (count == 0) {
            this.finish();
        }
    }
}
