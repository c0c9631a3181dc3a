/*
 * Binds LoginActivity's views inside a root view and wires its two click handlers. The
 * change-server text is optional and is wired only when the layout has it; every other view is
 * required. unbind clears the activity's fields and detaches the listeners once.
 */
package com.taltator.flitrack.vts.main;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.taltator.matrix.vts.R;

/**
 * Fills the view fields of LoginActivity and wires the login button to btnLogin and the optional
 * change-server text to onClickChangeServer. unbind sets the fields back to null.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second call is detected.
   */
  private LoginActivity target;

  /**
   * Stays null when the layout has no change-server text; unbind checks for this before detaching.
   */
  private View viewChangeServer;

  private View viewLogin;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.cardView = Utils.findRequiredViewAsType(source, R.id.cardView, "field 'cardView'", ViewGroup.class);
    target.relativeLogin = Utils.findRequiredViewAsType(source, R.id.rl_login, "field 'relativeLogin'", RelativeLayout.class);
    // findOptionalViewAsType leaves the field null instead of throwing when the id is absent.
    target.tvConnectedTo = Utils.findOptionalViewAsType(source, R.id.tv_connected_to, "field 'tvConnectedTo'", TextView.class);
    // Optional: layouts without the change-server text leave the field null and wire nothing.
    view = source.findViewById(R.id.ll_change_server);
    target.tvChangeServer = Utils.castView(view, R.id.ll_change_server, "field 'tvChangeServer'", TextView.class);
    if (view != null) {
      viewChangeServer = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClickChangeServer();
        }
      });
    }
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.imgLogo, "field 'imgLogo'", ImageView.class);
    // The login button fills no field; it is only looked up, which throws if it is absent, and
    // wired to btnLogin.
    view = Utils.findRequiredView(source, R.id.btnLogin, "method 'btnLogin'");
    viewLogin = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnLogin();
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second unbind throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardView = null;
    target.relativeLogin = null;
    target.tvConnectedTo = null;
    target.tvChangeServer = null;
    target.imgLogo = null;

    // The guard matches the optional lookup: no listener was attached when the view was absent.
    if (viewChangeServer != null) {
      viewChangeServer.setOnClickListener(null);
      viewChangeServer = null;
    }
    viewLogin.setOnClickListener(null);
    viewLogin = null;
  }
}
