/*
 * Shows a login form for an account. Another app can open it through a URI whose open_type query
 * value is read, or this app can open it with an open_type extra. open_type decides whether the
 * button back to the calling app is visible; it survives recreation through saved state and is
 * re-read on onNewIntent. A login posts the account and password as JSON through
 * BossRequestManager. On success it stores the account details and login flags in preferences,
 * binds or re-enables push and opens MainActivity, while the other buttons open MainActivity on
 * page 1, TopSchoolActivity or the calling app.
 */
package com.sytador.jxn.ui.activity.topaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.com.hgsoft.pushcore.HgsoftPush;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.sytador.jxn.R;
import com.sytador.jxn.bean.UserLogin;
import com.sytador.jxn.constant.Constants;
import com.sytador.jxn.ui.activity.BasicActivity;
import com.sytador.jxn.ui.activity.MainActivity;
import com.sytador.jxn.ui.view.CustomDialog;
import com.sytador.jxn.util.AppUtils;
import com.sytador.jxn.util.DialogUtil;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.Constant;
import com.sytador.sharelib.data.bean.Login;
import com.sytador.sharelib.data.bean.Resource;
import com.sytador.sharelib.data.http.manager.BossRequestManager;
import com.sytador.sharelib.data.http.manager.HttpCallback;
import com.sytador.sharelib.data.http.model.DataObjectModel;
import com.sytador.sharelib.util.ToastUtil;
import com.google.gson.Gson;

/**
 * 1. 用以得到上层图标
 * 2. 配置文件获取的account,配置文件存储的地方
 */
public class TopLoginActivity extends BasicActivity {

    @BindView(R.id.imageView)
    ImageView imageView;
    @BindView(R.id.et_account)
    TextInputEditText account;
    @BindView(R.id.et_login_pwd)
    TextInputEditText password;
    @BindView(R.id.forgetPwd_btn)
    TextView forgetPwdBtn;
    @BindView(R.id.login_btn)
    Button loginBtn;
    @BindView(R.id.change_school)
    TextView changeSchool;

