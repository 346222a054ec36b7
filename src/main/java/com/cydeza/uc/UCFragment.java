/*
 * Builds the user-centre tab: onCreateView inflates fragment_uc, initView binds the header and
 * menu rows, setEvent gives all nine rows this fragment as their touch listener, and initData
 * shows the installed version name. onTouch tints a row on press and, on release, restores white
 * and opens that row's screen; user info, courses, orders and addresses first require a login via
 * LoginUtil. The header shows the account and nickname from ACache when a token exists, refreshed
 * in onResume and whenever the fragment is shown again through onHiddenChanged. The version row
 * runs a Pgyer update check.
 */
package com.cydeza.uc;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.githang.statusbar.StatusBarCompat;
import com.cydeza.address.ManageAddressActivity;
import com.cydeza.downloadmanage.activity.DownloadManageActivity;
import com.cydeza.livecourse.activity.MyLiveCourseTreeActivity;
import com.cydeza.uc.activity.AboutActivity;
import com.cydeza.livecourse.activity.OrderListActivity;
import com.cydeza.uc.activity.SelNetworkActivity;
import com.cydeza.uc.activity.UserInfoActivity;
import com.cydeza.util.ACache;
import com.cydeza.util.LoginUtil;
import com.cydeza.util.MeiQiaUtil;
import com.cydeza.util.StringUtil;
import com.cydeza.util.UIUtil;
import com.pgyersdk.update.PgyUpdateManager;
import com.pgyersdk.update.UpdateManagerListener;
import com.pgyersdk.update.javabean.AppBean;
import com.subzero.huajudicial.R;

/**
 * Uses raw touch events instead of click listeners so each row can show a pressed colour and act
 * on release.
 */
public class UCFragment extends Fragment implements View.OnTouchListener {

    private View view;
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private RelativeLayout rlMyCourse;
    private RelativeLayout rlMyDownload;
    private RelativeLayout rlUserInfo;
    private RelativeLayout rlMyOrder;
    private RelativeLayout rlAbout;
    private RelativeLayout rlNetwork;
    private RelativeLayout rlAddress;
    private RelativeLayout rlMeiQia;
    private RelativeLayout rlVersion;

    /**
     * Cache read by showUserName for the "token", "userName" and "nickName" entries.
     */
    private ACache aCache;
    private TextView tvUserName;
    private TextView tvNick;
    private TextView tvLoginTip;
    private TextView tvVersion;

