/*
 * Callback contract with three success signals, one carrying a response object, plus an error
 * message.
 */
package telnefen.trackmylostphone.findlostdevice.rest;

public interface IResponseCallBack {
    void onSuccess();

    void onResponse(Object responseCallBack);

    void onSendCodeSuccess();

    void onError(String message);
}
