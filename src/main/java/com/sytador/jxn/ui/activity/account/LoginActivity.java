/*
 * Runs the login screen: it pre-fills the saved account, accepts deep-link intents that may
 * already carry a logged-in user, and offers two login routes. A direct login posts the typed
 * account and password as JSON through RequestJxnManager. The alternative login first checks that
 * an external package is installed at a minimum version. It then reads that app's stored
 * credentials from a content provider on an AsyncTask and replays them through BossRequestManager,
 * or falls back to school or login deep links. Each successful path writes the login flag, type
 * and user id, binds or reopens push through the shared Constant flags, and starts MainActivity
 * with page_view 2 before finishing. The shared loading dialog is created in initData, which must
 * therefore run before any click handler shows it.
 */
package com.sytador.jxn.ui.activity.account;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.hgsoft.pushcore.HgsoftPush;

import com.elvishew.xlog.XLog;
import com.sytador.jxn.R;
import com.sytador.jxn.bean.TopResult;
import com.sytador.jxn.bean.UserLogin;
import com.sytador.jxn.constant.Constants;
import com.sytador.jxn.ui.activity.BasicActivity;
import com.sytador.jxn.ui.activity.MainActivity;
import com.sytador.jxn.ui.view.CustomDialog;
import com.sytador.jxn.util.AppUtils;
import com.sytador.jxn.util.DialogUtil;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.Constant;
import com.sytador.sharelib.constant.UrlConstant;
import com.sytador.sharelib.data.bean.Login;
import com.sytador.sharelib.data.bean.Resource;
import com.sytador.sharelib.data.http.manager.BossRequestManager;
import com.sytador.sharelib.data.http.manager.HttpCallback;
import com.sytador.sharelib.data.http.manager.RequestJxnManager;
import com.sytador.sharelib.data.http.model.DataObjectModel;
import com.sytador.sharelib.util.ToastUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Login screen activity; its views are wired by LoginActivity_ViewBinding when onCreate calls
 * ButterKnife.bind.
 */
public class LoginActivity extends BasicActivity {

    public static final String NOTE_ACTION_VIEW = "notes.intent.action.NOTE_VIEW";
    /**
     * These view fields are assigned by ButterKnife.bind in onCreate, so they are null before that
     * call. They are package-visible so the binding class can write them.
     */
    @BindView(R.id.et_account)
    TextInputEditText etAccount;
    @BindView(R.id.et_login_pwd)
    TextInputEditText etLoginPwd;
    @BindView(R.id.tv_top_login)
    TextView tvTopLogin;
    @BindView(R.id.tv_forget_pwd)
    TextView tvForgetPwd;
    @BindView(R.id.login_btn)
    Button loginBtn;

    /**
     * Reassigned on every initData call, from the link query or from the open_type extra, with 1
     * as the default passed in both cases; only the value 2 triggers link handling.
     */
    private int open_type = 1; //open_type:2-通过链接唤起
    /**
     * Only read from a link whose open_type is 2; otherwise it keeps its last value.
     */
    private int is_login = 2; //是否登陆状态，2未登录，其他已登录
    /**
     * Loading dialog shared by initData, loginIng, the provider query and both network callbacks;
     * a new one is built on each initData call.
     */
    private CustomDialog customDialog;
    private Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        initData(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An instance that is already running receives later deep links here; initData is given
        // the new intent because getIntent would still return the original one.
        initData(intent);
    }

    /**
     * Reads the launch intent: a data URI means a deep link, otherwise open_type comes from an int
     * extra. Example: a link with query open_type=2&is_login=1&type=3&user_id=42 calls saveData(3,
     * 42). The same link with is_login=2, or without is_login, only shows and hides the dialog.
     */
    private void initData(Intent intent) {
        mHandler = new Handler();
        // The listener passed to the dialog is empty; the dialog is only created here and is shown
        // and dismissed around each async step.
        customDialog = DialogUtil.showLoadingDialog(this, dialogInterface -> {

        });
        // Pre-fills the account stored by the last successful direct login, or an empty string if
        // none was stored.
        String account = PreferenceUtils.getPrefString("jxn_account", "");
        etAccount.setText(account);

        Uri uri = intent.getData();
        if (uri != null) {
            //通过链接唤起时的处理
            open_type = AppUtils.parseInt(uri.getQueryParameter("open_type"), 1);

            if (open_type == 2) {
                customDialog.show();
                XLog.d("URL:" + uri.toString());
                is_login = AppUtils.parseInt(uri.getQueryParameter("is_login"), 2);
                // Any is_login other than 2 means the link already carries a logged-in user, so
                // its type and user_id are stored with no credential request.
                if (is_login != 2) {
                    int type = AppUtils.parseInt(uri.getQueryParameter("type"), 0);
                    int userId = AppUtils.parseInt(uri.getQueryParameter("user_id"), 0);
                    saveData(type, userId);
                }
                customDialog.dismiss();
            }
        } else {
            // Non-link launches pass open_type as an int extra, defaulting to 1.
            open_type = intent.getIntExtra("open_type", 1);
        }

    }

