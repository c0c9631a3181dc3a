/*
 * Runs the login screen: it reads a username and password, blocks forbidden characters, and offers
 * saved credentials through autocomplete. A submit runs in this order: permission and server URL
 * checks, a fresh push token fetched off the main thread (fetchTokenAndLogin, getFcmToken), an
 * internet reachability check (checkLicence), then the login API call (performLogin). The response
 * status decides the outcome: session setup and navigation, an update or block dialog, or an error
 * toast with the card shown again. When the session is already logged in, onCreate fills in the
 * stored credentials and starts checkLicence itself with the card hidden. The static instance set
 * in onCreate is the context for dialogs and permission requests.
 */
package com.taltator.flitrack.vts.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.firebase.iid.FirebaseInstanceId;
import com.taltator.flitrack.vts.adapters.AutoCorrectAdapter;
import com.taltator.flitrack.vts.extra.AppConstants;
import com.taltator.flitrack.vts.extra.AppUtils;
import com.taltator.flitrack.vts.extra.LocaleHelper;
import com.taltator.flitrack.vts.extra.NetworkUtils;
import com.taltator.flitrack.vts.models.AutoCorrectItem;
import com.taltator.flitrack.vts.models.LoginDetail;
import com.taltator.flitrack.vts.models.LoginDetailUserRights;
import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.flitrack.vts.widgets.VerticalTextView;
import com.taltator.matrix.vts.R;

import core.data.app.shared.storage.AutoCorrectStore;
import app.base.core.shared.network.ApiResult;
import app.base.core.shared.network.ResponseCache;

import java.io.IOException;
import java.util.ArrayList;

public class LoginActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        TextWatcher {

    /**
     * Login form card. It is hidden during an automatic login and shown again on every failure
     * path so the user can retry by hand.
     */
    @BindView(R.id.cardView)
    ViewGroup cardView;

    /**
     * Centred horizontally whenever the card is hidden.
     */
    @BindView(R.id.rl_login)
    RelativeLayout relativeLogin;

    /**
     * Optional in the layout. When present, onCreate fills it with the connected server name.
     */
    @Nullable
    @BindView(R.id.tv_connected_to)
    TextView tvConnectedTo;

    /**
     * Optional view. Its click handler clears the session and leaves for the activation screen.
     */
    @Nullable
    @BindView(R.id.ll_change_server)
    TextView tvChangeServer;

    @BindView(R.id.imgLogo)
    ImageView imgLogo;


    /**
     * Trimmed credentials that performLogin sends. btnLogin sets them, or onCreate does from the
     * session, and that must happen before checkLicence runs.
     */
    private String userNameText, passwordText;
    Animation loginAnimation = null;
    ViewGroup loginContainer;
    /**
     * Set in onCreate before anything else uses it. Dialogs, permission requests and callbacks use
     * it as their context.
     */
    @SuppressLint("StaticFieldLeak")
    private static LoginActivity instance;
    private CheckBox rememberCheckBox;
    /**
     * Time in milliseconds of the last back press that only showed the warning. It starts at 0, so
     * the first press never exits.
     */
    private long lastBackPressTime;
    private AutoCompleteTextView usernameField;
    private EditText passwordField;
    /**
     * Holds saved username and password pairs. onCreate reads them into the adapter, and a
     * successful login writes one when remember is checked.
     */
    private AutoCorrectStore autoCorrectStore;
    private AutoCorrectAdapter autoCorrectAdapter;
    /**
     * True only when the last token fetch returned a non-empty token. It is passed to the login
     * request, and it stays false on the automatic login path, which skips the token fetch.
     */
    private boolean tokenRetrieved;

    /**
     * Results of the platform rationale checks, stored after a permission is denied.
     */
    boolean phoneStateRationale;
    boolean locationRationale;
    private String forbiddenChars = "&\\\"'%<>";
    // Drops typed or pasted input that holds any character of the forbidden set
    private InputFilter forbiddenCharFilter = (source, start, end, dest, dstart, dend) -> {
        // Returning "" drops the whole inserted chunk, so pasting "a<b" inserts nothing rather
        // than "ab". Returning null accepts the input unchanged.
        for (int i = start; source != null && i < end; i++)
            if (forbiddenChars.indexOf(source.charAt(i)) >= 0)
                return "";
        return null;
    };

