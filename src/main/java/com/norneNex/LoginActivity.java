/*
 * Signs a user in with the email and password typed on the login layout. On success it opens
 * HomeActivity and closes itself; on failure it shows the task's exception message as a toast. The
 * sign-in starts from the button's click, and its result is handled in a listener bound to this
 * activity.
 */
package com.norneNex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import androidx.appcompat.app.AppCompatActivity;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class LoginActivity extends AppCompatActivity {

	private EditText email;
	private EditText password;
	private Button signin;

	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.login);
		// FirebaseApp is initialised here, before the button's click can reach FirebaseAuth.
		FirebaseApp.initializeApp(getApplicationContext());
		email = findViewById(R.id.email);
		password = findViewById(R.id.password);
		signin = findViewById(R.id.signin);
		signin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				FirebaseAuth.getInstance().signInWithEmailAndPassword(email.getText().toString(), password.getText().toString())
				.addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
					@Override
					public void onComplete(Task<AuthResult> _task) {
						if (_task.isSuccessful()) {
							startActivity(new Intent(getApplicationContext(), HomeActivity.class));
							// Finishing removes the login screen, so Back from home does not
							// return to it.
							finish();
						} else {
							// The exception is read only in the failed branch, where the task
							// holds the reason, and its message is shown unchanged.
							SketchwareUtil.showMessage(getApplicationContext(), _task.getException().getMessage());
						}
					}
				});
			}
		});
	}
}
