/*
 * Backs a RecyclerView of complaint images taken from a caller-supplied list, in which an entry
 * with the URL "add" acts as the add button. Binding turns that placeholder into a picker trigger
 * (camera or gallery through CropImageUtils, started from the held Activity) and every other entry
 * into an image that opens PhotoWallActivity, with a close button that deletes it. A close tap
 * posts message 512 to the handler, sends the delete request with appId and the image URL, removes
 * the entry locally on a non-negative code, and posts 256 when the reply or failure arrives. The
 * isDelete flag both hides the close buttons and blocks the request. setUIHandler has to be called
 * before any close tap, because the handler is used without a null check.
 */
package com.allaria.globalexchange.ui.store.order.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseBean;
import com.allaria.globalexchange.constantobj.ConstantObj;
import com.allaria.globalexchange.net.HttpHelperPost;
import com.allaria.globalexchange.ui.mine.UploadAvataBean;
import com.allaria.globalexchange.ui.store.PhotoWallActivity;
import com.allaria.globalexchange.ui.store.order.ComplainImv;
import com.allaria.globalexchange.utils.DebugLog;
import com.allaria.globalexchange.utils.JsonTools;
import com.allaria.globalexchange.utils.ToastUtils;
import com.allaria.globalexchange.utils.ToolAlertDialog;
import com.allaria.globalexchange.view.CropImageUtils;
import com.allaria.globalexchange.view.NetImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ComplainListAdapter extends RecyclerView.Adapter<ComplainListAdapter.ViewHolder>
{
    private Context context;
    private Handler uiHandler;

    /**
     * When false, every close button is hidden at bind time and requestDeletePhoto returns before
     * sending anything.
     */
    private boolean isDelete = true;

    public boolean isDelete()
    {
        return isDelete;
    }

    public void setIsDelete(boolean isDelete)
    {
        this.isDelete = isDelete;
    }

    /**
     * Sent as "a" with every delete request.
     */
    private String appId;

    /**
     * Used for the picker dialog, the camera and gallery calls and the photo-wall intent; context
     * serves strings, colors and startActivity.
     */
    private Activity activity;

    /**
     * 照片墙意图传值的key （需要显示的图片的集合）
     */
    public static final String IMAGE_URLS_INTENT = "IMAGE_URLS_INTENT";

    /**
     * 照片墙意图传值的key （这个图片从这个图集里面的第几个开始显示）
     */
    public static final String IMAGE_INDEX_INTENT = "IMAGE_INDEX_INTENT";

    /**
     * 照片墙意图传值（标题）
     */
    public static final String STORE_NAME_INTENT = "STORE_NAME_INTENT";

    public ComplainListAdapter(Context context, String appId, Activity activity)
    {
        this.context = context;
        this.appId = appId;
        this.activity = activity;
    }

    /**
     * Must be set before a close button is tapped, since OnItemClickListener and the delete
     * callbacks call it directly.
     */
    public void setUIHandler(Handler handler)
    {
        uiHandler = handler;
    }

    public Handler getUiHandler()
    {
        return uiHandler;
    }

    /**
     * setListSource keeps the caller's list object itself, so the removal after a successful
     * delete also changes the caller's list; getItem and getItemCount treat null as empty.
     */
    private List<ComplainImv> listSource = new ArrayList<>();

    public void setListSource(List<ComplainImv> listSource)
    {
        this.listSource = listSource;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_complain_imv_list, null);
        return new ViewHolder(view);
    }

    /**
     * The holder view most recently bound at position 0, read by getImageViewMarginTop; it stays
     * null until the first item has been bound.
     */
    private NetImageView tempImageView;

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position)
    {
        if (position == 0)
        {
            tempImageView = holder.imageView;
        }
        // A position with no entry binds nothing and leaves the holder as it was recycled.
        final ComplainImv image = getItem(position);
        if (image == null)
        {
            return;
        }
        DebugLog.e(position + "___" + image.getFullFileUrl() + "___" + holder.imageView.getMeasuredHeight() + "QQQQQQQQQQQQQQQQ");
        holder.imageView.setVisibility(View.VISIBLE);

        // Each entry's URL has to be non-null, because equals is called on it; the literal "add"
        // marks the placeholder.
        if (image.getFullFileUrl().equals("add"))
        {
            holder.imageView.setImageResource(R.mipmap.complain_add);
            holder.imageView.setBackgroundResource(R.drawable.common_button_complain_bg_selector);
            holder.imageView.setDefaultImage(R.mipmap.complain_add);
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder shows only while the list, placeholder included, has fewer than 6
            // entries: 4 images plus the placeholder (size 5) keep it, 5 images plus the
            // placeholder (size 6) hide it.
            if (listSource.size() < 6)
            {
                holder.imageView.setOnClickListener(new OnAddItemClickListener(position));
                holder.imageView.setVisibility(View.VISIBLE);
            }
            else
            {
                holder.imageView.setVisibility(View.GONE);
            }
            // The placeholder never shows a close button.
            holder.close.setVisibility(View.GONE);
        }
        else
        {
            holder.imageView.setDefaultImage(R.mipmap.default_product);
            holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.common_bg_white));
            holder.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            holder.imageView.setImageUrl(image.getFullFileUrl());
            holder.imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(activity, PhotoWallActivity.class);
                    // Rebuilt on every tap from the images only, leaving out the "add" placeholder,
                    // which is always last, so the adapter position is also the image's index.
                    listPhotoWall.clear();
                    for (ComplainImv imv : listSource)
                    {
                        String fileUrl = imv.getFullFileUrl();
                        if (!TextUtils.isEmpty(fileUrl) && !"add".equals(fileUrl))
                        {
                            listPhotoWall.add(fileUrl);
                        }
                    }
                    intent.putStringArrayListExtra(IMAGE_URLS_INTENT, listPhotoWall);
                    intent.putExtra(IMAGE_INDEX_INTENT, position);
                    intent.putExtra(STORE_NAME_INTENT, context.getString(R.string.toushu_tupian));
                    context.startActivity(intent);
                }
            });
            // The close button deletes the entry at the position this holder was bound to.
            holder.close.setOnClickListener(new OnItemClickListener(position));
            holder.close.setVisibility(View.VISIBLE);
        }
        // Turning deletion off overrides the close-button visibility set above for both kinds of
        // entry.
        if (isDelete == false)
        {
            holder.close.setVisibility(View.GONE);
        }

    }

    public ComplainImv getItem(int position)
    {
        // Returns null for positions at or past the end and for a null list, so callers skip the
        // entry instead of failing.
        if (listSource != null && position < listSource.size())
        {
            return listSource.get(position);
        }
        else
        {
            return null;
        }
    }

    @Override
    public int getItemCount()
    {
        return listSource == null ? 0 : listSource.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private NetImageView imageView;
        private ImageView close;

        public ViewHolder(View itemView)
        {
            super(itemView);
            imageView = (NetImageView) itemView.findViewById(R.id.item_complain_logo);
            close = (ImageView) itemView.findViewById(R.id.item_complain_close);
        }
    }

    class OnAddItemClickListener implements View.OnClickListener
    {
        private int position;

        public OnAddItemClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            showImagePickDialog();
        }
    }

    /**
     * Shows a dialog with camera and gallery choices; each choice closes the dialog first and then
     * starts the capture or pick from activity, not from this adapter.
     */
    public void showImagePickDialog()
    {
        String title = context.getString(R.string.huoqutupianfangshi);
        final ToolAlertDialog toolDialog = new ToolAlertDialog(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.view_imagepicker, null);
        TextView tvC = (TextView) view.findViewById(R.id.tv_fromcamera);
        tvC.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toolDialog.dismissAlertDialog();
                CropImageUtils.takeFromCamera(activity, 0, CropImageUtils.fileName);
            }
        });
        TextView tvG = (TextView) view.findViewById(R.id.tv_fromgallery);
        tvG.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toolDialog.dismissAlertDialog();
                CropImageUtils.takeFromGallery(activity, 0);
            }
        });
        toolDialog.showAlertDialogWithCustomView(view, title);
    }

    class OnItemClickListener implements View.OnClickListener
    {
        private int position;

        public OnItemClickListener(int position)
        {
            this.position = position;
        }

        @Override
        public void onClick(View v)
        {
            // The handler receives 512 before the request is made and 256 once it ends.
            uiHandler.sendEmptyMessage(512);
            requestDeletePhoto(appId, position);
        }
    }

    public int getImageViewMarginTop()
    {
        // Gives the vertical middle of the first image within its parent, or 0 before any bind: a
        // top of 100 and a height of 80 give 100 + 40 = 140.
        return tempImageView == null ? 0 : tempImageView.getTop() + tempImageView.getHeight() / 2;
    }

    /**
     * 删除图片操作
     *
     * @param id
     */
    private void requestDeletePhoto(final String id, final int position)
    {
        // Nothing is sent when deletion is off or the position holds no entry.
        if (isDelete == false)
        {
            return;
        }
        final ComplainImv image = getItem(position);
        if (image == null)
        {
            return;
        }

        String url = ConstantObj.URL + "/e/ag";
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("a", id);
        // The server receives appId under "a" and the image's full URL under "b", so the URL names
        // the photo to drop.
        hashMap.put("b", image.getFullFileUrl());
        HttpHelperPost.post(context, url, hashMap, new RequestCallBack<String>()
        {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo)
            {
                DebugLog.EChan("onSuccess");
                // The reply is parsed as UploadAvataBean; a parse that yields null fails the
                // instanceof check below and is only logged.
                BaseBean bean = JsonTools.getInstance(context).parseObject(responseInfo.result, UploadAvataBean.class);
                DebugLog.e("bean=====" + (bean == null ? null : bean.getCode()));
                if (bean instanceof BaseBean)
                {
                    int code = bean.getCode();
                    // Any non-negative code counts as success, and the deleted entry is removed
                    // from the local list wherever it is now.
                    if (code >= 0)
                    {
                        listSource.remove(image);
                        notifyDataSetChanged();
                        DebugLog.lyb("de=========" + listSource.size());
                    }
                    else if (code == -5000)
                    {

                    }
                    else if (code == -10000)
                    {

                    }
                    else
                    {
                        // Any other negative code shows the server's hint as a toast and keeps the
                        // entry in the list.
                        DebugLog.EChan("访问=解析bean成功=" + responseInfo.result);
                        ToastUtils.showToast(context, bean.getHint());
                    }
                }
                else
                {
                    DebugLog.EChan("访问错误=解析Bean失败=" + responseInfo.result);
                }
                // Sent after every reply, parsed or not, and also from onFailure, so each request
                // that got this far posts exactly one 256.
                uiHandler.sendEmptyMessage(256);
            }

            @Override
            public void onFailure(HttpException error, String msg)
            {
                uiHandler.sendEmptyMessage(256);
            }
        });
    }

    /**
     * Reused buffer of photo-wall URLs, cleared and refilled on each image tap before it goes into
     * the intent.
     */
    private ArrayList<String> listPhotoWall = new ArrayList<String>();
}