    private CustomDialog customDialog;
    /**
     * 1 hides the back-to-caller button; any other value shows it.
     */
    private int open_type = 1;
    @BindView(R.id.btn_back_jxn)
    TextView btnBackJxn;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_login);
        ButterKnife.bind(this);
        // A recreated activity takes open_type from its saved state rather than from the intent,
        // so a value set by onNewIntent survives.
        if (savedInstanceState != null) {
            initInstanceState(savedInstanceState);
        } else {
            initData(getIntent());
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("open_type", open_type);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        open_type = intent.getIntExtra("open_type", 1);
        // initData re-derives open_type from the URI or extra and rebuilds the view, so a URI
        // value replaces the extra read above.
        initData(intent);
    }

    /**
     * 重启
     *
     * @param savedInstanceState
     */
    private void initInstanceState(Bundle savedInstanceState) {
        // The key is always written by onSaveInstanceState, so the default of 0 does not come into
        // play here.
        open_type = savedInstanceState.getInt("open_type");
        initView();
    }

    private void initData(Intent intent) {
        //1.由其他app调用
        Uri uri = intent.getData();
        if (uri != null) {
            // The query value goes through AppUtils.parseInt with 1 as fallback; ?open_type=2
            // gives 2.
            String open_type_str = uri.getQueryParameter("open_type");//获取打开方式
            open_type = AppUtils.parseInt(open_type_str, 1);
        } else {
            open_type = intent.getIntExtra("open_type", 1);
        }
        initView();
    }

    private void initView() {
        // The listener given with the loading dialog cancels Boss requests tagged 1 and 2.
        customDialog = DialogUtil.showLoadingDialog(this, dialog -> {
            BossRequestManager.getInstance().cancel(1);
            BossRequestManager.getInstance().cancel(2);
        });
        // Prefills the account saved by the last successful login in topLoginJxn.
        String account_str = PreferenceUtils.getPrefString("top_account", "");
        account.setText(account_str);
        customDialog.setHint("正在加载");
        //加载logo
        String logoUrl = PreferenceUtils.getPrefString("top_logo_url", "");
        // Placeholder and error both use top_logo, so the bundled logo shows until the stored
        // top_logo_url loads and stays when it cannot be loaded.
        RequestOptions options = new RequestOptions()
                .fitCenter()
                .placeholder(R.drawable.top_logo)//图片加载出来前，显示的图片
                .error(R.drawable.top_logo)
                .priority(Priority.HIGH);//优先级
        Glide.with(this)
                .asBitmap()
                .apply(options)
                .load(logoUrl)
                .into(imageView);
        //回退
        if (open_type == 1) {
            btnBackJxn.setVisibility(View.GONE);
        } else {
            btnBackJxn.setVisibility(View.VISIBLE);

        }

        if (!Constant.APISERVICE_INIT) {
            BossRequestManager.getInstance().initApiService();
        }

    }

    @OnClick({R.id.forgetPwd_btn, R.id.login_btn, R.id.change_school, R.id.btn_back_jxn})
    public void onViewClicked(View view) {
        // Each case that opens another screen finishes this one, so back navigation does not
        // return to the login form.
        switch (view.getId()) {
            case R.id.forgetPwd_btn://找回密码
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("page_view", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.login_btn:
                logining();
                break;
            case R.id.change_school://切换学校
                Intent s_intent = new Intent(this, TopSchoolActivity.class);
                s_intent.putExtra("open_type", open_type);
                startActivity(s_intent);
                finish();
                break;
            case R.id.btn_back_jxn://返回上层app
                try {
                    // startActivity throws when no installed app handles this URI; the catch turns
                    // that into a toast and keeps this screen open.
                    Intent back_intent = new Intent(Intent.ACTION_VIEW, Uri.parse("topback://com.sytador.jxn/back_login?open_type=2&is_login=2&type=0&user_id=0"));
                    back_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(back_intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this, "没有发现符合条件的APP!");
                }
                break;
        }
    }

    /**
     * 登录
     */
    private void logining() {
        // Both fields are trimmed, so input of only spaces counts as empty and gets the toast
        // below instead of a request.
        String login_account = account.getText().toString().trim();
        String login_pwd = password.getText().toString().trim();

        if (!TextUtils.isEmpty(login_account) && !TextUtils.isEmpty(login_pwd)) {
            customDialog.show();
            UserLogin loginBean = new UserLogin(login_account, login_pwd);
            // UserLogin is serialized with Gson, so the JSON keys follow its field names.
            topLoginJxn(new Gson().toJson(loginBean));
        } else {
            ToastUtil.showToast(this, "请输入正确账号和密码！");
        }
    }

    private void topLoginJxn(String loginJson) {
        BossRequestManager.getInstance().topLoginJxn(loginJson, new HttpCallback<DataObjectModel<Login>>() {
            @Override
            public void doOnSuccess(Resource<DataObjectModel<Login>> response) {
                // Every callback dismisses the loading dialog before anything else.
                customDialog.dismiss();
                Login login = response.data.getResult();
                if (login != null) {
                    // The fields are read again when the response arrives, so the stored account
                    // and password are what the form holds at that moment.
                    String account_str = account.getText().toString().trim();
                    String pwd_str = password.getText().toString().trim();
                    PreferenceUtils.setPrefString("top_account", account_str);
                    PreferenceUtils.setPrefString("top_passwd", pwd_str);

                    PreferenceUtils.setPrefBoolean("jxn_is_login", true);//是否登陆过
                    PreferenceUtils.setPrefInt("jxn_type", login.getType());
                    PreferenceUtils.setPrefInt("jxn_user_id", login.getUser_id());

                    //上层引入
                    PreferenceUtils.setPrefBoolean("jxn_top_login", true);//上层方式
                    PreferenceUtils.setPrefBoolean("jxn_local_login", false);//平台方式

                    Constant.PUSH_ALIAS = AppUtils.getPushAlias(TopLoginActivity.this);//引用别名
                    //推送设置别名
                    if (PreferenceUtils.getPrefBoolean("is_register_push", true) && Constant.pushRegisterSucccess && !Constant.isBindAlias) {
                        HgsoftPush.bindAlias(Constant.PUSH_ALIAS);
                        Constant.isBindAlias = true;
                    } else {
                        Constant.isBindAlias = false;
                        openPush();
                    }
                    Constants.isRequestRetryLogin=false;
                    Intent intent = new Intent(TopLoginActivity.this, MainActivity.class);
                    intent.putExtra("page_view", 2);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showToast(TopLoginActivity.this, "登录失败，返回数据为空!");
                }

            }

            @Override
            public void doOnError(Resource<DataObjectModel<Login>> response) {
                customDialog.dismiss();
                // Both error paths show the message carried in the response.
                ToastUtil.showToast(TopLoginActivity.this, response.message.getMessage());
            }

            @Override
            public void doOnFailure(Resource<DataObjectModel<Login>> response) {
                customDialog.dismiss();
                ToastUtil.showToast(TopLoginActivity.this, response.message.getMessage());
            }
        });
    }

}