    /**
     * Records a login delivered by a deep link. Unlike the network paths, it writes no account,
     * password or local/top-login flags and leaves Constants.isRequestRetryLogin untouched. It
     * then handles push and opens MainActivity at page_view 2.
     */
    private void saveData(int type, int userId) {
        //存入登录状态(冀信鸟本身)
        PreferenceUtils.setPrefBoolean("jxn_is_login", true);
        PreferenceUtils.setPrefInt("jxn_type", type);
        //用户Uid
        PreferenceUtils.setPrefInt("jxn_user_id", userId);

        Constant.PUSH_ALIAS = AppUtils.getPushAlias(LoginActivity.this);

        // The alias is bound only when push registration is enabled in preferences (default true),
        // the push SDK reported a successful registration, and no alias is bound yet. Otherwise
        // the bound flag is cleared and openPush is called, so a login after an earlier bind goes
        // through openPush.
        if (PreferenceUtils.getPrefBoolean("is_register_push", true) && Constant.pushRegisterSucccess && !Constant.isBindAlias) {
            HgsoftPush.bindAlias(Constant.PUSH_ALIAS);
            Constant.isBindAlias = true;
        } else {
            Constant.isBindAlias = false;
            openPush();
        }

        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("page_view", 2);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so pressing back in MainActivity
        // does not return here.
        this.finish();
    }

    /**
     * Back does not close this screen: it launches the home screen in a new task and leaves this
     * activity in place, since super is not called.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME);

        startActivity(intent);
    }

    /**
     * Handles the three bound views. The alternative-login text tries the installed external
     * package first; without it, the saved is_select_school flag picks this app's own login or
     * school deep link. Forgot-password opens MainActivity at page_view 1 without finishing this
     * screen.
     */
    @OnClick({R.id.tv_top_login, R.id.tv_forget_pwd, R.id.login_btn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_top_login:
                //顶岗APP的登录
                if (judeTopIsInstall()) {
                    getContentFromContentProvider();
                } else {
                    boolean isSelectSchool = PreferenceUtils.getPrefBoolean("is_select_school", false);
                    if (isSelectSchool) {
                        startTopJxnLogin();
                    } else {
                        startTopJxnSchool();
                    }
                }
                break;
            case R.id.tv_forget_pwd:
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("page_view", 1);
                startActivity(intent);
                break;
            case R.id.login_btn:
                loginIng();
                break;
        }
    }

