package kr.co.d2.dominoskitchen.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;


import kr.co.d2.dominoskitchen.R;
import kr.co.d2.dominoskitchen.network.ApiConstants.ApiAction;
import kr.co.d2.dominoskitchen.network.datas.CommonInfo;
import kr.co.d2.dominoskitchen.util.Logger;

import org.json.JSONException;

/**
 * <b>Base Pattern 네트워크 통신 추상 API 클래스</b>
 * <p/>
 * Thread를 사용하여 네트워크가 ui thread에 영향을 주지 않게 한다.
 *
 * @see kr.co.d2.dominoskitchen.network.ApiClient
 */
public abstract class ApiRequest {

    /**
     * getClass() names the concrete subclass; for an anonymous subclass getSimpleName returns an
     * empty string.
     */
    private String tag = getClass().getSimpleName();

    /** 액션. */
    private ApiAction protocol;
    /** 성공 리스너. */
    private OnSuccessListener successListener;
    /** 실패 리스너. */
    private FailListener failListener;


    /** 프로그레스 다이얼로그. */
    private ProgressDialog progressDialog;
    /** 호출 컨텍스트. */
    private Context context;
    /** 전달 데이터 */
    private Bundle data;
    /** 자신. */
    private ApiRequest self = this;
    /** 성공 액션 코드. */
    public final String SUCCESS_CODE = "00";
    /** 네트워크 다이얼로그 타이틀. */
    private String title;
    /** 네트워크 다이얼로그 메시지. */
    private String message;
    /** 다이얼로그 표시 여부. */
    private boolean showDialog = true;
    /** 다이얼로그 취소 가능 여부. (기본 불가) */
    private boolean cancelable = false;
    /** 중지 여부. */
    private boolean canceled = false;

    /** 쓰레드. */
    private Thread thread = null;

    /**
     * 문자열이 null이거나 공백인지 체크한다.
     *
     * @param msg 문자열
     * @return boolean. True이면 문자열이 null이거나 공백이다.
     */
    public static boolean isEmpty(String msg) {
        // Only null or length 0 count as empty; a string of spaces does not.
        return msg == null || msg.length() == 0;
    }

    /**
     * 생성자. 타이틀은 비우고 기본 로딩 메시지를 사용한다.
     *
     * @param context 호출 컨텍스트
     * @param title   사용하지 않음
     * @param message 사용하지 않음
     * @param action  액션
     */
    public ApiRequest(Context context, String title, String message, ApiAction action) {
        super();
        this.context = context;
        // This constructor ignores its title and message arguments: the title is always empty and
        // the message is always the loading text.
        this.title = "";
        this.message = context.getResources().getString(R.string.loading_progress_message);
        this.protocol = action;
    }

    /**
     * 생성자.
     *
     * @param context    호출 컨텍스트
     * @param titleId    네트워크 다이얼로그 타이틀 리소스 아이디
     * @param messageId  네트워크 다이얼로그 메시지 리소스 아이디
     * @param protocol 액션
     */
    public ApiRequest(Context context, Integer titleId, Integer messageId, ApiAction protocol) {
        super();
        this.context = context;
        // A null id leaves the field null, and that null is passed to the dialog.
        if (titleId != null) {
            this.title = context.getResources().getString(titleId);
        }
        if (messageId != null) {
            this.message = context.getResources().getString(messageId);
        }
        this.protocol = protocol;

    }

    /**
     * 생성자.
     *
     * @param context 호출 컨텍스트
     * @param action  액션
     */
    public ApiRequest(Context context, ApiAction action) {
        // Both arguments are Strings, so this resolves to the String constructor, which discards
        // code and desc and shows the default loading message.
        this(context, action.getCode(), action.getDesc(), action);
    }

    /**
     * 액션 핸들러.
     *
     * @param reData 데이터
     * @throws kr.co.d2.dominoskitchen.network.NetworkException
     *          네트워크 예외.
     * @throws org.json.JSONException JSON Exception.
     */
    abstract public void doAction(Bundle reData) throws NetworkException, JSONException;

    /**
     * 핸들러.
     *
     */
    private final Handler handler = new Handler() {
        // The no-argument Handler binds to the Looper of the thread that constructs this request,
        // so listeners run on that thread. That thread must have a Looper, normally the UI thread.
        @Override
        public void handleMessage(Message msg) {
            // After a back-key cancel, or once the context is gone, results are dropped and no
            // listener runs, so the cancel callback is the only one reported.
            if (!canceled && ApiRequest.this.context != null) {
                switch (msg.what) {
                    case 1:
                        // Without a success listener the response is not inspected at all, so even
                        // a failing result code never reaches the fail listener.
                        if (successListener != null) {
                            // doAction must store a CommonInfo, or a subclass, under "response" in
                            // data. A missing entry is reported as code 88888888.
                            CommonInfo res = (CommonInfo)data.getParcelable("response");
                            if (res != null) {
                                Log.d(tag, "res != null");
                                Log.d(tag, "cd: " + res.getResultCd());
                                Log.d(tag, "msg: " + res.getResultMsg());
                                Log.d(tag, "status: " + res.getStatus());
                                // Only "00" counts as success. Any other result code is reported
                                // as the fail_code text followed by the code, e.g. fail_code +
                                // "99".
                                if (res.getResultCd().equals(SUCCESS_CODE)) {
                                    Log.d(tag, "res.getResultCd().equals(SUCCESS_CODE)");
                                    successListener.onSuccess(protocol, self, data);
                                } else if (failListener != null) {
                                    Log.d(tag, "else");
                                    failListener.onFail(protocol, self, context.getResources().getString(R.string.fail_code) + res.getResultCd(), res.getResultMsg());
                                }
                            } else if (failListener != null) {
                                failListener.onFail(protocol, self, "88888888", context.getResources().getString(R.string.onFailListener_error_message));
                            }

                        }
                        break;
                    case 2:
                        if (failListener != null) {
                            // arg1 carries the NetworkException code. The message is the fixed
                            // string set when posting, not the exception text.
                            String code = String.valueOf(msg.arg1);
                            failListener.onFail(protocol, self, context.getResources().getString(R.string.fail_code) + code, (String) msg.obj);
                        }
                        break;
                }
            }
        }
    };

