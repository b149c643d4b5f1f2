/*
 * Screen for filing or viewing a complaint on one order. initData builds the image adapter and
 * calls requestInfo, which reads an OrderBean from the intent and fills the order views. If getO()
 * is 1 or 2, the saved complaint is fetched and shown read-only through showView. Otherwise an
 * editable form opens with a trailing "add" placeholder image. Photos go through the pick dialog,
 * onActivityResult and requestUploadPhoto, and are then appended to complainImages. The upload
 * button posts the text and the joined file URLs and then returns to OrderListActivity.
 */
package com.allaria.globalexchange.ui.store.order;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.allaria.globalexchange.BuildConfig;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseActivity;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.net.HttpHelperPost;
import com.allaria.globalexchange.requestcallback.AllariaRequestCallBack;
import com.allaria.globalexchange.ui.mine.PersonalBean;
import com.allaria.globalexchange.ui.store.order.adapter.ComplainListAdapter;
import com.allaria.globalexchange.ui.store.order.util.OrderStatusUtil;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.JsonTools;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.CropImageUtils;
import com.allaria.globalexchange.view.NetImageView;
import com.allaria.globalexchange.view.recyclerview.FullyLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *@类描述 ：订单申诉
 **/
public class OrderComplainActivity extends BaseActivity {
	private TextView order_product_state,order_product_address,order_product_store,order_product_num,order_product_name;
	private NetImageView order_product_img;
	private TextView order_number,order_date,edit_sj_content;
	private EditText edit_content;
	private Button lin_add,lin_upload;
	private LinearLayout lin_imv,lin_hf;
	/**
	 * Kept as a field because initComplainList also uses it for smooth scrolling.
	 */
	FullyLinearLayoutManager linearLayoutManager;
	/**
	 * Shared source for the adapter. In edit mode its last entry is a placeholder whose
	 * fullFileUrl is "add", and only entries with a fileUrl are submitted.
	 */
	List<ComplainImv> complainImages = new ArrayList<ComplainImv>();
	private OrderBean orderBean;
	/**
	 * The intent extra key is the simple class name, "OrderBean".
	 */
	private String orderKey=OrderBean.class.getSimpleName();
	private ComplainListAdapter complainListAdapter;
	private RecyclerView complainList;
	@Override
	protected void findViewById() {
		setTitle(getString(R.string.store_toushu));
		complainList = (RecyclerView) view.findViewById(R.id.home_store_list);
		lin_add =(Button)view.findViewById(R.id.complain_lin_add);
		lin_upload=(Button)view.findViewById(R.id.complain_lin_upload);

		edit_content = (EditText)view.findViewById(R.id.complain_edit_content);
		// Editing starts enabled; showView disables it when an existing complaint is displayed.
		edit_content.setEnabled(true);
		edit_sj_content = (TextView)view.findViewById(R.id.complain_edit_sj_content);

		lin_hf = (LinearLayout)view.findViewById(R.id.complain_lin_hf);
		lin_imv = (LinearLayout)view.findViewById(R.id.complain_lin_img);

		order_product_img = (NetImageView)view.findViewById(R.id.order_product_img);
		order_product_name = (TextView)view.findViewById(R.id.order_product_name);
		order_product_store = (TextView)view.findViewById(R.id.order_product_store);
		order_product_num = (TextView)view.findViewById(R.id.order_product_num);
		order_product_state = (TextView)view.findViewById(R.id.order_product_state);
		order_product_address = (TextView)view.findViewById(R.id.order_product_address);
		order_number = (TextView)view.findViewById(R.id.order_number);
		order_date = (TextView)view.findViewById(R.id.order_date);

		linearLayoutManager = new FullyLinearLayoutManager(context);
		linearLayoutManager.setOrientation(OrientationHelper.HORIZONTAL);
		complainList.setLayoutManager(linearLayoutManager);
		complainList.setItemAnimator(new DefaultItemAnimator());
	}

	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	public View setBodyView() {

		return inflate(R.layout.activity_order_complain);
	}

	@Override
	protected void initData() {

		complainListAdapter = new ComplainListAdapter(context,app.getUserId()+"", // 用户id
				OrderComplainActivity.this);
		complainListAdapter.setUIHandler(handler);
		complainList.setAdapter(complainListAdapter);
		// Runs after the adapter is created because both its branches reach initComplainList, and
		// the fetch callback calls complainListAdapter.setIsDelete.
		requestInfo();
	}

