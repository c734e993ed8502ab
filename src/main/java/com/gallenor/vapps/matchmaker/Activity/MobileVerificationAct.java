package com.gallenor.vapps.matchmaker.Activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallenor.vapps.matchmaker.Classes.ConnectionDetector;
import com.gallenor.vapps.matchmaker.R;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseTooManyRequestsException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class MobileVerificationAct extends BaseActivity {


    ConnectionDetector cd;
    boolean isConnected = false;

    public String addtext = "";
    public String addlink = "";
    RelativeLayout linearLayout;
    TextView Textview, skip, Otp, maker;
    EditText MobileNumber;
    EditText OTPEditview;
    Button OTPButton;
    @Override
    protected int getContentResId() {
        return R.layout.activity_mobile_verification;
    }

    private FirebaseAuth mAuth;

    String mVerificationId;
    Button Submit;
    PhoneAuthProvider.ForceResendingToken mResendToken;

    PhoneAuthProvider.OnVerificationStateChangedCallbacks mCallbacks;
    View text;
    String mobilenumber;
    boolean mVerificationInProgress = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);

        MobileNumber = findViewById(R.id.mobileNumber);
        Submit = findViewById(R.id.submit2);
        OTPEditview = findViewById(R.id.otp_editText);
        OTPButton = (Button) findViewById(R.id.otp_button);
        Textview = findViewById(R.id.textView);
        skip = findViewById(R.id.skip);
        Otp = findViewById(R.id.otp);
        mAuth = FirebaseAuth.getInstance();
        maker=(TextView)findViewById(R.id.maker);
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(), "fonts/Aisha Script.ttf");
        maker.setTypeface(myCustomFont);
        mCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {

            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1 - Instant verification. In some cases the phone number can be instantly
                //     verified without needing to send or enter a verification code.
                // 2 - Auto-retrieval. On some devices Google Play services can automatically
                //     detect the incoming verification SMS and perform verification without
                //     user action.
                Toast.makeText(MobileVerificationAct.this, "verification done", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(MobileVerificationAct.this, "verification fail", Toast.LENGTH_LONG).show();

                if (e instanceof FirebaseAuthInvalidCredentialsException) {
                    // Invalid request
                    Toast.makeText(MobileVerificationAct.this, "invalid mob no", Toast.LENGTH_LONG).show();

                } else if (e instanceof FirebaseTooManyRequestsException) {
                    Toast.makeText(MobileVerificationAct.this, "quota over", Toast.LENGTH_LONG).show();
                    // The SMS quota for the project has been exceeded
                }
            }

            @Override
            public void onCodeSent(String verificationId,
                                   PhoneAuthProvider.ForceResendingToken token) {
                // The SMS verification code has been sent to the provided phone number, we
                // now need to ask the user to enter the code and then construct a credential
                // by combining the code with a verification ID.
                Toast.makeText(MobileVerificationAct.this, "Verification code sent to mobile", Toast.LENGTH_LONG).show();

                // Save verification ID and resending token so we can use them later
                mVerificationId = verificationId;
                mResendToken = token;
                MobileNumber.setVisibility(View.GONE);
                Submit.setVisibility(View.GONE);
                Textview.setVisibility(View.GONE);
                OTPButton.setVisibility(View.VISIBLE);
                OTPEditview.setVisibility(View.VISIBLE);
                Otp.setVisibility(View.VISIBLE);
            }
        };


        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MobileVerificationAct.this, MainMenuAct.class);
                startActivity(intent);
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                PhoneAuthProvider.getInstance().verifyPhoneNumber(
                        "+91" + MobileNumber.getText().toString(),       // Phone number to verify
                        60,                 // Timeout duration
                        TimeUnit.SECONDS,   // Unit of timeout
                        MobileVerificationAct.this,               // Activity (for callback binding)
                        mCallbacks);        // OnVerificationStateChangedCallbacks
            }
        });
        OTPButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneAuthCredential credential = PhoneAuthProvider.getCredential(mVerificationId, OTPEditview.getText().toString());
                signInWithPhoneAuthCredential(credential);
            }
        });


    }

    private void signInWithPhoneAuthCredential(PhoneAuthCredential credential) {
        mAuth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            Toast.makeText(MobileVerificationAct.this, "Verification done", Toast.LENGTH_LONG).show();
                            task.getResult().getUser();
                        } else {
                            // Sign in failed
                            if (task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
                                // The verification code entered was invalid
                                Toast.makeText(MobileVerificationAct.this, "Verification failed code invalid", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(MobileVerificationAct.this, "Verification failed", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });
    }
}
