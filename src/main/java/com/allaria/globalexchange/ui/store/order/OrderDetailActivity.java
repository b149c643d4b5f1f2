/*
 * Shows one order passed in the launching Intent, lets the user save a note against it, and lets
 * them complete the order after entering a password. initData fills every view once from the
 * OrderBean, and setListener wires the note length counter and the long-press copy of getA().
 * onClick routes taps to the store, map, dial, chat, complaint, product, note and completion
 * actions. The activity result starts as RESULT_CANCELED and becomes RESULT_OK only after a note
 * is saved with code 0 or a completion reply reaches onSuccess, which tells the caller whether the
 * order changed.
 */
package com.allaria.globalexchange.ui.store.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allaria.common.utils.RSAUtils;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.im.MessageChatActivity;
import com.allaria.globalexchange.ui.store.StoreDetailActivity;
import com.allaria.globalexchange.ui.store.map.baidu.StoreMapRouteActivity;
import com.allaria.globalexchange.ui.store.order.complain.OrderComplainActivity;
import com.allaria.globalexchange.ui.store.order.util.OrderStatusUtil;
import com.allaria.globalexchange.ui.store.product.ProductBean;
import com.allaria.globalexchange.ui.store.product.ProductDetailActivity;
import com.allaria.globalexchange.ui.store.util.OrderDialogUtil;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.JumpActivityUtils;
import com.allaria.globalexchange.utils.SoftKeyboardUtil;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.NetImageView;

import java.util.HashMap;

public class OrderDetailActivity extends BaseActivity {

