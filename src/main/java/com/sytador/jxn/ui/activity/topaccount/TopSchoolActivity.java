/*
 * Lets the user enter a school code, checks it with a remote service, and on success stores that
 * school's site URL, logo and identifier before handing off to the login screen. initView runs
 * from both onCreate and onNewIntent. It reads open_type and refills the input with the last
 * confirmed code. The check button serializes the code to JSON and calls checkSchool, whose
 * callbacks hide the spinner and enable Confirm only when at least one school comes back. Confirm
 * saves the checked code and forwards open_type to TopLoginActivity, while the back link fires a
 * deep link. Tag-2 requests are cancelled in onStop and when the loading dialog is cancelled.
 */
package com.sytador.jxn.ui.activity.topaccount;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.sytador.jxn.R;
import com.sytador.jxn.bean.SchoolSiteCode;
import com.sytador.jxn.constant.Constants;
import com.sytador.jxn.ui.activity.BasicActivity;
import com.sytador.jxn.ui.view.CustomDialog;
import com.sytador.jxn.util.AppUtils;
import com.sytador.jxn.util.DialogUtil;
import com.sytador.jxn.util.PreferenceUtils;
import com.sytador.sharelib.constant.UrlConstant;
import com.sytador.sharelib.data.bean.Resource;
import com.sytador.sharelib.data.bean.SchoolCode;
import com.sytador.sharelib.data.http.manager.BossRequestManager;
import com.sytador.sharelib.data.http.manager.HttpCallback;
import com.sytador.sharelib.data.http.manager.RequestUpdateShcoolManager;
import com.sytador.sharelib.data.http.model.DataList;
import com.sytador.sharelib.util.ToastUtil;
import com.google.gson.Gson;

import java.util.List;

public class TopSchoolActivity extends BasicActivity {