	@Override
	protected void setListener() {
		lin_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The count includes the "add" placeholder, so [a, b, c, d, add] has size 5 and no
				// dialog opens.
				if(complainImages.size()<5){
					showImagePickDialog();
				}
			}
		});
		lin_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				requestUpload();
			}
		});
	}

	@Override
	protected void getDataAgain() {

	}
	@Override
	protected void onHeadRightButton(View v) {

	}

	/**
	 * 弹出对话框
	 */
	public void showImagePickDialog() {
		String title = getString(R.string.huoqutupianfangshi);
		final ToolAlertDialog toolDialog=new ToolAlertDialog(this);
		View view=LayoutInflater.from(this).inflate(R.layout.view_imagepicker, null);
		TextView tvC=(TextView)view.findViewById(R.id.tv_fromcamera);
		// Both choices dismiss the dialog first and start with request code 0, which
		// onActivityResult handles for camera and gallery alike.
		tvC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toolDialog.dismissAlertDialog();
				CropImageUtils.takeFromCamera(OrderComplainActivity.this, 0, CropImageUtils.fileName);
			}
		});
		TextView tvG=(TextView)view.findViewById(R.id.tv_fromgallery);
		tvG.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toolDialog.dismissAlertDialog();
				CropImageUtils.takeFromGallery(OrderComplainActivity.this, 0);
			}
		});
		toolDialog.showAlertDialogWithCustomView(view, title);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String photoPath = "";
		// A cancelled camera or gallery result is ignored entirely, so no upload starts.
		if (resultCode != RESULT_CANCELED) {
			switch (requestCode) {
				// Request code 0 is used for both camera and gallery. If the path is empty the
				// camera file in CropImageUtils.fileName is used when that file exists.
				case 0: {
					photoPath = CropImageUtils.getPhotoHaveData(data, OrderComplainActivity.this);
					if (TextUtils.isEmpty(photoPath)) {
						if (!CropImageUtils.fileName.equals("")&&new File(CropImageUtils.fileName).exists()) {
							photoPath = CropImageUtils.fileName;
						} else {
							Log.e("饋猫", "图片路径不存在==" + CropImageUtils.fileName);
						}
					}
					// If no path could be resolved, nothing is uploaded and only the log line is
					// written.
					if (!TextUtils.isEmpty(photoPath)) {
						requestUploadPhoto(new File(photoPath));
					}
				}
				break;
				case CropImageUtils.REQUEST_CROP:
					if(CropImageUtils.cropImageUri!=null)
					{
						CropImageUtils.getFileFromUri(this, CropImageUtils.cropImageUri);
					}

					break;
				default:
					break;
			}
		}
	}
	/**
	 * The handler is given to the adapter through setUIHandler. The two message codes hide or show
	 * the loading dialog, and other codes are ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0x0100:
					dismissLoadingDialog();
					break;
				case 0x0200:
					showLoadingDialog();
					break;
				default:
					break;
			}

			super.handleMessage(msg);
		}
	};
	private void initComplainList() {
		// With a null or empty list it shows a no_data toast and makes the list invisible, which
		// happens in view mode when the complaint has no images.
		if (complainImages != null && !complainImages.isEmpty()) {
			if (complainListAdapter != null) {
				complainList.setVisibility(View.VISIBLE);
				complainListAdapter.setListSource(complainImages);
				complainListAdapter.notifyDataSetChanged();
				// Scrolls to the end so the newest entry and the placeholder come into view.
				complainList.scrollToPosition(complainImages.size());
				linearLayoutManager.smoothScrollToPosition(complainList, null, complainImages.size());
			}
		} else {
			ToastUtils.showToast(context, R.string.no_data);
			complainList.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 图片上传
	 * @param file 要上传的图片文件
	 */
	private void requestUploadPhoto(final File file)
	{
		// The image host and path include the user id, and the file itself is passed as the last
		// argument of HttpHelperPost.post.
		String url= BuildConfig.IMGURL+"/upload/esglobalex/"+app.getUserId();
		HashMap<String,String> hashMap=new HashMap<String,String>();

		hashMap.put("a", app.getUserId()+"");
		// Shown here; onSuccess dismisses it and onFailure cancels it.
		showLoadingDialog();
		HttpHelperPost.post(context, url, hashMap,new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// Logs progress as a whole percent; for example 512 bytes of 2048 logs 25.
				DebugLog.d("____"+current * 100/total);
				super.onLoading(total, current, isUploading);
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DebugLog.EChan("onSuccess");
				dismissLoadingDialog();
				ComplainTemp bean=
						JsonTools.getInstance(context).parseObject(responseInfo.result, ComplainTemp.class);// 反射机制完成对Bean的初始化。
				DebugLog.e("bean====="+(bean == null ? null : bean.getCode()));
				// 验证返回来的bean是否是父类的实例
				if (bean instanceof BaseBean) {
					int code = bean.getCode();
					if (code >= 0) {
						// The placeholder is moved to the end. For example [img1, add] becomes
						// [img1], then [img1, img2], then [img1, img2, add].
						ComplainImv last=complainImages.get(complainImages.size()-1);
						if (last!=null&&last.getFullFileUrl().equals("add")) {
							complainImages.remove(complainImages.size()-1);
						}
						complainImages.add(bean.getData());
                        ComplainImv add = new ComplainImv();
						add.setFullFileUrl("add");
						complainImages.add(add);
						OrderComplainActivity.this.initComplainList();
					}else if (code == -5000) {
						showDialog(0, bean.getHint());
					} else if (code == -10000) {
						showDialog(1, bean.getHint());
					} else {
						// 访问有误
						DebugLog.EChan("访问=解析bean成功="+responseInfo.result);;
						ToastUtils.showToast(context, bean.getHint());
					}

				} else {
					DebugLog.EChan("访问错误=解析Bean失败="+responseInfo.result);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				try {
					// Cancelling is tried only while the activity is not finishing, and any
					// exception from it is swallowed so the error toast still appears.
					if (!isFinishing()) {
						dialogLoad.cancelDialog();
					}
				} catch (Exception e1) {
				}
				ToastUtils.showToast(context, R.string.image_upload_error);
			}
		},file);
	}

	/**
	 * 上传申诉资料
	 */
	private void requestUpload(){

		// Blank complaint text stops submission with a toast, and no request is made.
		if (TextUtils.isEmpty(edit_content.getText().toString())){
			ToastUtils.showToast(context,getString(R.string.input_toushu_content));
		}else {
			String imgStr="";
			// After requestInfo's edit branch the list holds at least the "add" placeholder, so
			// this branch is entered even without photos.
			if (complainImages!=null&&!complainImages.isEmpty()){
				for (int i = 0;i<complainImages.size();i++){
					// The placeholder and view-mode entries set only fullFileUrl, so their empty
					// fileUrl leaves them out of the list.
					if (!TextUtils.isEmpty(complainImages.get(i).getFileUrl())){
						imgStr=imgStr+complainImages.get(i).getFileUrl()+",";
					}
				}
				// Strips the trailing comma: fileUrls "x" and "y" build "x,y," and then "x,y".
				if (imgStr.contains(",")){
					imgStr=imgStr.substring(0,imgStr.length()-1);
				}

				String url= ConstantObj.URL+"/e/ae";
				HashMap<String,String> hashMap=new HashMap<String,String>();

				hashMap.put("a", app.getUserId()+"");//用户id
				hashMap.put("b", orderBean.getA());//订单号
				hashMap.put("c", orderBean.getP()+"");
				hashMap.put("d", edit_content.getText().toString());//内容
				hashMap.put("e",imgStr);//图片url
				doPost(url, hashMap,PersonalBean.class, new AllariaRequestCallBack<PersonalBean>() {
					@Override
					public void onSuccess(PersonalBean bean) {
						ToastUtils.showToast(context, bean.getHint());
						// On success it opens OrderListActivity with extra "IsRefresh" set to 1
						// and closes this screen.
						Intent intent = new Intent(OrderComplainActivity.this,OrderListActivity.class);
						intent.putExtra("IsRefresh",1);
						startActivity(intent);
						finish();
					}

					@Override
					public void onGetErrorCode(Context context, PersonalBean bean) {
					}

					@Override
					public void onFailure(int responseCode, String resultMsg) {
					}
				});
			}
		}
	}

	/**
	 * 获取申诉信息
	 */
	private void requestInfo(){
		// Without this extra orderBean stays null, no views are filled and no placeholder is
		// added.
		if(getIntent().hasExtra(orderKey)){
			orderBean = getIntent().getParcelableExtra(orderKey);
		}
		if (orderBean!=null){
			order_product_name.setText(orderBean.getD());
			order_product_img.setDefaultImage(R.mipmap.default_product);
			order_product_img.setImageUrl(orderBean.getE());
			order_product_store.setText(orderBean.getF());
			order_product_num.setText(getString(R.string.order_product_num)+orderBean.getG());
			// Status values without a case here leave the state text unchanged.
			switch (orderBean.getI()){
				case OrderStatusUtil.ORDER_YUDINGZHONG:
					order_product_state.setText(R.string.order_state_unfinished);
					break;
				case OrderStatusUtil.ORDER_JIESHOU:
					order_product_state.setText(R.string.order_state_accept);
					break;
				case OrderStatusUtil.ORDER_YITIHUO:
					order_product_state.setText(R.string.order_state_get);
					break;
				case OrderStatusUtil.ORDER_JIAOYIWANCHENG:
					order_product_state.setText(R.string.order_state_complete);
					break;
				case OrderStatusUtil.ORDER_QUEHUO:
					order_product_state.setText(R.string.order_state_out);
					break;
			}
			if (!TextUtils.isEmpty(orderBean.getB())){
				// Long addresses are cut to their first 12 characters; a 20-character address
				// shows characters 0 to 11.
				if (orderBean.getB().length()>12){
					order_product_address.setText(orderBean.getB().substring(0,12));
				}else{
					order_product_address.setText(orderBean.getB());
				}
			}
			order_number.setText(orderBean.getA());
			order_date.setText(getString(R.string.order_time)+orderBean.getL());

			// When getO() is 1 or 2, the saved complaint is loaded from "/e/af" and shown
			// read-only; any other value opens the editable form.
			if(orderBean.getO()==1||orderBean.getO()==2){
				String url= ConstantObj.URL+"/e/af";
				HashMap<String,String> hashMap=new HashMap<String,String>();

				hashMap.put("a", app.getUserId()+"");//用户id
				hashMap.put("b", orderBean.getA());//订单号
				doPost(url, hashMap,OrderComplainBean.class, new AllariaRequestCallBack<OrderComplainBean>() {
					@Override
					public void onSuccess(OrderComplainBean bean) {
						// Turned off before showView fills the list with the saved images.
						complainListAdapter.setIsDelete(false);
						showView(bean);
					}

					@Override
					public void onGetErrorCode(Context context, OrderComplainBean bean) {

					}

					@Override
					public void onFailure(int responseCode, String resultMsg) {

					}
				});
			}else {
				// Edit mode hides the reply area and starts the list with only the "add"
				// placeholder.
				lin_hf.setVisibility(View.GONE);
                ComplainImv addImg = new ComplainImv();
				addImg.setFullFileUrl("add");
				complainImages.add(addImg);
				initComplainList();
			}
		}
	}

	private void showView(OrderComplainBean orderComplainBean){
		if (orderComplainBean!=null){
			// View mode hides both buttons and locks the text, so nothing further can be added or
			// submitted.
			lin_upload.setVisibility(View.GONE);
			lin_add.setVisibility(View.GONE);
			lin_hf.setVisibility(View.VISIBLE);
			edit_content.setText(orderComplainBean.getA());
			edit_content.setEnabled(false);
			edit_sj_content.setText(orderComplainBean.getC());
			if (orderComplainBean.getB()!=null){
				for (int i=0;i<orderComplainBean.getB().length;i++){
                    ComplainImv iv = new ComplainImv();
					// Only non-empty URLs become entries, and each entry gets only fullFileUrl.
					if (!TextUtils.isEmpty(orderComplainBean.getB()[i])){
						iv.setFullFileUrl(orderComplainBean.getB()[i]);
						complainImages.add(iv);
					}
				}
				// Visibility follows the array length, not the number of entries added, so ["",
				// ""] keeps the section visible with no images listed.
				if (orderComplainBean.getB().length<=0){
					lin_imv.setVisibility(View.GONE);
				}else{
					lin_imv.setVisibility(View.VISIBLE);
				}
			}
			initComplainList();
		}
	}
}
