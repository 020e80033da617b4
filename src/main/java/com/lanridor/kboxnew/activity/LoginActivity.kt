/*
 * Checks the two fields locally, then posts them to the login endpoint on an IO thread and handles
 * the reply on the main thread. The stored "usercode" is what the history, favourites and play
 * screens read to tell whether a user is logged in.
 */
package com.lanridor.kboxnew.activity

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.app.common.prefs.KeyStringutils
import com.lanridor.kboxnew.R
import core.data.app.net.ApiClient
import core.data.app.net.ApiService
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * E-mail and password login checked by the server. Success stores "emailcode" and "usercode" and
 * closes; anything else shows an error and stores nothing.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val tvErr = findViewById<TextView>(R.id.tv_err)
        findViewById<View>(R.id.bt_login).setOnClickListener {
            // The email is trimmed but the password is not, so spaces in the password are sent as
            // typed.
            val email = findViewById<EditText>(R.id.et_email).text.toString().trim()
            val password = findViewById<EditText>(R.id.et_password).text.toString()
            // Empty fields never reach the server. An email of only spaces trims to empty and
            // lands here too.
            if (email.isEmpty() || password.isEmpty()) {
                tvErr.setText(R.string.loginempty)
                return@setOnClickListener
            }
            // Each tap starts its own request, so repeated taps send several logins.
            ApiClient.get().create(ApiService::class.java).login("4", "YOUR_API_KEY", email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ t ->
                    if (t.code == 200) {
                        // Both values are written only on code 200. For example, PlayActivity
                        // skips recording history while "usercode" is still empty.
                        KeyStringutils.putString("emailcode", email, this)
                        KeyStringutils.putString("usercode", t.usercode, this)
                        finish()
                    } else {
                        // Any code other than 200 counts as a refused login. A network or parse
                        // failure shows loaderr instead, from the error handler below.
                        tvErr.setText(R.string.loginerr)
                    }
                }, { tvErr.setText(R.string.loaderr) })
        }
    }
}