    /**
     * Shows progress and calls isInternetAvailable on a new thread, then handles the result on the
     * main thread. True continues to performLogin. False or an error shows the card again with a
     * no-internet dialog or a try-again message.
     */
    private void checkLicence() {
        showProgress(true);
        NetworkUtils networkUtils = new NetworkUtils();
        Single.fromCallable(networkUtils::isInternetAvailable)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onSuccess(Boolean value) {
                        // Progress is hidden here, and performLogin shows it again at once.
                        showProgress(false);
                        if (value) {
                            performLogin();
                        } else {
                            setCardVisible(true);
                            networkUtils.showNoInternetDialog(instance);
                        }
                        Log.e("Tobin", value + "");
                    }

                    @Override
                    public void onError(Throwable e) {
                        setCardVisible(true);
                        showProgress(false);
                        showMessage(LoginActivity.this.getString(R.string.try_again));
                        Log.e("Tobin", e.getMessage() + "");
                    }
                });
    }

    /**
     * Empty; TextWatcher requires it.
     */
    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    /**
     * Wraps the base context with ViewPump before the activity uses it, so view inflation passes
     * through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));

    }

    /**
     * Validates the trimmed fields, and the first empty one picks the message. For example, a
     * username of "   " trims to "" and shows enter_user_name even if the password is also empty.
     */
    void btnLogin() {
        userNameText = usernameField.getText().toString().trim();
        passwordText = passwordField.getText().toString().trim();
        int stringId = 0;
        if (userNameText.equals("")) {
            stringId = R.string.enter_user_name;
        } else if (passwordText.equals("")) {
            stringId = R.string.enter_password;
        } else {
            if (isNetworkAvailable()) {
                // Asks for the required permissions with request code 1.
                // onRequestPermissionsResult resumes the login for that code.
                if (isPhoneStatePermissionMissing()) {
                    ActivityCompat.requestPermissions(instance, BaseActivity.REQUIRED_PERMISSIONS, 1);
                } else {
                    showProgress(true);
                    // A null or empty server URL stops here, before any network call.
                    if (getSession().getServerUrl() == null || getSession().getServerUrl().equals("")) {
                        showMessage("Please Contact support team");
                        showProgress(false);
                    } else {
                        fetchTokenAndLogin();
                    }
                }
            } else
                showNoInternet();
            // Returns so that the validation message below, whose stringId is still 0 on this
            // path, is never shown.
            return;
        }

        showMessage(getString(stringId));
    }

    /**
     * Sends the credentials, device token and id, fixed client strings and tokenRetrieved. The
     * request runs on the io scheduler and results arrive on the main thread.
     */
    private void performLogin() {
        try {
            showProgress(true);
            getApiService().login("doLogin", userNameText, passwordText,
                    getSession().getDeviceToken(), getSession().getDeviceId(),
                    "2.6.19", "com.taltator.matrix.vts",
                    "android", tokenRetrieved, false, "Login",
                    "0", "Detail", 0, "", "16")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ApiResult<ArrayList<LoginDetail>>>() {
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onNext(ApiResult<ArrayList<LoginDetail>> result) {
                            try {
                                showProgress(false);
                                // A null result is treated as a server error, and the card is
                                // shown again.
                                if (result == null) {
                                    showProgress(false);
                                    showMessage(getString(R.string.oops_something_wrong_server));
                                    setCardVisible(true);
                                    return;
                                }
                                // Four paths: SUCCESS, UPDATE, BLOCK, and any other status as a
                                // failure.
                                switch (result.getStatus()) {
                                    case "SUCCESS":
                                        // A server-sent language is applied before any message
                                        // text is chosen.
                                        if (result.language != null) {
                                            language = result.language;
                                            applyLanguage();
                                        }
                                        clearErrorState();
                                        // Only the first LoginDetail is used. A null list stops
                                        // the success path with an error.
                                        if (result.getData() == null) {
                                            showMessage(getString(R.string.oops_something_wrong_server));
                                            setCardVisible(true);
                                            return;
                                        }
                                        final LoginDetail ld = result.getData().get(0);

                                        AppConstants.privacyPolicyUrl = ld.getPrivacyPolicyUrl();
                                        getSession().setShowChangePassword(ld.isShowChangePassword());
                                        LoginDetailUserRights ur = ld.getUserRights();
                                        getSession().setSmooth(ld.isSmooth());
                                        // Saves the server's username with the password exactly as
                                        // typed. The session below stores the trimmed password.
                                        if (rememberCheckBox != null) {
                                            if (rememberCheckBox.isChecked()) {
                                                autoCorrectStore.save(ld.getUserName(), passwordField.getText().toString());
                                            }
                                        }
                                        // Integer.valueOf throws on a non-numeric group id. The
                                        // catch at the end of onNext then shows "error" and the
                                        // card.
                                        getSession().saveLoginDetail(ld.getUserId(),
                                                Integer.valueOf(ld.getUserGroupId()),
                                                ld.getUserName(),
                                                ld.getUserType(),
                                                ld.getReSellerId(),
                                                passwordField.getText().toString().trim(),
                                                ld.getTimeZone(),
                                                ld.getServerTime(),
                                                AppUtils.parseTimeFormat(ld.getTimeFormate()),
                                                ur.getsUserDateFormate(),
                                                ur.getsUserLevelRights(),
                                                ld.isGeofence(),
                                                ld.isBatteryVoltage(),
                                                ld.isBatteryPercentage(),
                                                ld.getSupportName(),
                                                ld.getSupportEmail(),
                                                ld.getSupportMobile(),
                                                ld.getSupportLogo(),
                                                ld.isShowSupportDetail());
                                        // Screen info goes into both the static AppConstants field
                                        // and the session, and is then applied.
                                        AppConstants.screenInfo = ld.getScreenInfo();
                                        getSession().setScreenRights(ld.getScreenInfo());
                                        getSession().setPortInfo(ld.getPortInfo());
                                        applyScreenInfo(AppConstants.screenInfo);
                                        showToast(AppConstants.screenInfo);

                                        // Map types are stored in the session as JSON.
                                        if (result.getData().get(0).getMaps() != null) {
                                            String maps = mapper().toJson(result.getData().get(0).getMaps());
                                            getSession().setMapTypes(maps);
                                        }
                                        new AppUtils(LoginActivity.this).initialize();

                                        // An empty startup screen keeps the value already stored,
                                        // and applyStartupScreen runs in either case.
                                        String startupScreen = ld.getStartupScreen();
                                        if (!startupScreen.equalsIgnoreCase("")) {
                                            getSession().setStartUpScreen(startupScreen);
                                        }
                                        applyStartupScreen();

                                        boolean acceptTerm = ld.isAcceptTerms();
                                        // A server message sends the user through the licence
                                        // dialog instead of straight to the main screen. The
                                        // translated text replaces it only when the language is
                                        // not "en", is supported, and a translation exists.
                                        if (result.getMessage() != null) {

                                            String msg = result.getMessage();
                                            if (!language.equals("en") && AppUtils.isSupportedLanguage(language)) {
                                                if (result.translatedMessage != null)
                                                    msg = result.translatedMessage;
                                            }
                                            showLicenceDialog(msg, acceptTerm);

                                        } else {
                                            // The pending screen is cleared only on this direct
                                            // path. finish keeps the login screen out of the back
                                            // stack.
                                            openActivity(MainActivity.class);
                                            getSession().setPendingScreen("");
                                            instance.finish();
                                        }
                                        break;

                                    // Non-cancellable dialog. Its button opens the store listing
                                    // through the market scheme, falls back to the web listing
                                    // when no app handles that scheme, and then closes the
                                    // activity.
                                    case "UPDATE":
                                        try {
                                            AlertDialog.Builder alertLogin = new AlertDialog.Builder(instance);
                                            alertLogin.setCancelable(false);
                                            alertLogin.setTitle(result.title);
                                            alertLogin.setMessage(result.getMessage());
                                            alertLogin.setPositiveButton(result.updateButtonText, (dialog, which) -> {
                                                try {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.taltator.matrix.vts")));
                                                } catch (ActivityNotFoundException anfe) {
                                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.taltator.matrix.vts")));
                                                }
                                                finish();
                                            });
                                            alertLogin.create().show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        break;
                                    // Non-cancellable dialog whose only button closes the
                                    // activity.
                                    case "BLOCK":
                                        try {
                                            AlertDialog.Builder alertLogin = new AlertDialog.Builder(instance);
                                            alertLogin.setCancelable(false);
                                            alertLogin.setTitle(result.title);
                                            alertLogin.setMessage(result.getMessage());
                                            alertLogin.setPositiveButton(result.blockButtonText, (dialog, which) -> finish());
                                            alertLogin.create().show();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        break;
                                    // Failure path. An empty message falls back to the generic
                                    // text, and the language is updated without applyLanguage
                                    // before the translation rule is applied.
                                    default:
                                        String msg = result.getMessage();
                                        if (msg.equals("")) {
                                            msg = getResources().getString(R.string.oops_something_wrong_server);
                                        }
                                        if (result.language != null) {
                                            language = result.language;
                                        }
                                        if (!language.equals("en")) {
                                            if (AppUtils.isSupportedLanguage(language)) {
                                                if (result.translatedMessage != null)
                                                    msg = result.translatedMessage;
                                            }
                                        }
                                        showToast(msg);
                                        setCardVisible(true);
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                showProgress(false);
                                showMessage("error");
                                setCardVisible(true);
                            }
                        }

                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            showProgress(false);
                            showMessage(LoginActivity.this.getString(R.string.oops_something_wrong_server));
                            LoginActivity.this.setCardVisible(true);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showProgress(false);
            showMessage("error");
            setCardVisible(true);
        }
    }

    @Override
    public void onBackPressed() {
        if (this.lastBackPressTime + 3000L > System.currentTimeMillis()) {
            super.onBackPressed();
        } else {
            showToast(getString(R.string.back_again_exit));
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Optional
    @OnClick(R.id.ll_change_server)
    void onClickChangeServer() {
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(
                        Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        getSession().clearSession();
        ResponseCache.clear(this);
        try {
            String lng = Resources.getSystem().getConfiguration().locale.getLanguage();
            new LocaleHelper().setLocale(instance, lng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
        openActivity(Activation.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        String packageName = getPackageName();
        getSession().setPackageName(packageName);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // An already logged-in session hides the card while the automatic login below runs.
        if (getSession().isLoggedIn()) {
            setCardVisible(false);
        } else {
            setCardVisible(true);
        }

        autoCorrectStore = new AutoCorrectStore(instance);
        ArrayList<AutoCorrectItem> autoCorrectItems =
                autoCorrectStore.getItems();
        usernameField = findViewById(R.id.edUsername);
        passwordField = findViewById(R.id.edPassword);
        rememberCheckBox = findViewById(R.id.checkbox_remember);
        // The same filter guards both fields against forbidden characters.
        usernameField.setFilters(new InputFilter[]{forbiddenCharFilter});
        passwordField.setFilters(new InputFilter[]{forbiddenCharFilter});
        // Suggestions appear after the first typed character.
        usernameField.setThreshold(1);
        autoCorrectAdapter = new AutoCorrectAdapter(instance);
        autoCorrectAdapter.setItems(autoCorrectItems);
        usernameField.setAdapter(autoCorrectAdapter);
        usernameField.setOnItemClickListener(this);
        usernameField.addTextChangedListener(this);
        // Certain package names get a login animation on the container.
        if ((packageName.equals("com.taltator.gpsraja.vts")) ||
                (packageName.equals("com.taltator.crystalgps.vts")) ||
                (packageName.equals("com.taltator.gpsdraligner.vts")) ||
                (packageName.equals("com.taltator.sahibgps.vts"))) {
            loginAnimation = AnimationUtils.loadAnimation(this, R.anim.animatio_login);
            loginContainer = findViewById(R.id.login_container);
            loginContainer.setAnimation(loginAnimation);
        }
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        // Automatic login fills the fields from the session and calls checkLicence directly. It
        // skips the permission check and token fetch, so tokenRetrieved is sent as false.
        if (getSession().isLoggedIn()) {
            userNameText = getSession().getUserName();
            passwordText = getSession().getPassword();
            usernameField.setText(userNameText);
            passwordField.setText(passwordText);
            if (isNetworkAvailable()) {
                checkLicence();
            } else {
                showNoInternet();
                setCardVisible(true);
            }
        }

        // Certain package names get a bounce-in on the detail panel lasting 5000 ms.
        if ((packageName.equals("com.taltator.sglgps.vts")) ||
                (packageName.equals("com.taltator.gpssuraksha.vts")) ||
                (packageName.equals("com.taltator.expresstraqr.vts")) ||
                packageName.equals("com.taltator.transportagps.vts")) {

            YoYo.with(Techniques.BounceInDown)
                    .duration(5000)
                    .repeat(0)
                    .playOn(findViewById(R.id.panel_detail));
        }

        if (packageName.equals("com.taltator.gpsswastan.vts")) {
            Animation animationToUp = AnimationUtils.loadAnimation(this, R.anim.slide_to_up);
            animationToUp.setDuration(1500);
            View view = findViewById(R.id.panel_detail);
            view.startAnimation(animationToUp);
        }

        // Builds the "connected to" label, a space, then the server name in bold in the ActionBar
        // colour.
        if (tvConnectedTo != null) {
            String connectedServerName = getSession().getServerName();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(getString(R.string.connected_to));
            int nameLength = connectedServerName.length();
            Spannable sb = new SpannableString(connectedServerName);
            StyleSpan bss = new StyleSpan(Typeface.BOLD);
            sb.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.ActionBar)), 0, nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.setSpan(bss, 0, nameLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(" ");
            builder.append(sb);
            tvConnectedTo.setText(builder);
        }
        // Resets the shared static response cache field to null on each creation.
        ResponseCache.cache = null;
        // Certain package names load the logo from a raw resource, stretched to fill the view.
        if (packageName.equalsIgnoreCase("com.taltator.strax.vts")) {
            imgLogo.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(this).load(R.raw.strax_logo).into(imgLogo);
        }

        // Certain package names use a font from assets for the support number.
        if (packageName.equalsIgnoreCase("com.taltator.samtracker.vts")) {
            VerticalTextView verticalTextView = findViewById(R.id.tv_support_no);
            Typeface typeface = Typeface.createFromAsset(getAssets(), "BankGthd.ttf");
            verticalTextView.setTypeface(typeface);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Fills both fields from the saved item at the clicked position, so a suggestion brings
        // its password with it.
        AutoCorrectItem autoCorrectItem = (AutoCorrectItem) autoCorrectAdapter.getItem(position);

        String password = autoCorrectItem.getPassword();
        String userName = autoCorrectItem.getUserName();
        passwordField.setText(password);
        usernameField.setText(userName);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 matches the request in btnLogin. The code treats index 0 as phone state and index
        // 1 as fine location.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                // With both granted, the login continues after the same server URL check that
                // btnLogin makes.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    if (getSession().getServerUrl() == null || getSession().getServerUrl().equals("")) {
                        showMessage("Please Contact support team");
                        showProgress(false);
                    } else {
                        fetchTokenAndLogin();
                    }
                } else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    phoneStateRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.READ_PHONE_STATE);
                    if (phoneStateRationale) {
                        showPermissionDialog(getResources().getString(R.string.read_phone_state), getResources().getString(R.string.read_phone_description));
                    }
                    if (!phoneStateRationale)
                        showPermissionDeniedMessage();
                } else if (grantResults[1] == PackageManager.PERMISSION_DENIED) {
                    locationRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.ACCESS_FINE_LOCATION);
                    if (locationRationale) {
                        showPermissionDialog(getResources().getString(R.string.location), getResources().getString(R.string.access_fine_location_description));
                    }
                }
            }
        }
    }

    /**
     * Hides the keyboard and checks network and server URL again, since it is also reached from
     * permission callbacks. It then fetches the token on io before checkLicence.
     */
    private void fetchTokenAndLogin() {
        AppUtils.hideKeyboard(instance, passwordField);
        if (isNetworkAvailable()) {
            if (getSession().getServerUrl() == null || getSession().getServerUrl().equals("")) {
                showMessage("Please Contact support team");
            } else {
                showProgress(true);


                Single.fromCallable(() -> getFcmToken(getSession().getSenderId()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleObserver<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {

                            }

                            @Override
                            public void onSuccess(String token) {
                                Log.e("fcm_token", "token received");
                                getSession().setFcmToken(token);
                                // An empty token still lets the login go ahead, with
                                // tokenRetrieved set to false.
                                tokenRetrieved = !token.isEmpty();
                                checkLicence();
                            }

                            @Override
                            public void onError(Throwable e) {
                                // A failed fetch stops the chain with a try-again message and no
                                // login call.
                                Log.e("e", "e", e);
                                showProgress(false);
                                showMessage(LoginActivity.this.getString(R.string.try_again));
                            }
                        });
            }
        } else {
            showNoInternet();
        }
    }

    /**
     * Non-cancellable warning showing the server message. OK opens the main screen and closes the
     * login.
     */
    private void showLicenceDialog(String msg, boolean acceptTerm) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(instance, R.style.MyDialogStyle);
            alert.setCancelable(false);
            alert.setTitle(getString(R.string.licence_warning));
            alert.setIcon(R.drawable.alert_licence);
            alert.setMessage(msg);
            alert.setPositiveButton(getString(R.string.ok), (dialog, which) -> {
                openActivity(MainActivity.class);
                finish();
            });
            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the login card. Hiding also centres the outer layout horizontally.
     */
    private void setCardVisible(boolean cardVisible) {
        if (cardVisible) {
            cardView.setVisibility(View.VISIBLE);
            // defaults for a new login; a logged-in user's own choices stay
            if (!getSession().isLoggedIn()) {
                getSession().setRingtoneUri(String.valueOf(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)));
                getSession().setSoundEnabled(true);
            }
        } else {
            if (relativeLogin != null) {
                relativeLogin.setGravity(Gravity.CENTER_HORIZONTAL);
                relativeLogin.requestLayout();
            }
            cardView.setVisibility(View.GONE);
        }
    }

    /**
     * Blocking Firebase calls, so callers run this on a background thread. The current instance id
     * is deleted first so a new token is issued for the trimmed sender id. Each IOException is
     * logged and swallowed, and a failed token request returns "".
     */
    private String getFcmToken(String senderId) {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String token = "";
        try {
            token = FirebaseInstanceId.getInstance().getToken(senderId.trim(), "FCM");
        } catch (IOException e) {
            e.printStackTrace();
        }
        Log.d("TAG", "s" + token.length());
        return token;
    }

    /**
     * Each of these public handlers opens a fixed external page through openUrl.
     */
    public void onClickFb(View view) {
        openUrl("https://www.facebook.com/sampletrack");
    }

    public void onClickTwitter(View view) {
        openUrl("https://twitter.com/sampletrack");
    }

    public void onClickYouTube(View view) {
        openUrl("https://www.youtube.com/channel/UCsampletrack000000000000");
    }

    public void onClickWhatsApp(View view) {
        openUrl("https://wa.me/15550100000");
    }

    public void onClickPaymentGetWay(View view) {
        openUrl("https://pages.razorpay.com/sampletrackpayment");
    }

    /**
     * Any exception from starting the intent, including when no app can open the URL, shows
     * "Browser not found".
     */
    private void openUrl(String url) {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        } catch (Exception e) {
            showMessage("Browser not found");
        }
    }

    /**
     * Checks only the phone state permission, though btnLogin requests the whole
     * REQUIRED_PERMISSIONS set.
     */
    public boolean isPhoneStatePermissionMissing() {
        int phoneStatePermission = ContextCompat.checkSelfPermission(instance, Manifest.permission.READ_PHONE_STATE);

        return phoneStatePermission != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The close button tells the dialogs apart by title. The phone state dialog shows a message,
     * and any other title retries fetchTokenAndLogin.
     */
    public void showPermissionDialog(String Title, String Content) {

        AlertDialog.Builder permission = new AlertDialog.Builder(this);
        permission.setTitle(Title);
        permission.setMessage(Content);
        permission.setNegativeButton(getString(R.string.close), (dialog, whichButton) -> {
            dialog.dismiss();
            if (Title.equals(getResources().getString(R.string.read_phone_state)))
                showMessage(getString(R.string.permission_application));
            else fetchTokenAndLogin();

        });
        permission.show();
    }

    /**
     * Empty; TextWatcher requires it.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }
}