    /**
     * Created on the first completion tap and reused after that; onDestroy dismisses its dialog
     * only if it was ever created.
     */
    private OrderDialogUtil orderDialogUtil;
    private NetImageView order_detail_img;
    private TextView order_number;
    private TextView order_time;
    private TextView order_detail_status;
    private TextView order_detail_address;
    private TextView order_detail_call;
    private TextView order_detail_name;
    private TextView order_detail_product_name;
    private NetImageView order_wealth_logo;
    private EditText note_content;
    private TextView order_note, user_note_msg, number_limit;
    private TextView allTicketsText;
    private View completeView;
    /**
     * Read once in initData from the Intent extra; if the extra is absent it stays null and the
     * views keep their layout contents.
     */
    private OrderBean orderBean;
    /**
     * Trimmed note text taken in addUserNote; the success callback reads it back to record what
     * was saved.
     */
    private String note = "";
    /**
     * Length the counter counts down from: the shown value is limit minus the note length, so 30
     * typed characters show 164.
     */
    private int limit = 194;
    /**
     * Note last saved with code 0 during this visit; addUserNote rejects a note equal to it or to
     * the note loaded with the order.
     */
    private String last = "";
    public final int HANDLER = 100;
    /**
     * Updates the remaining-characters label from the length that afterTextChanged posts as
     * msg.obj.
     */
    public Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case HANDLER:
                    // msg.obj holds the boxed Integer length, so the cast unboxes it; a length of
                    // 194 shows 0.
                    int number = limit - (int) msg.obj;
                    number_limit.setText(getString(R.string.input_num_limit, number));
                    break;
            }
        }
    };

    /**
     * Binds every view field; initData and setListener both use these fields, so this has to run
     * before them.
     */
    @Override
    protected void findViewById() {
        order_detail_img = (NetImageView) findViewById(R.id.order_detail_img);
        order_number = (TextView) findViewById(R.id.order_number);
        order_time = (TextView) findViewById(R.id.order_time);
        order_detail_status = (TextView) findViewById(R.id.order_detail_status);
        order_detail_address = (TextView) findViewById(R.id.order_detail_address);
        order_detail_call = (TextView) findViewById(R.id.order_detail_call);
        order_detail_name = (TextView) findViewById(R.id.order_detail_name);
        order_detail_product_name = (TextView) findViewById(R.id.order_detail_product_name);
        order_wealth_logo = (NetImageView) findViewById(R.id.order_wealth_logo);
        note_content = (EditText) findViewById(R.id.note_content);
        order_note = (TextView) findViewById(R.id.order_note);
        user_note_msg = (TextView) findViewById(R.id.user_note_msg);
        number_limit = (TextView) findViewById(R.id.number_limit);
        allTicketsText = (TextView) findViewById(R.id.order_detail_all_tickets);
        completeView = findViewById(R.id.order_detail_exchange);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.order_detail));
        // Default result, so leaving without saving or completing reports no change.
        setResult(Activity.RESULT_CANCELED);
        // The key is the simple class name, the same key used when passing the order on to
        // OrderComplainActivity.
        orderBean = getIntent().getParcelableExtra(OrderBean.class.getSimpleName());
        if (orderBean != null) {
            order_detail_img.setImageUrl(orderBean.getE() == null ? "" : orderBean.getE());
            order_number.setText(orderBean.getA());
            order_time.setText(orderBean.getL() == null ? "" : orderBean.getL());
            // Only an order the store has accepted waits for the user to complete it.
            completeView.setVisibility(orderBean.getI() == OrderStatusUtil.ORDER_JIESHOU ? View.VISIBLE : View.GONE);

            order_detail_status.setText(OrderStatusUtil.getOrderState(context, orderBean.getI()));
            order_detail_address.setText(orderBean.getK() == null ? "" : orderBean.getK());
            order_detail_call.setText(orderBean.getJ() == null ? "" : orderBean.getJ());
            order_detail_name.setText(orderBean.getB() == null ? "" : orderBean.getB());
            // Falls back to the order_detail_store_note string when getD() is null, the same
            // fallback used for order_note below.
            order_detail_product_name.setText(orderBean.getD() == null ? getString(R.string.order_detail_store_note) : orderBean.getD());
            order_note.setText(orderBean.getS() == null ? getString(R.string.order_detail_store_note) : orderBean.getS());
            // A note saved earlier is prefilled and the counter starts at limit minus its length;
            // otherwise it starts at the full limit.
            if (!TextUtils.isEmpty(orderBean.getR())) {
                note_content.setText(orderBean.getR());
                number_limit.setText(getString(R.string.input_num_limit, (limit - orderBean.getR().length())));
            } else {
                number_limit.setText(getString(R.string.input_num_limit, limit));
            }
            // The total is getF() times getG() as whole numbers, e.g. "30" and 4 give "120". It is
            // then formatted with 0 and the ticket unit string is appended.
            allTicketsText.setText(CommonUtil.formatDataLength(getAllCost(orderBean.getF(), orderBean.getG() + ""), 0) + getString(R.string.common_blue_ticket_unit));
        }
    }

    /**
     * Returns "0" when either string is empty; otherwise it returns the product of both values, as
     * parsed by CommonUtil.formatStringToInt, as a decimal string. For example, cost "25" and size
     * "3" give "75".
     */
    private String getAllCost(String cost, String size) {
        String result = "0";
        if (!TextUtils.isEmpty(cost) && !TextUtils.isEmpty(size)) {
            result = CommonUtil.formatStringToInt(cost) * CommonUtil.formatStringToInt(size) + "";
        }
        return result;

    }

    @Override
    protected void setListener() {
        note_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Posts the new full length through handler, which sets the label; each edit sends one
            // message, so a paste gives a single update.
            @Override
            public void afterTextChanged(Editable s) {
                Message message = handler.obtainMessage();
                message.what = HANDLER;
                message.obj = s.length();
                handler.sendMessage(message);
            }
        });
        // Copies getA() to the clipboard and consumes the long press only when there is a value to
        // copy; returning false lets the press fall through.
        order_number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (orderBean != null && !TextUtils.isEmpty(orderBean.getA())) {
                    CommonUtil.copyContentIntoClipboard(context, orderBean.getA());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Nothing to reload here; the order is read only from the Intent.
     */
    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onHeadRightButton(View v) {

    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles its own views first; ids not listed below fall to the default
        // branch.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.order_detail_product_name:// 商品
                GetProductDetail();
                break;
            case R.id.order_detail_name:// 商家
                Intent storeIntent = new Intent(context, StoreDetailActivity.class);
                // The store id is sent as a string built from getP().
                storeIntent.putExtra("INTENT_STORE_ID", orderBean.getP() + "");
                startActivity(storeIntent);
                break;
            case R.id.order_detail_address://导航
                Intent mapIntent = new Intent(context, StoreMapRouteActivity.class);
                mapIntent.putExtra("INTENT_STORE_ADDRESS", orderBean.getK());
                // getN() and getM() are parsed to doubles and sent as latitude and longitude
                // respectively.
                mapIntent.putExtra("INTENT_STORE_LAT", CommonUtil.formatStringToDouble(orderBean.getN()));
                mapIntent.putExtra("INTENT_STORE_LON", CommonUtil.formatStringToDouble(orderBean.getM()));
                startActivity(mapIntent);
                break;
            case R.id.order_detail_call://拨打电话
                JumpActivityUtils.jumpToTellDial(this, orderBean.getJ());
                break;
            case R.id.user_note_msg:
                addUserNote();
                break;
            case R.id.order_detail_message:
                // Chat opens only when getQ() is set, passing getQ() and getB(), the name shown in
                // order_detail_name.
                if (orderBean != null && orderBean.getQ() != null) {
                    MessageChatActivity.jumpToChatActivity(context, orderBean.getQ(), orderBean.getB(), null);
                }
                break;
            case R.id.order_detail_exchange:
                // Reachable only while completeView is visible, that is when the order status is
                // ORDER_JIESHOU.
                showConfirmDialog();
                break;
            case R.id.order_detail_feedback:// 投诉
                Intent intent = new Intent(context, OrderComplainActivity.class);
                intent.putExtra(OrderBean.class.getSimpleName(), orderBean);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Hides the keyboard, then checks for an empty field and then for unchanged text before
     * posting the note. The empty check looks at the raw text, so a whitespace-only note passes it
     * and is trimmed to an empty string before the comparison.
     */
    private void addUserNote() {
        SoftKeyboardUtil.hideKeyboard(note_content);
        if (TextUtils.isEmpty(note_content.getText())) {
            ToastUtils.showToast(context, getString(R.string.order_detail_note_not_null));
        } else {
            note = note_content.getText().toString().trim();
            // The note is compared after trim, so a loaded note "abc" retyped as "abc " is
            // rejected as a repeat.
            if (TextUtils.equals(note, last) || TextUtils.equals(note, orderBean.getR())) {
                ToastUtils.showToast(context, getString(R.string.order_detail_note_not_repeat));
            } else {
                // Sends the user id as a, getA() as b and the trimmed note as c.
                String url = BuildConfig.URL + "/e/ah";
                HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("a", String.valueOf(app.getUserId()));
                requestParams.put("b", String.valueOf(orderBean.getA()));
                requestParams.put("c", String.valueOf(note));
                doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
                    @Override
                    public void onSuccess(BaseBean bean) {
                        // Only code 0 counts as saved: last is updated so the same text cannot be
                        // resent, and the result becomes RESULT_OK.
                        if (bean.getCode() == 0) {
                            last = note;
                            ToastUtils.showToast(OrderDetailActivity.this, bean.getHint());
                            setResult(Activity.RESULT_OK);
                        }
                    }

                    @Override
                    public void onFailure(int errorCode, String msg) {

                    }

                    @Override
                    public void onGetErrorCode(Context context, BaseBean bean) {
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the activity goes away.
        if (orderDialogUtil != null) {
            orderDialogUtil.dismissDialog();
        }
    }

    /**
     * Asks for the password in a dialog; an empty entry only shows a toast, and any other text
     * starts the completion request.
     */
    private void showConfirmDialog() {
        if (orderDialogUtil == null) {
            orderDialogUtil = new OrderDialogUtil();
        }
        orderDialogUtil.showPwdConfirmDialog(context, new OrderDialogUtil.OnInputDialogInterface() {
            @Override
            public void onInputContentCallBack(String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast(context, R.string.exchange_pwd_input);
                } else {
                    requestOrderComplete(content);
                }
            }
        });
    }

    /**
     * Looks up the product by getC() and opens ProductDetailActivity with the fetched bean only
     * when the reply code is 0; failures open nothing.
     */
    private void GetProductDetail() {
        if (orderBean != null) {
            String url = BuildConfig.URL + "/c/lm";
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(orderBean.getC()));
            doPost(url, requestParams, ProductBean.class, new AllariaRequestCallBack<ProductBean>() {
                @Override
                public void onSuccess(ProductBean bean) {
                    if (bean.getCode() == 0) {
                        Intent productIntent = new Intent(context, ProductDetailActivity.class);
                        productIntent.putExtra(ProductBean.class.getSimpleName(), bean);
                        startActivity(productIntent);
                    }
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                }

                @Override
                public void onGetErrorCode(Context context, ProductBean bean) {
                }
            });
        }
    }

    /**
     * Completes the order with the RSA-encrypted exchange password.
     */
    private void requestOrderComplete(String pwd) {
        if (orderBean != null) {
            String url = BuildConfig.URL + "/e/ac";
            HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("a", String.valueOf(app.getUserId()));
            requestParams.put("b", String.valueOf(orderBean.getA()));
            // The password is sent only as the value RSAUtils.getRSA returns for it.
            requestParams.put("c", RSAUtils.getRSA(context, pwd));
            doPost(url, requestParams, BaseBean.class, new AllariaRequestCallBack<BaseBean>() {
                @Override
                public void onSuccess(BaseBean bean) {
                    // Any reply that reaches onSuccess is taken as completion without checking its
                    // code: the hint is shown, RESULT_OK is set and the screen closes.
                    ToastUtils.showToast(context, bean.getHint());
                    setResult(Activity.RESULT_OK);
                    OrderDetailActivity.this.finish();
                }

                @Override
                public void onFailure(int errorCode, String msg) {
                }

                @Override
                public void onGetErrorCode(Context context, BaseBean bean) {
                }
            });
        }
    }

}
