package com.taltator.flitrack.vts.main;

import android.view.View;
import android.widget.ProgressBar;

import app.base.core.shared.network.ApiResponse;

import com.taltator.flitrack.vts.widgets.BaseActivity;
import com.taltator.matrix.vts.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A screen about one vehicle, closed by the action bar's up arrow, that loads with its own
 * progress bar (R.id.progress_bar). A refused answer shows the server's message, or the general
 * error when it has none; a failed request shows the general error.
 */
public abstract class OneVehicleActivity extends BaseActivity {
    private ProgressBar progressBar;

    /** Makes the layout's toolbar the action bar with an up arrow, and finds the progress bar. */
    protected void initScreen() {
        initToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** The request; made once the network is known to be there. */
    protected abstract Call<ApiResponse> request();

    /** Shows a successful answer. */
    protected abstract void showAnswer(ApiResponse answer);

    /** The server's message of a refused answer, or the general error when there is none. */
    protected void showRefusal(ApiResponse answer) {
        if (answer != null && answer.message != null) {
            showMessage(answer.message);
        } else {
            showError();
        }
    }

    protected void load() {
        if (!isNetworkAvailable()) {
            showNoInternet();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        request().enqueue(new Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                progressBar.setVisibility(View.GONE);
                ApiResponse apiResponse = response.body();
                if (apiResponse != null && apiResponse.isSuccess()) {
                    showAnswer(apiResponse);
                } else {
                    showRefusal(apiResponse);
                }
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                showError();
            }
        });
    }
}
