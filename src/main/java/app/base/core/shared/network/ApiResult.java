package app.base.core.shared.network;

/**
 * Server reply whose data is parsed by Gson into a typed value (usually a list of models).
 * Besides the status and message it carries the texts of the update and block dialogs.
 */
public class ApiResult<T> {

    public String status;
    public String message;
    public String language;
    public String translatedMessage;
    public String title;
    public String updateButtonText;
    public String blockButtonText;
    public T data;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return "SUCCESS".equals(status);
    }
}