    /**
     * 성공 리스너.
     *
     */
    public interface OnSuccessListener {

        /**
         * 성공 처리.
         *
         * @param protocol 액션
         * @param data 데이터
         */
        public void onSuccess(ApiAction protocol, ApiRequest self, Bundle data);
    }

    /**
     * 실패 리스너.
     *
     */
    public interface FailListener {

        /**
         * 실패 처리.
         *
         * @param protocol 액션
         * @param code 코드
         * @param message 메시지
         */
        public void onFail(ApiAction protocol, ApiRequest self, String code, String message);
    }

    /**
     * Background 처리하는 thread를 시작한다.
     */
    public void start() {
        // show progress dialog
        if (showDialog) {
            // start() creates and shows the dialog, so it is called on the UI thread.
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(this.title);
            progressDialog.setMessage(this.message);

            if (cancelable) {
                progressDialog.setCancelable(true);
                progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Back is consumed on both down and up, so the dialog's own cancel never
                        // runs. The cancel work happens only on ACTION_DOWN, so the fail listener
                        // fires once.
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                canceled = true;
                                // thread is assigned before start() returns, and key events are
                                // handled on this same thread afterwards, so it is set here.
                                // Interrupting stops doAction only if doAction responds to
                                // interruption; the canceled flag is what suppresses later
                                // callbacks.
                                thread.interrupt();
                                if (progressDialog != null)
                                    progressDialog.dismiss();
                                if (failListener != null)
                                    failListener.onFail(protocol, self, "11111111", context.getResources().getString(R.string.network_cancel_message));
                            }
                            return true;
                        }
                        return false;
                    }
                });
            } else {
                progressDialog.setCancelable(false);
            }

            progressDialog.show();
        }

        // start background thread
        thread = new Thread() {
            @Override
            public void run() {
                try {
                    // doAction never sees null, and getData returns this same Bundle afterwards.
                    if (null == data) {
                        data = new Bundle();
                    }
                    doAction(data);
                    // Sent only when doAction returns normally. An unchecked exception sends no
                    // message, so no listener runs, though finally still dismisses the dialog.
                    handler.sendEmptyMessage(1);
                } catch (NetworkException e) {
                    Logger.w(tag, isEmpty(e.getLocalizedMessage()) ? context.getResources().getString(R.string.unknown_error) : e.getLocalizedMessage());
                    // The user-facing message is fixed. The exception text only goes to the log,
                    // with unknown_error when it is empty.
                    Message msg = handler.obtainMessage(2, e.getCode(), 0, context.getResources().getString(R.string.connecting_network));
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    Logger.w(tag, e.getLocalizedMessage());
                    Message msg = handler.obtainMessage(2, NetworkException.ERROR_JSON, 0, context.getResources().getString(R.string.data_error));
                    handler.sendMessage(msg);
                } finally {
                    if (progressDialog != null && ApiRequest.this.context != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        };
        thread.start();
    }

    /**
     * 다이얼로그 취소 가능 여부를 가져온다.
     *
     * @return the 다이얼로그 취소 가능 여부
     */
    public boolean isCancelable() {
        return cancelable;
    }

    /**
     * 전달 데이터을 가져온다.
     *
     * @return the 전달 데이터
     */
    public Bundle getData() {
        return data;
    }

    /**
     * 전달 데이터를 설정한다.
     *
     * @param reData 전달 데이터
     * @return 자신
     */
    public ApiRequest setData(Bundle reData) {
        // The worker thread reads this at start, and it is shared with doAction and the success
        // listener, so set it before start().
        this.data = reData;
        return this;
    }

    /**
     * 다이얼로그 취소 가능 여부를 설정한다.
     *
     * @param cancelable 다이얼로그 취소 가능 여부
     * @return 자신
     */
    public ApiRequest setCancelable(boolean cancelable) {
        // Read only in start(); changing it afterwards does not affect a dialog already shown.
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 중지 여부를 가져온다.
     *
     * @return the 중지 여부
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 다이얼로그 표시 여부를 설정한다.
     *
     * @param showDialog the 다이얼로그 표시 여부
     * @return 자신
     */
    public ApiRequest setShowDialog(boolean showDialog) {
        // Read only in start(). Without the dialog there is also no back-key cancel for the
        // request.
        this.showDialog = showDialog;
        return this;
    }

    /**
     * 실패 리스너를 설정한다.
     *
     * @param failListener the 실패 리스너
     * @return 자신
     */
    public ApiRequest setOnFailListener(FailListener failListener) {
        this.failListener = failListener;
        return this;
    }

    /**
     * 성공 리스너를 설정한다.
     *
     * @param successListener the 성공 리스너
     * @return 자신
     */
    public ApiRequest setOnSuccessListener(OnSuccessListener successListener) {
        this.successListener = successListener;
        return this;
    }
}
