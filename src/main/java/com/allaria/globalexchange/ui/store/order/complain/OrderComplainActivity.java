/*
 * Shows one store order and lets the user file a complaint on it with text and photos, or view a
 * complaint already filed. initData fills in the order from the intent and asks the server for
 * complaint info; the reply puts the screen either in editable mode, with an "add" placeholder
 * tile, or in read-only mode through showView. Photos picked in onActivityResult are compressed on
 * a BitmapCompressAsy task, uploaded, and appended to complainImageListBeans, which the adapter
 * shows and which deletion and submission also read. setListener dereferences complainListAdapter,
 * so initData must have run before it.
 */
package com.allaria.globalexchange.ui.store.order.complain;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.net.okhttp.callback.ResultCallback;
import com.allaria.globalexchange.net.okhttp.request.OkHttpRequest;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.mine.personal.PersonalBean;
import com.allaria.globalexchange.ui.store.order.OrderBean;
import com.allaria.globalexchange.ui.store.order.complain.adapter.ComplainListAdapter;
import com.allaria.globalexchange.ui.store.order.util.OrderStatusUtil;
import com.allaria.globalexchange.utils.BitmapHelper;
import com.allaria.globalexchange.utils.CommonUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.FileUtil;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.view.CropImageUtils;
import com.allaria.globalexchange.view.NetImageView;
import com.allaria.globalexchange.view.recyclerview.FullyLinearLayoutManager;
import com.allaria.globalexchange.view.recyclerview.SpacesItemDecoration;
import com.squareup.okhttp.Request;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 商城订单投诉界面
 */

public class OrderComplainActivity extends BaseActivity {

    private LinearLayout complain_platform_layout, complain_user_image_layout;
    private RecyclerView orderComplainList;
    private EditText edit_content;
    private TextView edit_sj_content;
    private Button lin_upload;
    private ComplainListAdapter complainListAdapter;
    /**
     * Image tiles shown in the horizontal strip. In editable mode the last entry is a placeholder
     * whose fullFileUrl is "add" and whose fileUrl stays null, so requestUpload leaves it out of
     * the submitted images.
     */
    private List<ComplainImv> complainImageListBeans = new ArrayList<>();
    private OrderBean orderBean;       // 保存点进来的 订单对象
    private BitmapCompressAsy bitmapCompressAsy;   // 保存压缩图片的异步

    private ScrollView scrollView;
    private NetImageView order_product_img;
    private TextView order_product_name, order_product_store, order_product_num, order_product_state, order_product_address, order_number, order_date, complaint_platform_time_view;

