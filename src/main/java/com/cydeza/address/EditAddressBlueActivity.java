/*
 * Edits or deletes one saved delivery address. The address arrives through the static field
 * accountAddress, which the caller sets before starting this screen, and onCreate closes the
 * screen at once when it is null. initView copies that address into the form, and the area picker
 * replaces areaId and the shown area name. save runs checkForm and then posts an edit request,
 * while delete posts a removal request for the same address_id. Each resume first asks the server
 * whether the cached token still exists and closes the screen when it does not.
 */
package com.cydeza.address;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeza.BaseBlueActivity;
import com.cydeza.bean.AccountAddressBean;
import com.cydeza.bean.CommonBean;
import com.cydeza.util.ACache;
import com.cydeza.util.DialogUtil;
import com.cydeza.util.ParseData;
import com.cydeza.util.UIUtil;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.subzero.huajudicial.R;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class EditAddressBlueActivity extends BaseBlueActivity implements View.OnClickListener {
    private LinearLayout llAddAddress;
    private LinearLayout llBack;
    private TextView tvTitle;
    private TextView tvRight;
    private EditText etReceiver;
    private EditText etPhone;
    private EditText etEmail;
    private TextView tvAreaName;
    private EditText etAddressDetail;
    private Button btnSubmit;
    /**
     * Static hand-off slot, filled by ManageAddressActivity's item click just before
     * startActivity. initView, save and delete all read it later, so it must still hold the edited
     * row while this screen is open.
     */
    public static AccountAddressBean.AccountAddress accountAddress;
    /**
     * Region code sent as the areaId parameter. It starts as the address's area_id and is
     * overwritten by the code the picker returns, and checkForm rejects it when empty.
     */
    private String areaId = "";
    /**
     * receiver, phone, email and addressDetail are filled by checkForm from the trimmed inputs and
     * then read by save, so they only hold current values after checkForm has returned true.
     */
    private String receiver = "";
    private String phone = "";
    private String email = "";
    private String addressDetail = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no handed-over address there is nothing to edit. Returning before setContentView
        // also skips initView, which would dereference accountAddress.
        if (accountAddress == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_add_address);
        initView();
        setEvent();
    }

    private void initView() {
        llAddAddress = (LinearLayout) findViewById(R.id.llAddAddress);
        llBack = (LinearLayout) findViewById(R.id.llBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("修改地址");
        tvRight = (TextView) findViewById(R.id.tvRight);
        tvRight.setText("删除");

        etReceiver = (EditText) findViewById(R.id.etReceiver);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etEmail = (EditText) findViewById(R.id.etEmail);
        tvAreaName = (TextView) findViewById(R.id.tvAreaName);
        etAddressDetail = (EditText) findViewById(R.id.etAddressDetail);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        etReceiver.setText(accountAddress.receiver);
        etPhone.setText(accountAddress.phone);
        etEmail.setText(accountAddress.email);
        tvAreaName.setText(accountAddress.area_name);
        // Keeping the stored region means a submit without reopening the picker resends the
        // address's current area.
        areaId = accountAddress.area_id;
        etAddressDetail.setText(accountAddress.address_detail);
    }

    private void setEvent() {
        llAddAddress.setOnClickListener(this);
        tvAreaName.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        llBack.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        // Posts the cached token to the token-existence check. The reply is only acted on in
        // onSuccess; errors and cancellation leave the screen open.
        RequestParams params = new RequestParams("https://api.backend.example/api/3.8/app?url=account&apiKey=YOUR_API_KEY&action=checkTokenIsExist");
        final ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                CommonBean commonBean = ParseData.parseData(result, CommonBean.class);
                // Both 307 and 202 are treated as an expired login. The token is blanked in the
                // cache, so later requests send an empty token, and the screen closes.
                if (commonBean.code == 307 || commonBean.code == 202) {
                    UIUtil.showToast("登录失效，请重新登录");
                    aCache.put("token", "");
                    EditAddressBlueActivity.this.finish();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
        super.onResume();
    }

    /**
     * Trims each text field into its matching field, then checks receiver, phone, email, area and
     * detail in that order, stopping at the first empty one with a toast. Every step but the area
     * also moves focus to the offending field. For example, a phone of "   " trims to "" and fails
     * here even if email is also empty.
     */
    private Boolean checkForm() {
        receiver = etReceiver.getText().toString().trim();
        phone = etPhone.getText().toString().trim();
        email = etEmail.getText().toString().trim();
        addressDetail = etAddressDetail.getText().toString().trim();
        if (receiver.equals("")) {
            UIUtil.showToast("请输入联系人姓名");
            etReceiver.requestFocus();
            return false;
        } else if (phone.equals("")) {
            UIUtil.showToast("请输入联系电话");
            etPhone.requestFocus();
            return false;
        } else if (email.equals("")) {
            UIUtil.showToast("请输入电子邮箱");
            etEmail.requestFocus();
            return false;
        } else if (areaId.equals("")) {
            UIUtil.showToast("请选择所属地区");
            return false;
        } else if (addressDetail.equals("")) {
            UIUtil.showToast("请输入具体送货地址");
            etAddressDetail.requestFocus();
            return false;
        } else {
            return true;
        }
    }

    /**
     * Nothing is sent when the form is invalid. The request carries the token, the address_id, the
     * five form values and the unchanged is_default.
     */
    private void save() {
        if (!checkForm()) return;
        // The progress dialog is hidden in every callback, and onFinished hides it again, so it
        // disappears whatever the outcome.
        DialogUtil.show(this);
        RequestParams params = new RequestParams("https://api.backend.example/api/3.8/app?url=accountaddress&apiKey=YOUR_API_KEY&action=edit");
        ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        params.addQueryStringParameter("addressId", String.valueOf(accountAddress.address_id));
        params.addQueryStringParameter("receiver", receiver);
        params.addQueryStringParameter("email", email);
        params.addQueryStringParameter("phone", phone);
        params.addQueryStringParameter("areaId", areaId);
        params.addQueryStringParameter("addressDetail", addressDetail);
        // Passing back the current is_default leaves the address's default status unchanged by an
        // edit.
        params.addQueryStringParameter("isDefault", String.valueOf(accountAddress.is_default));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();
                AccountAddressBean accountAddressBean = ParseData.parseData(result, AccountAddressBean.class);
                // Only code 200 closes the screen. When the user returns to ManageAddressActivity,
                // its onResume reloads the list and shows the edit; any other code shows the
                // server's msg and keeps the form.
                if (accountAddressBean.code == 200) {
                    EditAddressBlueActivity.this.finish();
                } else {
                    UIUtil.showToast(accountAddressBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DialogUtil.hide();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id. A tap on llAddAddress only hides the soft keyboard, and a tap on
        // the area name hides it before opening the picker.
        switch (view.getId()) {
            case R.id.tvRight:
                delete();
                break;
            case R.id.llAddAddress:
                UIUtil.hideKeyboard(this);
                break;
            case R.id.tvAreaName:
                UIUtil.hideKeyboard(this);
                selArea();
                break;
            case R.id.btnSubmit:
                save();
                break;
            case R.id.llBack:
                finish();
                break;
        }
    }

    /**
     * Posts the token and address_id to the delete action. Code 200 closes the screen; any other
     * code shows the server's msg. Unlike save, a cancelled request here also shows the
     * connection-timeout toast.
     */
    private void delete() {
        DialogUtil.show(this);
        RequestParams params = new RequestParams("https://api.backend.example/api/3.8/app?url=accountaddress&apiKey=YOUR_API_KEY&action=del");
        ACache aCache = ACache.get();
        params.addQueryStringParameter("token", aCache.getAsString("token"));
        params.addQueryStringParameter("addressId", String.valueOf(accountAddress.address_id));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                DialogUtil.hide();
                AccountAddressBean accountAddressBean = ParseData.parseData(result, AccountAddressBean.class);
                if (accountAddressBean.code == 200) {
                    EditAddressBlueActivity.this.finish();
                } else {
                    UIUtil.showToast(accountAddressBean.msg);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DialogUtil.hide();
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onCancelled(CancelledException cex) {
                DialogUtil.hide();
                UIUtil.showConnectTimeout();
            }

            @Override
            public void onFinished() {
                DialogUtil.hide();
            }
        });
    }

    private void selArea() {
        // Builds the picker with fixed styling and an initial selection. The selection listener is
        // attached after show but before the user can confirm a choice.
        CityPicker cityPicker = new CityPicker.Builder(this)
                .textSize(18)
                .title("选择地区")
                .backgroundPop(0xa0000000)
                .titleBackgroundColor("#ffffff")
                .titleTextColor("#000000")
                .confirTextColor("#1399ff")
                .cancelTextColor("#1399ff")
                .province("北京市")
                .city("北京市")
                .district("昌平区")
                .textColor(Color.parseColor("#000000"))
                .provinceCyclic(true)
                .cityCyclic(false)
                .districtCyclic(false)
                .visibleItemsCount(7)
                .itemPadding(10)
                .onlyShowProvinceAndCity(false)
                .build();
        cityPicker.show();
        CityPicker.OnCityItemClickListener onCityItemClickListener = new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... citySelected) {
                // The picker hands back four values: province, city, district, then the region
                // code.
                String strProvince = citySelected[0];//省份
                String strCity = citySelected[1];//城市
                String strArea = citySelected[2];//区县
                String code = citySelected[3];//地区编码
                // The region code, not the displayed text, is what checkForm and save use.
                areaId = code;
                // When province and city match after trimming, the city is left out. For example,
                // the preset "北京市", "北京市", "昌平区" shows "北京市 昌平区", while "A", "B", "C" shows "A B
                // C".
                if (strProvince.trim().equals(strCity.trim())) {
                    tvAreaName.setText(strProvince.trim() + " " + strArea.trim());
                } else {
                    tvAreaName.setText(strProvince.trim() + " " + strCity.trim() + " " + strArea.trim());
                }
                // After a pick, the area text takes the tv_gray_sh resource color.
                tvAreaName.setTextColor(ContextCompat.getColor(EditAddressBlueActivity.this, R.color.tv_gray_sh));
            }

            @Override
            public void onCancel() {

            }
        };
        cityPicker.setOnCityItemClickListener(onCityItemClickListener);
    }
}