    /**
     * Returns true only when the package is installed and its version name compares at or above
     * the minimum. An empty or older version name shows an update toast, any exception while
     * reading or comparing returns false, and an absent package returns false without a toast.
     */
    private boolean judeTopIsInstall() {
        if (AppUtils.checkApkExist(this, "com.sytador.boss")) {
            try {
                String versionName = AppUtils.getVersionName(this, "com.sytador.boss");
                if (TextUtils.isEmpty(versionName)) {
                    ToastUtil.showToast(this, "请下载顶岗最新版本!");
                    return false;
                } else {
                    if (AppUtils.compareVersion(versionName, "3.1.6.7") >= 0) {
                        return true;
                    } else {
                        ToastUtil.showToast(this, "请下载顶岗最新版本!");
                        return false;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Requires both trimmed fields to be non-empty, serialises them with Gson into a UserLogin
     * JSON body and posts it. The dialog is shown before the request and dismissed in each of the
     * three callbacks.
     */
    private void loginIng() {
        String account = etAccount.getText().toString().trim();
        String pwd = etLoginPwd.getText().toString().trim();
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(pwd)) {
            ToastUtil.showToast(this, "请输入正确账号和密码！");
            return;
        }
        customDialog.show();
        UserLogin userLogin = new UserLogin(account, pwd);
        String content = new Gson().toJson(userLogin);
        RequestJxnManager.getInstance().jxnLogin(content, new HttpCallback<DataObjectModel<Login>>() {
            @Override
            public void doOnSuccess(Resource<DataObjectModel<Login>> resource) {
                customDialog.dismiss();
                Login login = resource.data.getResult();
                if (login != null) {
                    // The fields are read again when the response arrives, so the text they hold
                    // at that moment is what gets saved.
                    String account = etAccount.getText().toString().trim();
                    String pwd = etLoginPwd.getText().toString().trim();
                    PreferenceUtils.setPrefString("jxn_account", account);
                    PreferenceUtils.setPrefString("jxn_passwd", pwd);
                    //存入登录状态(冀信鸟本身)
                    PreferenceUtils.setPrefBoolean("jxn_is_login", true);
                    //冀信鸟本身登陆的标识
                    PreferenceUtils.setPrefBoolean("jxn_local_login", true);
                    // Marks this as a direct login, the opposite of what topLoginJxn writes, so
                    // the pair records which of the two network routes succeeded last.
                    PreferenceUtils.setPrefBoolean("jxn_top_login", false);
                    PreferenceUtils.setPrefInt("jxn_type", login.getType());
                    //用户Uid
                    PreferenceUtils.setPrefInt("jxn_user_id", login.getUser_id());

                    Constant.PUSH_ALIAS = AppUtils.getPushAlias(LoginActivity.this);
                    if (PreferenceUtils.getPrefBoolean("is_register_push", true) && Constant.pushRegisterSucccess && !Constant.isBindAlias) {
                        HgsoftPush.bindAlias(Constant.PUSH_ALIAS);
                        Constant.isBindAlias = true;
                    } else {
                        Constant.isBindAlias = false;
                        openPush();
                    }
                    // Reset here and in topLoginJxn after a successful login, but not in saveData.
                    Constants.isRequestRetryLogin = false;

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("page_view", 2);
                    startActivity(intent);
                    LoginActivity.this.finish();
                } else {
                    // A success response with a null result counts as a failure: stored top_type
                    // and top_user_id are zeroed and no other login state changes.
                    PreferenceUtils.setPrefInt("top_type", 0);
                    PreferenceUtils.setPrefInt("top_user_id", 0);
                    ToastUtil.showToast(LoginActivity.this, "登录失败，返回数据为空!");
                }
            }

            @Override
            public void doOnError(Resource<DataObjectModel<Login>> resource) {
                customDialog.dismiss();
                // Error and failure responses are handled the same way: log the message, then show
                // it as a toast.
                XLog.d(resource.message.getMessage());
                ToastUtil.showToast(LoginActivity.this, resource.message.getMessage());
            }

            @Override
            public void doOnFailure(Resource<DataObjectModel<Login>> resource) {
                customDialog.dismiss();
                XLog.d(resource.message.getMessage());
                ToastUtil.showToast(LoginActivity.this, resource.message.getMessage());
            }
        });
    }

    /**
     * Reads the external provider at Constants.CONTENT_URI off the main thread. Columns are taken
     * by position: 0 is the school flag, 1 the login flag, 2 the account, 3 the password and 4 the
     * base URL. Only the first row is used, and a null cursor or an empty result yields null.
     */
    @SuppressLint("StaticFieldLeak")
    private void queryData() {
        new AsyncTask<Void, Void, TopResult>() {
            @Override
            protected TopResult doInBackground(Void... voids) {
                Uri uri = Constants.CONTENT_URI;
                List<TopResult> results = new ArrayList<>();
                Cursor c = getContentResolver().query(uri, null, null, null, null);
                if (c == null) {
                    return null;
                }
                while (c.moveToNext()) {
                    TopResult topResult = new TopResult();
                    // Boolean.valueOf(String) is true only for "true" in any letter case, so null
                    // or any other text gives false.
                    topResult.setSchool(Boolean.valueOf(c.getString(0)));
                    topResult.setLogin(Boolean.valueOf(c.getString(1)));
                    topResult.setAccount(c.getString(2));
                    topResult.setPass_wd(c.getString(3));
                    topResult.setBoss_url(c.getString(4));
                    results.add(topResult);
                }
                c.close();
                if (results.size() > 0) {
                    return results.get(0);
                }
                return null;
            }

            @Override
            protected void onPostExecute(TopResult topResult) {
                super.onPostExecute(topResult);
                //未查询到数据
                if (topResult == null) {
                    customDialog.dismiss();
                    return;
                }
                XLog.d("topresults:" + topResult.toString());
                if (topResult.isLogin()) {
                    //如果登陆过，直接登陆到主界面
                    UrlConstant.BOSS_BASE_URL = topResult.getBoss_url();
                    BossRequestManager.getInstance().initApiService();
                    UserLogin userLogin = new UserLogin(topResult.getAccount(), topResult.getPass_wd());
                    String content = new Gson().toJson(userLogin);
                    topLoginJxn(content);
                } else {
                    if (topResult.isSchool()) {
                        startTopLogin();
                    } else {
                        startTopSchool();
                    }
                }
                customDialog.dismiss();
            }
        }.execute();
    }

    /**
     * Posts credentials taken from the external app. On a non-null result it writes login state
     * with the top-login flag set and the local flag cleared; unlike loginIng, it stores no
     * account or password. Errors and failures only show the message as a toast, with no XLog
     * call.
     */
    private void topLoginJxn(String params) {
        BossRequestManager.getInstance().topLoginJxn(params, new HttpCallback<DataObjectModel<Login>>() {
            @Override
            public void doOnSuccess(Resource<DataObjectModel<Login>> resource) {
                customDialog.dismiss();
                Login login = resource.data.getResult();
                if (login != null) {
                    //存入登录状态(冀信鸟本身)
                    PreferenceUtils.setPrefBoolean("jxn_is_login", true);
                    PreferenceUtils.setPrefInt("jxn_type", login.getType());
                    //用户Uid
                    PreferenceUtils.setPrefInt("jxn_user_id", login.getUser_id());
                    //顶岗登陆
                    PreferenceUtils.setPrefBoolean("jxn_top_login", true);
                    //冀信鸟本身登陆的标识
                    PreferenceUtils.setPrefBoolean("jxn_local_login", false);

                    Constant.PUSH_ALIAS = AppUtils.getPushAlias(LoginActivity.this);
                    if (PreferenceUtils.getPrefBoolean("is_register_push", true) && Constant.pushRegisterSucccess && !Constant.isBindAlias) {
                        HgsoftPush.bindAlias(Constant.PUSH_ALIAS);
                        Constant.isBindAlias = true;
                    } else {
                        Constant.isBindAlias = false;
                        openPush();
                    }
                    Constants.isRequestRetryLogin = false;

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    intent.putExtra("page_view", 2);
                    startActivity(intent);
                    LoginActivity.this.finish();
                } else {
                    PreferenceUtils.setPrefInt("top_type", 0);
                    PreferenceUtils.setPrefInt("top_user_id", 0);
                    ToastUtil.showToast(LoginActivity.this, "登录失败，返回数据为空!");
                }
            }

            @Override
            public void doOnError(Resource<DataObjectModel<Login>> resource) {
                customDialog.dismiss();
                ToastUtil.showToast(LoginActivity.this, resource.message.getMessage());
            }

            @Override
            public void doOnFailure(Resource<DataObjectModel<Login>> resource) {
                customDialog.dismiss();
                ToastUtil.showToast(LoginActivity.this, resource.message.getMessage());
            }
        });
    }

    /**
     * Shows the dialog before the async query; onPostExecute dismisses it in every branch.
     */
    private void getContentFromContentProvider() {
        customDialog.show();
        queryData();
    }

    /**
     * Opens the external app's school screen through a custom-scheme URI carrying open_type=2. If
     * no activity handles it, startActivity throws and the catch shows a toast instead.
     */
    private void startTopSchool() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("openschool://com.sytador.boss/jxn_school?open_type=2"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "没有发现符合条件的APP!");
        }
    }

    /**
     * Same pattern as startTopSchool, but for the external app's login screen.
     */
    private void startTopLogin() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("openlogin://com.sytador.boss/jxn_login?open_type=2"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "没有发现符合条件的APP!");
        }
    }

    /**
     * Same pattern, but the URI's host is this app's own package name; used when the external app
     * is not installed or is too old.
     */
    private void startTopJxnSchool() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("opentopschool://com.sytador.jxn/jxn_school?open_type=2"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "没有发现符合条件的APP!");
        }
    }

    /**
     * Login counterpart of startTopJxnSchool, chosen when is_select_school is true.
     */
    private void startTopJxnLogin() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("opentoplogin://com.sytador.jxn/jxn_login?open_type=2"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(this, "没有发现符合条件的APP!");
        }
    }
}