    @Override
    protected void findViewById() {
        scrollView = (ScrollView) view.findViewById(R.id.complain_scrollview);
        orderComplainList = (RecyclerView) view.findViewById(R.id.home_store_list);
        lin_upload = (Button) view.findViewById(R.id.complain_lin_upload);
        edit_content = (EditText) view.findViewById(R.id.complain_edit_content);
        // Editing starts enabled; showView turns it off when a complaint already exists.
        edit_content.setEnabled(true);
        edit_sj_content = (TextView) view.findViewById(R.id.complain_edit_sj_content);
        complain_platform_layout = (LinearLayout) view.findViewById(R.id.complain_platform_layout);
        complain_user_image_layout = (LinearLayout) view.findViewById(R.id.complain_user_image_layout);
        order_product_img = (NetImageView) view.findViewById(R.id.order_product_img);
        order_product_name = (TextView) view.findViewById(R.id.order_product_name);
        order_product_store = (TextView) view.findViewById(R.id.order_product_store);
        order_product_num = (TextView) view.findViewById(R.id.order_product_num);
        order_product_state = (TextView) view.findViewById(R.id.order_product_state);
        order_product_address = (TextView) view.findViewById(R.id.order_product_address);
        order_number = (TextView) view.findViewById(R.id.order_number);
        order_date = (TextView) view.findViewById(R.id.order_date);
        complaint_platform_time_view = (TextView) view.findViewById(R.id.complaint_platform_time);

        // The image strip scrolls horizontally, and the decoration adds spacing between tiles.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        orderComplainList.setLayoutManager(linearLayoutManager);
        orderComplainList.setItemAnimator(new DefaultItemAnimator());
        orderComplainList.addItemDecoration(new SpacesItemDecoration(5));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_complain;
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.store_toushu));
        scrollView.scrollTo(0, 0);

        // The adapter is created before the order and complaint requests because the complaint
        // reply calls into it and setListener registers its click listener.
        complainListAdapter = new ComplainListAdapter(context, this);

        orderComplainList.setAdapter(complainListAdapter);

        // refreshOrderInfo must run first because it sets orderBean, and requestComplainInfo
        // returns early without it.
        refreshOrderInfo();

        requestComplainInfo();

    }


    @Override
    protected void setListener() {
        lin_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestUpload();
            }
        });

        // Tapping a tile asks the server to delete that image; requestDeletePhoto checks the
        // position and resolves it to an item.
        complainListAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                requestDeletePhoto(position);
            }
        });

        order_number.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Returns true, consuming the long press, only when a non-empty value was copied
                // to the clipboard.
                boolean isSuccess = false;
                if (orderBean != null && !TextUtils.isEmpty(orderBean.getA())) {
                    CommonUtil.copyContentIntoClipboard(context, orderBean.getA());
                    isSuccess = true;
                }

                return isSuccess;
            }
        });

    }

    @Override
    protected void getDataAgain() {

    }

    private void initComplainList() {
        // An empty list hides the strip entirely. Otherwise the same list instance is handed to
        // the adapter and the whole strip is redrawn.
        if (complainImageListBeans == null || complainImageListBeans.isEmpty()) {

            orderComplainList.setVisibility(View.GONE);
            return;
        }
        if (complainListAdapter != null) {
            orderComplainList.setVisibility(View.VISIBLE);
            complainListAdapter.setListSource(complainImageListBeans);
            complainListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onHeadRightButton(View v) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop does nothing further.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // 如果是直接从相册获取
            case 0:
                // Request code 0 takes the path from the returned intent. If that yields nothing,
                // it falls back to CropImageUtils.fileName, but only when that name is non-empty
                // and the file exists; otherwise it shows an upload error and stops.
                String path = CropImageUtils.getPhotoHaveData(data, this);
                if (TextUtils.isEmpty(path)) {
                    if (!CropImageUtils.fileName.equals("") && new File(CropImageUtils.fileName).exists()) {
                        path = CropImageUtils.fileName;
                    } else {
                        Log.e("小鱼", "图片路径不存在==" + CropImageUtils.fileName);
                        ToastUtils.showToast(context, R.string.image_upload_error);
                        break;
                    }
                }

                startCompressBitmap(path);

                break;
            case CropImageUtils.REQUEST_CROP:
                if (CropImageUtils.cropImageUri != null) {
                    // A finished crop is resolved from the stored crop URI; this branch starts no
                    // compression or upload itself.
                    CropImageUtils.getFileFromUri(this, CropImageUtils.cropImageUri);
                }
                break;
        }
    }

    private void startCompressBitmap(String filePath) {
        // Any earlier compression is cancelled first, so an older pick still being compressed does
        // not go on to upload once a new pick arrives.
        cancelCompressBitmap();
        bitmapCompressAsy = new BitmapCompressAsy(context);
        bitmapCompressAsy.execute(filePath);
    }

    private void cancelCompressBitmap() {
        try {
            if (bitmapCompressAsy != null) {
                // cancel(true) may interrupt doInBackground, and a cancelled AsyncTask delivers
                // onCancelled instead of onPostExecute.
                bitmapCompressAsy.cancel(true);
                bitmapCompressAsy = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 压缩图片的异步
     */
    class BitmapCompressAsy extends AsyncTask<String, String, String> {

        private Context context;

        public BitmapCompressAsy(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            // Only the first path is used. An empty path, or an exception from BitmapHelper,
            // leaves result null, and onPostExecute reports that as an upload error.
            String imagePath = params[0];
            if (!TextUtils.isEmpty(imagePath)) {

                // 720 by 1080 is the requested target size passed to BitmapHelper.compressBitmap;
                // the returned string is used as the path of the compressed file.
                int rqsW = 720;
                int rqsH = 1080;

                try {
                    result = BitmapHelper.compressBitmap(context, imagePath, rqsW, rqsH, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading dialog stays up through the upload. It is dismissed in onPostExecute on
            // failure, or in the upload callbacks otherwise.
            showLoadingDialog();
        }


        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            // Empty result means compression failed or threw, so no upload is attempted and the
            // loading dialog shown in onPreExecute is closed here.
            if (TextUtils.isEmpty(s)) {
                dismissLoadingDialog();
                ToastUtils.showToast(context, R.string.image_upload_error);
            } else {
                // 执行上传的方法
                requestUploadPhoto(new File(s));
            }
        }
    }

    /**
     * 请求上传照片的
     */
    private void requestUploadPhoto(final File file) {
        // Sends the compressed file as multipart part "b", with the user id as "a", to a URL built
        // from BuildConfig.IMGURL and the user id; that URL also serves as the request tag.
        if (file != null && !TextUtils.isEmpty(file.getName())) {
            showLoadingDialog();

            // The logged size is in whole kilobytes; for example, a 250,000-byte file logs 244.
            DebugLog.e("requestUploadPhoto file path = " + file.getAbsolutePath() + " ,size = " + file.length() / 1024);

            String url = BuildConfig.IMGURL + "/upload/esglobalex/" + app.getUserId();

            HashMap<String, String> params = new HashMap<>();
            params.put("a", "" + app.getUserId());
            OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(context.getApplicationContext(),
                    url).params(params).
                    files(new Pair<>("b", file)).tag(url);

            builder.upload(new ResultCallback<ComplainTemp>(ComplainTemp.class) {
                @Override
                public void inProgress(float progress) {
                    super.inProgress(progress);

                    DebugLog.e("requestUploadPhoto progress = " + progress);
                }

                @Override
                public void onError(Request request, Exception e) {

                    dismissLoadingDialog();
                    // Both callbacks delete the temporary compressed file, whether or not the
                    // upload succeeded.
                    FileUtil.deleteFile(file);
                    ToastUtils.showToast(context, R.string.image_upload_error);
                }

                @Override
                public void onResponse(ComplainTemp bean) {
                    dismissLoadingDialog();
                    // 删除临时压缩图片
                    FileUtil.deleteFile(file);

                    if (bean == null) {
                        ToastUtils.showToast(context, R.string.image_upload_error);
                    } else {
                        // 先删除最后一个
                        ComplainImv  tmp = complainImageListBeans.get(complainImageListBeans.size() - 1);
                        // The trailing "add" placeholder is removed before appending so that it
                        // stays last; for example, [img1, add] becomes [img1, img2, add] after an
                        // upload.
                        if (tmp != null && tmp.getFullFileUrl().equals("add")) {
                            complainImageListBeans.remove(complainImageListBeans.size() - 1);
                        }

                        complainImageListBeans.add(bean.getData());
                        // 上传完毕之后, 再重新添加添加照片
                        ComplainImv addImg = new ComplainImv();
                        addImg.setFullFileUrl("add");
                        complainImageListBeans.add(addImg);

                        initComplainList();
                        // Scrolls to the end of the strip so the new image and the placeholder
                        // come into view.
                        orderComplainList.scrollToPosition(complainImageListBeans.size());
                        orderComplainList.getLayoutManager().smoothScrollToPosition(orderComplainList, null, complainImageListBeans.size());
                    }
                }
            });
        }
    }

    /**
     * 请求删除图片
     */
    private void requestDeletePhoto(final int position) {
        // Negative positions are ignored. The item is taken from the adapter, and its fullFileUrl
        // is sent as "b", with the user id as "a", to BuildConfig.URL plus "/e/ag".
        if (position < 0 || complainListAdapter == null) {
            return;
        }
        showLoadingDialog();

        ComplainImv complainImv = complainListAdapter.getItem(position);
        if (complainImv != null) {
            showLoadingDialog();

            String url = BuildConfig.URL + "/e/ag";

            HashMap<String, String> params = new HashMap<>();
            params.put("a", "" + app.getUserId());
            params.put("b", complainImv.getFullFileUrl());

            OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(context.getApplicationContext(),
                    url).params(params).tag(url);

            builder.post(new ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    dismissLoadingDialog();
                    ToastUtils.showToast(context, R.string.image_upload_error);
                }

                @Override
                public void onResponse(String bean) {
                    dismissLoadingDialog();
                    // A null body is reported as an unstable network rather than an upload error
                    // and leaves the list unchanged.
                    if (bean == null) {
                        ToastUtils.showToast(context, R.string.network_not_stable);
                    } else {
                        // The item is looked up again, since the list may have shifted since the
                        // tap; one already gone is not removed twice.
                        if (complainListAdapter != null)
                            complainListAdapter.removeItem(complainImageListBeans.indexOf(complainImv));
                    }
                }
            });
        }
    }

    /**
     * 发起投诉
     */
    private void requestUpload() {
        // Submitting needs non-empty complaint text; otherwise a prompt is shown and nothing is
        // sent.
        if (TextUtils.isEmpty(edit_content.getText())) {
            ToastUtils.showToast(context, getString(R.string.input_toushu_content));
            return;
        }
        String imgStr = "";
        // 投诉图片
        if (complainImageListBeans != null && !complainImageListBeans.isEmpty()) {
            // An empty image list ends the method here without sending. With at least one entry,
            // every non-empty fileUrl is joined with commas.
            int size = complainImageListBeans.size();
            for (int i = 0; i < size; i++) {
                ComplainImv imv = complainImageListBeans.get(i);
                if (imv != null && !TextUtils.isEmpty(imv.getFileUrl())) {
                    imgStr += complainImageListBeans.get(i).getFileUrl() + ",";
                }
            }
        } else {
            return;
        }
        // Drops the trailing comma: fileUrls "p1" and "p2" plus the placeholder give "p1,p2," and
        // then "p1,p2". With no fileUrl at all the string stays empty and is still posted.
        if (imgStr.contains(",")) {
            imgStr = imgStr.substring(0, imgStr.length() - 1);
        }
        String url = BuildConfig.URL + "/e/ae";
        HashMap<String, String> map = new HashMap<>();
        map.put("a", "" + app.getUserId());               // 用户id
        // The order fields are read from orderBean as set by refreshOrderInfo.
        map.put("b", orderBean.getA());               // 订单ID
        map.put("c", "" + orderBean.getP());
        map.put("d", edit_content.getText().toString());       // 投诉内容
        map.put("e", imgStr);      // 投诉图片
        doPost(url, map, PersonalBean.class, new AllariaRequestCallBack<PersonalBean>() {
            @Override
            public void onSuccess(PersonalBean bean) {
                // On success the server's hint is shown and the screen closes.
                ToastUtils.showToast(context, bean.getHint());
                finish();
            }

            @Override
            public void onGetErrorCode(Context context, PersonalBean bean) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 获取交给订单信息
     */
    private void refreshOrderInfo() {
        // The order arrives as a Parcelable extra keyed by OrderBean's simple class name; without
        // it the screen finishes and no fields are filled in.
        orderBean = getIntent().getParcelableExtra(OrderBean.class.getSimpleName());
        if (orderBean == null) {
            finish();
        } else {
            order_product_name.setText(orderBean.getD());
            order_product_img.setDefaultImage(R.mipmap.default_product);
            order_product_img.setImageUrl(orderBean.getE());
            order_product_store.setText(orderBean.getF());
            order_product_num.setText(getString(R.string.order_product_num) + orderBean.getG());
            order_product_address.setText(orderBean.getB());
            order_number.setText(orderBean.getA());
            order_date.setText(orderBean.getL());
            // OrderStatusUtil turns the status field into display text.
            order_product_state.setText(OrderStatusUtil.getOrderState(context, orderBean.getI()));
        }
    }

    /**
     * 请求投诉信息
     */
    private void requestComplainInfo() {
        // 没有订单时界面已关闭
        if (orderBean == null) {
            return;
        }
        // Posts the user id and the order value to BuildConfig.URL plus "/e/af"; the reply code
        // decides which mode the screen takes.
        String url = BuildConfig.URL + "/e/af";
        HashMap<String, String> map = new HashMap<>();
        map.put("a", "" + app.getUserId());                            // 用户id
        map.put("b", orderBean.getA());                                // 订单ID
        doPost(url, map, OrderComplainBean.class, new AllariaRequestCallBack<OrderComplainBean>() {
            @Override
            public void onSuccess(OrderComplainBean bean) {
                if (bean == null) {
                    return;
                }

                // Code 1 selects editable mode: the platform reply section is hidden and a lone
                // "add" tile is shown. Any other code selects read-only mode, with deletion turned
                // off in the adapter before showView fills the list.
                if (bean.getCode() == 1) {
                    complain_platform_layout.setVisibility(View.GONE);
                    ComplainImv addImg = new ComplainImv();
                    addImg.setFullFileUrl("add");
                    complainImageListBeans.add(addImg);
                    initComplainList();
                } else {
                    complainListAdapter.setIsDelete(false);
                    showView(bean);
                }
            }

            @Override
            public void onGetErrorCode(Context context, OrderComplainBean bean) {

            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 如果能查询到投诉信息的情况下
     */
    private void showView(OrderComplainBean bean) {
        if (bean == null) {
            return;
        }

        // In read-only mode the submit button is hidden, and the stored complaint text is shown in
        // a field that can no longer be edited.
        lin_upload.setVisibility(View.GONE);
        edit_content.setText(bean.getA());
        edit_content.setEnabled(false);

        // The platform reply section is kept only when getC is non-empty; its text is rendered as
        // HTML, and getD fills the time view.
        if (TextUtils.isEmpty(bean.getC())) {
            complain_platform_layout.setVisibility(View.GONE);
        } else {
            CharSequence htmlValue = CommonUtil.formatHtml(bean.getC());
            edit_sj_content.setText(TextUtils.isEmpty(htmlValue) ? "" : htmlValue);
            complaint_platform_time_view.setText(bean.getD());
        }
        if (bean.getB() != null) {
            for (int i = 0; i < bean.getB().length; i++) {
                ComplainImv imv = new ComplainImv();
                // Empty entries are skipped, and these tiles carry only fullFileUrl.
                if(!TextUtils.isEmpty(bean.getB()[i])){
                    imv.setFullFileUrl(bean.getB()[i]);
                    complainImageListBeans.add(imv);
                }
            }
            // Visibility follows the raw array length, so an array holding only empty strings
            // keeps this layout visible while initComplainList hides the empty strip. A null array
            // leaves the visibility unchanged.
            if (bean.getB().length <= 0) {
                complain_user_image_layout.setVisibility(View.GONE);
            } else {
                complain_user_image_layout.setVisibility(View.VISIBLE);
            }
        }
        initComplainList();
    }
}
