package app.base.core.shared.network;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain server reply: a status ("SUCCESS" or another word), a message and a list of JSON rows
 * that each screen reads by key.
 */
public class ApiResponse {

    public String status;
    public String message;
    public String language;
    /** The message in the user's language; the same JSON value as ApiResult.translatedMessage. */
    @SerializedName("translatedMessage")
    public String localizedMessage;
    /** The message in English, preferred when the user's language is English. */
    public String englishMessage;
    public List<JsonObject> data = new ArrayList<>();

    /** Set only on the stand-in reply made when the server could not be reached. */
    private transient boolean connectionError;

    public boolean isSuccess() {
        return "SUCCESS".equals(status);
    }

    public boolean isConnectionError() {
        return connectionError;
    }

    /** The reply used in place of a request that failed before any answer came back. */
    public static ApiResponse errorResponse() {
        ApiResponse response = new ApiResponse();
        response.status = "ERROR";
        response.connectionError = true;
        return response;
    }
}