    @BindView(R.id.iv_school_logo)
    ImageView ivSchoolLogo;
    @BindView(R.id.tv_school_code_hint)
    TextView tvSchoolCodeHint;
    @BindView(R.id.ed_input_school_code)
    EditText edInputSchoolCode;
    @BindView(R.id.ibtn_check_school_code)
    Button ibtnCheckSchoolCode;
    @BindView(R.id.rl_school_code)
    RelativeLayout rlSchoolCode;
    @BindView(R.id.vv_line_one)
    View vvLineOne;
    @BindView(R.id.tv_check_info)
    TextView tvCheckInfo;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.tv_system_name)
    TextView tvSystemName;
    @BindView(R.id.app_compan_name)
    TextView appCompanName;
    @BindView(R.id.tv_back_jxn)
    TextView tvBackJxn;
    @BindView(R.id.pb_check_loading)
    ProgressBar pb_check_loading;

    private CustomDialog customDialog;

    /**
     * First school returned by the most recent successful check; it is only assigned when the
     * result list is non-empty.
     */
    private SchoolCode schoolCodeData;
    /**
     * Code that Confirm saves. It starts as the stored "school_name" and is replaced by the
     * trimmed input only after a successful check, so text edited after a success is not what gets
     * saved.
     */
    private String checkSuccessNum = "";
    /**
     * Value 1 hides the back link and any other value shows it; it is passed unchanged to
     * TopLoginActivity.
     */
    private int open_type = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_school);
        ButterKnife.bind(this);
        initView(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView(intent);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cancels tag 2 on the same manager checkSchool uses, matching what the loading dialog's
        // cancel listener does.
        RequestUpdateShcoolManager.getInstance().cancel(2);
    }

    private void initView(Intent intent){
        // Confirm always starts disabled here, so a new intent also resets it until a fresh check
        // succeeds.
        btnConfirm.setEnabled(false);
        // A data URI takes precedence over the int extra. The URI's open_type query value is
        // parsed as an int, 1 when it is missing or not a number.
        Uri uri = intent.getData();
        if (uri != null) {
            String open_type_str = uri.getQueryParameter("open_type");
            open_type = AppUtils.parseInt(open_type_str, 1);
        } else {
            open_type = intent.getIntExtra("open_type",1);
        }
        if (open_type ==1){
            tvBackJxn.setVisibility(View.GONE);
        }else {
            tvBackJxn.setVisibility(View.VISIBLE);
        }
        // A new loading dialog is built on every initView call; cancelling it cancels tag 2 rather
        // than just closing.
        customDialog = DialogUtil.showLoadingDialog(this, dialog -> {
                RequestUpdateShcoolManager.getInstance().cancel(2);
                 });
        customDialog.setHint("正在加载");
        // Refills the field with the last confirmed code, or an empty string on first use.
        checkSuccessNum = PreferenceUtils.getPrefString("school_name","");
        edInputSchoolCode.setText(checkSuccessNum);
    }

    /**
     * 校验学校
     * @param schoolCode 学校编码请求参数(JSON)
     */
    private void checkSchool(String schoolCode){
        customDialog.show();
        // The check button is hidden while the spinner runs, and each of the three callbacks
        // restores both, so a result of any kind re-enables checking.
        ibtnCheckSchoolCode.setVisibility(View.GONE);
        pb_check_loading.setVisibility(View.VISIBLE);
        RequestUpdateShcoolManager.getInstance().checkSchool(schoolCode, new HttpCallback<DataList<SchoolCode>>() {
            @Override
            public void doOnSuccess(Resource<DataList<SchoolCode>> resource) {
                customDialog.dismiss();
                ibtnCheckSchoolCode.setVisibility(View.VISIBLE);
                pb_check_loading.setVisibility(View.GONE);
                List<SchoolCode> schooList = resource.data.getResult();
                // A null or empty result counts as a failed verification and shows the red
                // message, not the error path.
                if (schooList!=null && schooList.size()>0) {
                    btnConfirm.setEnabled(true);
                    schoolCodeData = resource.data.getResult().get(0);
                    tvCheckInfo.setTextColor(getResources().getColor(R.color.color_33333));
                    checkSuccessNum = edInputSchoolCode.getText().toString().trim();
                    tvCheckInfo.setText(String.format("验证学校：%s，请确认！", schoolCodeData.getSiteName()));
                    //保存机构标识（域名中第一个点之前的部分）
                    String siteUrl = schoolCodeData.getSiteUrl();
                    String siteHost = Uri.parse(siteUrl).getHost();
                    String qiguanKey = (siteHost == null ? siteUrl : siteHost).split("\\.")[0];
                    PreferenceUtils.setPrefString("boss", qiguanKey);
                    //设置logo图片
                    String logoUrl = schoolCodeData.getLogo();
                    if (schoolCodeData.getSiteUrl().endsWith("/")){
                        PreferenceUtils.setPrefString("top_base_url",schoolCodeData.getSiteUrl());
                        UrlConstant.BOSS_BASE_URL = schoolCodeData.getSiteUrl();
                        Constants.BASE_URL = schoolCodeData.getSiteUrl();
                    }else{
                        PreferenceUtils.setPrefString("top_base_url",schoolCodeData.getSiteUrl()+"/");
                        UrlConstant.BOSS_BASE_URL = schoolCodeData.getSiteUrl()+"/";
                        Constants.BASE_URL = schoolCodeData.getSiteUrl()+"/";
                    }

                    PreferenceUtils.setPrefString("top_logo_url",logoUrl);
                    // Placed after the base-URL writes; moving it above them would run it before
                    // BOSS_BASE_URL holds this school's URL.
                    BossRequestManager.getInstance().initApiService();
                    // The bundled logo is shown both while loading and if the remote logo fails.
                    RequestOptions options = new RequestOptions().
                            fitCenter().
                            placeholder(R.drawable.top_logo).
                            error(R.drawable.top_logo).
                            priority(Priority.HIGH);
                    Glide.with(TopSchoolActivity.this)
                            .asBitmap()
                            .apply(options)
                            .load(logoUrl)
                            .into(ivSchoolLogo);
                    Constants.LOGO_URL = logoUrl;
                }else{
                    btnConfirm.setEnabled(false);
                    tvCheckInfo.setText("验证失败，请重新输入学校编码！");
                    tvCheckInfo.setTextColor(getResources().getColor(R.color.red));
                }
            }

            @Override
            public void doOnError(Resource<DataList<SchoolCode>> resource) {
                customDialog.dismiss();
                ibtnCheckSchoolCode.setVisibility(View.VISIBLE);
                pb_check_loading.setVisibility(View.GONE);
                btnConfirm.setEnabled(false);
                // On a service error, the server's message appears in a toast and also in the red
                // check-info text.
                ToastUtil.showToast(TopSchoolActivity.this,resource.message.getMessage());
                tvCheckInfo.setTextColor(getResources().getColor(R.color.red));
                tvCheckInfo.setText(resource.message.getMessage());
            }

            @Override
            public void doOnFailure(Resource<DataList<SchoolCode>> resource) {
                customDialog.dismiss();
                ibtnCheckSchoolCode.setVisibility(View.VISIBLE);
                pb_check_loading.setVisibility(View.GONE);
                btnConfirm.setEnabled(false);
                // On a network failure the toast is generic, but the check-info text still shows
                // resource.message.
                ToastUtil.showToast(TopSchoolActivity.this,"网络或服务器错误！");
                tvCheckInfo.setTextColor(getResources().getColor(R.color.red));
                tvCheckInfo.setText(resource.message.getMessage());
            }
        });
    }

    @OnClick({R.id.ibtn_check_school_code,R.id.btn_confirm,R.id.tv_back_jxn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ibtn_check_school_code://校验学校
                // The input is trimmed first, so whitespace-only input takes the empty branch and
                // keeps Confirm disabled.
                String schoolCode = edInputSchoolCode.getText().toString().trim();
                if (TextUtils.isEmpty(schoolCode)){
                    ToastUtil.showToast(this,"请输入学校编码!");
                    tvCheckInfo.setTextColor(getResources().getColor(R.color.red));
                    tvCheckInfo.setText("请输入学校编码!");
                    btnConfirm.setEnabled(false);
                    return;
                }else{
                    // The code is wrapped in SchoolSiteCode and serialized by Gson, because
                    // checkSchool takes the JSON body, not the raw code.
                    SchoolSiteCode schoolSiteCode = new SchoolSiteCode(schoolCode);
                    Gson gson = new Gson();
                    String requestParamaters = gson.toJson(schoolSiteCode);
                    checkSchool(requestParamaters);
                }
                break;
            case R.id.btn_confirm://确定
                // Saves the selection flag and the last checked code, then finishes so that Back
                // from login does not return here.
                PreferenceUtils.setPrefBoolean("is_select_school", true);
                PreferenceUtils.setPrefString("school_name", checkSuccessNum);
                Intent intent = new Intent(this, TopLoginActivity.class);
                intent.putExtra("open_type",open_type);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_back_jxn://返回
                try {
                    // Fixed deep link; if no app handles it, startActivity throws, the catch shows
                    // a toast, and this screen stays open.
                    Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse("topback://com.sytador.jxn/back_login?open_type=2&is_login=2&type=0&user_id=0"));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(this,"没有发现符合条件的APP!");
                }
                break;
        }
    }
}