    /**
     * Request code for SelNetworkActivity; onActivityResult only forwards to super, so no result
     * is handled here.
     */
    private int REQUEST_CODE_NETWORK = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's layout_* attributes in fragment_uc are not
        // applied.
        view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_uc, null);
        // initView must run first, because setEvent and initData use the fields it binds.
        initView();
        setEvent();
        initData();
        return view;
    }

    @Override
    public void onResume() {
        // Refreshes the header on each resume, so returning from the login or user-info screen
        // shows the current account.
        showUserName();
        super.onResume();
    }

    private void initView(){
        llBack = (LinearLayout) view.findViewById(R.id.llBack);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvRight = (TextView) view.findViewById(R.id.tvRight);
        rlUserInfo = (RelativeLayout) view.findViewById(R.id.rlUserInfo);
        rlMeiQia = (RelativeLayout) view.findViewById(R.id.rlMeiQia);
        rlNetwork = (RelativeLayout) view.findViewById(R.id.rlNetwork);
        rlAbout = (RelativeLayout) view.findViewById(R.id.rlAbout);
        rlMyCourse = (RelativeLayout) view.findViewById(R.id.rlMyCourse);
        rlMyDownload = (RelativeLayout) view.findViewById(R.id.rlMyDownload);
        rlMyOrder = (RelativeLayout) view.findViewById(R.id.rlMyOrder);
        rlAddress = (RelativeLayout) view.findViewById(R.id.rlAddress);
        rlVersion = (RelativeLayout) view.findViewById(R.id.rlVersion);

        // The shared title bar hides its back and right-hand items and shows only the title.
        llBack.setVisibility(View.INVISIBLE);
        tvTitle.setText("我");
        tvRight.setVisibility(View.INVISIBLE);

        aCache = ACache.get();
        tvUserName = (TextView) view.findViewById(R.id.tvUserName);
        tvNick = (TextView) view.findViewById(R.id.tvNick);
        tvLoginTip = (TextView) view.findViewById(R.id.tvLoginTip);

        tvVersion = (TextView) view.findViewById(R.id.tvVersion);
    }

    private void initData(){
        try {
            PackageManager manager = getActivity().getPackageManager();
            // Looks up the hard-coded package name; if it is not found, the trace is printed and
            // tvVersion keeps its layout text.
            PackageInfo info = manager.getPackageInfo("com.subzero.huajudicial", 0);
            String version = info.versionName;
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void setEvent(){
        rlUserInfo.setOnTouchListener(this);
        rlMyCourse.setOnTouchListener(this);
        rlMyDownload.setOnTouchListener(this);
        rlMyOrder.setOnTouchListener(this);
        rlAddress.setOnTouchListener(this);
        rlMeiQia.setOnTouchListener(this);
        rlNetwork.setOnTouchListener(this);
        rlAbout.setOnTouchListener(this);
        rlVersion.setOnTouchListener(this);
    }

    /**
     * Returning true consumes every event, including ACTION_DOWN, so the row keeps receiving the
     * later UP and CANCEL events that drive navigation.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // DOWN and UP are handled; CANCEL only restores the colour, and MOVE changes nothing.
        if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture, for example when a scrolling parent takes it over, restores
            // white on whichever row was pressed, without navigating.
            v.setBackgroundColor(Color.WHITE);
        }
        switch (v.getId()) {
            case R.id.rlUserInfo:
                // Every case follows the same pattern: DOWN sets the pressed colour from the
                // treeview module, and UP restores white and acts.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlUserInfo.setBackgroundColor(ContextCompat.getColor(getContext(),com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlUserInfo.setBackgroundColor(Color.WHITE);
                    // Without a login, the user is sent to the login screen with argument 0
                    // instead of the target screen.
                    if (!LoginUtil.checkIsLogin()) {
                        LoginUtil.jumpToLogin(getActivity(), 0);
                    } else {
                        startActivity(new Intent(getContext(), UserInfoActivity.class));
                    }
                }
                break;
            case R.id.rlMyCourse:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlMyCourse.setBackgroundColor(ContextCompat.getColor(getContext(),com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlMyCourse.setBackgroundColor(Color.WHITE);
                    if (!LoginUtil.checkIsLogin()) {
                        LoginUtil.jumpToLogin(getActivity(), 0);
                    } else {
                        startActivity(new Intent(getContext(), MyLiveCourseTreeActivity.class));
                    }
                }
                break;
            case R.id.rlMyDownload:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlMyDownload.setBackgroundColor(ContextCompat.getColor(getContext(),com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlMyDownload.setBackgroundColor(Color.WHITE);
                    // Downloads open without any login check.
                    startActivity(new Intent(getContext(), DownloadManageActivity.class));
                }
                break;
            case R.id.rlMyOrder:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlMyOrder.setBackgroundColor(ContextCompat.getColor(getContext(),com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlMyOrder.setBackgroundColor(Color.WHITE);
                    if (!LoginUtil.checkIsLogin()) {
                        LoginUtil.jumpToLogin(getActivity(), 0);
                    } else {
                        startActivity(new Intent(getContext(), OrderListActivity.class));
                    }
                }
                break;
            case R.id.rlAddress:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlAddress.setBackgroundColor(ContextCompat.getColor(getContext(),com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlAddress.setBackgroundColor(Color.WHITE);
                    if (!LoginUtil.checkIsLogin()) {
                        LoginUtil.jumpToLogin(getActivity(), 0);
                    } else {
                        startActivity(new Intent(getContext(), ManageAddressActivity.class));
                    }
                }
                break;
            case R.id.rlMeiQia:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlMeiQia.setBackgroundColor(ContextCompat.getColor(getContext(),com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlMeiQia.setBackgroundColor(Color.WHITE);
                    // A new MeiQiaUtil is created for each tap to open the customer-service chat.
                    new MeiQiaUtil().goMeiQia(getContext());
                }
                break;
            case R.id.rlNetwork:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlNetwork.setBackgroundColor(ContextCompat.getColor(getContext(),com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlNetwork.setBackgroundColor(Color.WHITE);
                    // Opened for a result with request code 1, although this fragment does nothing
                    // with the reply.
                    startActivityForResult(new Intent(getContext(), SelNetworkActivity.class), REQUEST_CODE_NETWORK);
                }
                break;
            case R.id.rlAbout:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlAbout.setBackgroundColor(ContextCompat.getColor(getContext(),com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlAbout.setBackgroundColor(Color.WHITE);
                    startActivity(new Intent(getContext(), AboutActivity.class));
                }
                break;
            case R.id.rlVersion:
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rlVersion.setBackgroundColor(ContextCompat.getColor(getContext(),com.subzero.treeview.R.color.bg_item_pressed));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    rlVersion.setBackgroundColor(Color.WHITE);
                    // Release on the version row starts the Pgyer update check.
                    checkUpdate();
                }
                break;
        }
        return true;
    }

    /**
     * Uses INVISIBLE rather than GONE, so the header keeps its height whichever views show. An
     * empty or missing token counts as logged out and shows only the login tip; otherwise the
     * account name gets the "登录账号：" prefix.
     */
    private void showUserName(){
        if (StringUtil.isEmpty(aCache.getAsString("token"))) {
            tvUserName.setVisibility(View.INVISIBLE);
            tvNick.setVisibility(View.INVISIBLE);
            tvLoginTip.setVisibility(View.VISIBLE);
        } else {
            tvUserName.setText("登录账号：" + aCache.getAsString("userName"));
            tvUserName.setVisibility(View.VISIBLE);
            tvNick.setText(aCache.getAsString("nickName"));
            tvNick.setVisibility(View.VISIBLE);
            tvLoginTip.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.blue_main));
            showUserName();
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The builder's settings take effect only when register() starts the check; the listener
        // then gets exactly one of the three outcomes below.
        new PgyUpdateManager.Builder()
                .setForced(true)                //是否强制更新
                .setUserCanRetry(false)         //失败后是否提示重新下载
                .setDeleteHistroyApk(false)     // 检查更新前是否删除本地历史 Apk
                .setUpdateManagerListener(new UpdateManagerListener() {
                    @Override
                    public void onNoUpdateAvailable() {
                        // 没有更新是回调此方法
                        UIUtil.showToast("当前版本为最新版本，无需更新。");
                    }

                    @Override
                    public void onUpdateAvailable(AppBean appBean) {
                        // 有更新回调此方法
                        Log.d("pgyer", "there is new version can update"
                                + "new versionCode is " + appBean.getVersionCode());

                        // Starts downloading the new APK from the returned URL at once, with no
                        // confirmation prompt in this code.
                        PgyUpdateManager.downLoadApk(appBean.getDownloadURL());
                    }

                    @Override
                    public void checkUpdateFailed(Exception e) {
                        // 更新检测失败回调
                        Log.e("pgyer", "check update failed ", e);
                    }
                })
                .register();
    }
}
