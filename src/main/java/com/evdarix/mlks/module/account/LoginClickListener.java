/*
 * Submits the login form: on tap it hides the soft keyboard and passes the typed login and
 * password text to the authenticate action.
 */
package com.evdarix.mlks.module.account;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ScrollView;

import com.evdarix.mlks.kiosk.AppController;

class LoginClickListener implements View.OnClickListener {

    final LoginFragment fragment;
    final ScrollView scrollView;
    final EditText loginField;
    final EditText passwordField;

    LoginClickListener(LoginFragment fragment, ScrollView scrollView, EditText loginField, EditText passwordField) {
        this.fragment = fragment;
        this.scrollView = scrollView;
        this.loginField = loginField;
        this.passwordField = passwordField;
    }

    @Override
    public void onClick(View view) {
        // hide keyboard
        final InputMethodManager imm = (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The scroll view is used only for its window token, which the input manager needs to
            // close that window's keyboard; a null manager simply skips this step.
            imm.hideSoftInputFromWindow(this.scrollView.getWindowToken(), 0);
        }
        // perform login
        AppController.getIssueActions().authenticate(this.loginField.getText().toString(), this.passwordField.getText().toString());
    }

}
