/*
 * Bridges KioskCore login and logout task callbacks to the account host. It shows the host's
 * loading overlay when either task starts and hides it when one ends. A failed authentication
 * (onEnd) raises a failure event and an error alert. A successful one (onFinished) shows a toast,
 * dismisses the host dialog, refreshes the activity and broadcasts the main authenticated member.
 */
package com.evdarix.mlks.module.account;

import android.view.View;
import android.widget.Toast;

import com.evdarix.lib.mlkc.model.KCMember;
import com.evdarix.lib.mlkc.sync.MemberAuthenticateTask;
import com.evdarix.lib.mlkc.sync.MemberLogoutTask;
import com.evdarix.lib.mlkc.sync.OperationListener;
import com.evdarix.lib.mlkc.sync.SessionListener;
import com.evdarix.lib.mlkc.utilities.backup.ParamBuilder;
import com.evdarix.mlks.event.Event;
import com.evdarix.mlks.kiosk.AppController;
import com.evdarix.mlks.Strings;

class LoginCallback implements OperationListener, SessionListener {

    final AccountHostFragment host;

    LoginCallback(AccountHostFragment host) {
        this.host = host;
    }

    @Override
    public void onBegin(MemberAuthenticateTask task) {
        // Needs the host's content view to be built, since loadingView is only assigned in
        // createContentView.
        host.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOperationStarted(MemberLogoutTask operation) {
        host.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEnd(MemberAuthenticateTask task) {
        host.loadingView.setVisibility(View.GONE);
        AppController.getInstance().notifyListeners(Event.CORE_FAIL_LOGIN, null);
        AppController.getInstance().showAlert(Strings.ks_core_popup_error_title, Strings.ks_core_popup_fail_authentication_text);
    }

    @Override
    public void onOperationSucceeded(MemberLogoutTask operation) {
        host.loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onFinished(MemberAuthenticateTask task) {
        host.loadingView.setVisibility(View.GONE);
        Toast.makeText(host.getContext(), Strings.ks_core_popup_success_authentication_text, Toast.LENGTH_LONG).show();
        // The dialog is dismissed before the activity refresh, and the finish event goes out last,
        // carrying the member as read at that moment.
        host.dismiss();
        AppController.getInstance().getActivity().refresh();
        AppController.getInstance().notifyListeners(Event.CORE_FINISH_LOGIN, ParamBuilder.of("member", KCMember.getMainAuthenticatedMember()));
    }

    @Override
    public void onOperationFailed(MemberLogoutTask operation) {
        host.loadingView.setVisibility(View.GONE);
        AppController.getInstance().notifyListeners(Event.CORE_FINISH_LOGOUT, null);
    }

}
