/*
 * Activates the app against a server name, taken from the typed key field or, for one package
 * name, from the checked radio button, by asking the server for its connection details. A
 * successful reply saves the returned base URL and server details in the session and opens login.
 * A connection error retries through ServerConfig.urls one entry per attempt, and only when the
 * list is used up does it reset the server and show an error. onCreate skips the screen entirely
 * when the session is already activated.
 */
package com.taltator.flitrack.vts.main;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.network.api.server.ServerConfig;
import app.network.api.server.model.ApiClient;
import app.base.core.shared.network.ApiResponse;
import com.google.gson.JsonObject;

import butterknife.ButterKnife;

import io.reactivex.Observer;

import com.taltator.flitrack.vts.extra.LocaleHelper;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.PasswordEditText;
import com.taltator.matrix.vts.R;

/**
 * To handle server activation
 */

public class Activation extends BaseActivity implements View.OnClickListener{
	ViewGroup panelServerName;
	ImageView imgLogo;
	RadioGroup rgStartUp;
	@SuppressLint("StaticFieldLeak")
	static Activation sInstance;
	private PasswordEditText activationKeyField;
	private String serverName;
	/**
	 * Index of the next ServerConfig.urls entry to try. It returns to 0 only after every entry has
	 * failed, so otherwise it carries over between taps.
	 */
	private int retryIndex=0;

	private void checkServerStatus(final String activationKey) {
		try {
			showProgress(true);
			// The request runs on the IO scheduler and the result arrives on the main thread.
			// onErrorReturn turns any stream error into ApiResponse.errorResponse(), so failures
			// also reach onNext, and onError is left empty.
			getApiService().getToConnectStatus("getToConnectStatus",activationKey).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).onErrorReturn(e -> ApiResponse.errorResponse()).subscribe(new Observer<ApiResponse>() {
				@Override
				public void onSubscribe(io.reactivex.disposables.Disposable d) {

				}

				@Override
				public void onNext(ApiResponse response) {
					if (response!=null) {
						if (response.isSuccess()) {
							showProgress(false);
							// Only the first data object is read. SERVERNAME, IPADDRESS and
							// SERVERURL must be present, while SENDERID is optional and falls back
							// to the placeholder.
							JsonObject jsonObject = response.data.get(0);
							String serverName = jsonObject.get("SERVERNAME").getAsString();
							String ipAddress = jsonObject.get("IPADDRESS").getAsString();
							String senderId="YOUR_SENDER_ID";
							if(jsonObject.has("SENDERID")){
								senderId = jsonObject.get("SENDERID").getAsString();
							}
							ApiClient.baseUrl = jsonObject.get("SERVERURL").getAsString();
							getSession().setBaseUrl(ApiClient.baseUrl);
							ApiClient.instance = null;
							getSession().saveServerDetails(activationKey.trim(), serverName, ipAddress, senderId);
							openActivity(LoginActivity.class);
							finish();
						} else {
							ApiClient.instance = null;
							if (!response.isConnectionError()) {
								showProgress(false);
								ApiClient.resetServer(sInstance);
								showMessage(getString(R.string.invalid_server_name));
							} else {
								// Example with three URLs: the first three connection errors set
								// URLs 0, 1 and 2 in turn and retry with the serverName field. The
								// fourth finds 3 not below 3, resets the index and shows the
								// error.
								if(retryIndex<ServerConfig.urls.length){
									getSession().setBaseUrl(ServerConfig.urls[retryIndex]);
									retryIndex+=1;
									checkServerStatus(serverName);
								}else{
									showProgress(false);
									retryIndex=0;
									ApiClient.resetServer(sInstance);
									showMessage(getString(R.string.oops_something_wrong_server));
								}
							}
						}
					} else {
						showProgress(false);
						showMessage(getString(R.string.oops_something_wrong_server));
					}
				}

				@Override
				public void onError(Throwable e) {

				}

				@Override
				public void onComplete() {

				}
			});
		}catch(Exception e)
		{
			e.printStackTrace();
		}
	}


	//activate server
	public void activate(){
		try {
			// Work is posted to the UI thread. Without a network the no-internet message is shown
			// and the server is not contacted.
			runOnUiThread(() -> {
				AppUtils.hideKeyboard(sInstance,activationKeyField);
				if (isNetworkAvailable()) {
					showProgress(true);
					checkServerStatus(serverName);
			} else {
				showNoInternet();
			}
		});
		}catch(Exception e){
			e.printStackTrace();

		}
	}

	@Override
	public void onClick(View view) {
		// For this one package the name comes from the checked radio button; every other package
		// uses the text field.
		if (getPackageName().equalsIgnoreCase("com.taltator.ans.vts")) {
			serverName = ((RadioButton) rgStartUp.findViewById(rgStartUp.getCheckedRadioButtonId())).getText().toString().trim();
		} else {
			serverName = activationKeyField.getText().toString().trim();
		}
		if (TextUtils.isEmpty(serverName)) {
			showMessage(getString(R.string.please_enter_server_name));
		} else {
			activate();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One package name gets its own activation layout, and every other package uses the
		// default one.
		setContentView(getPackageName().equals("com.taltator.tcsgps.vts")? R.layout.activation_page_tcsgps:R.layout.activation_page);
		ButterKnife.bind(this);
		sInstance=this;
		try {
			// The language comes from the system-wide configuration, not from this app's, and is
			// applied through LocaleHelper. Any failure only prints a stack trace.
			Resources res = Resources.getSystem();
			Configuration conf = res.getConfiguration();
			String defalutLanguage = conf.locale.getLanguage();
			LocaleHelper localeClass = new LocaleHelper();
			localeClass.setLocale(this, defalutLanguage);
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		getSession().setPackageName(getPackageName());
		activationKeyField=findViewById(R.id.edActivationKey);
		findViewById(R.id.btnActive).setOnClickListener(this);
		// Without a network the screen shows a message and closes. An activated session goes
		// straight to login; otherwise the server settings are reset before the user enters a
		// name.
		if(isNetworkAvailable())
		{
			if(getSession().isActivated()){
				finish();
				openActivity(LoginActivity.class);
			}else{
				ApiClient.resetServer(sInstance);
			}
		}else
		{
			showMessage(getString(R.string.please_turn_on_internet));
			finish();
		}
	}
}
