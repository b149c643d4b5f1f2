/*
 * Shows the device's videos in a grid and returns the picked one to the calling activity.
 * onCreateView sets up the adapter and either loads the list from MediaStore at once or asks for
 * the read permission. In the second case, onRequestPermissionsResult loads the list after a
 * grant. A tap runs selectVideo, which rejects files over the size limit and otherwise finishes
 * the host activity with the path and duration as result extras. The inner adapter renders each
 * VideoEntity with its duration, its title and a MediaStore micro thumbnail.
 */
package com.allaria.globalexchange.ui.im.video;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.base.BaseCommonAdapter;
import com.allaria.globalexchange.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 描述：本地视频列表，选中后把视频路径（path）和时长毫秒数（dur）返回给聊天页面
 */
public class VideoGridSelectFragment extends Fragment {

    /** 可发送的视频大小上限：10M */
    private static final long MAX_VIDEO_SIZE = 10 * 1024 * 1024;

    /** 读取本地视频的权限（Android 13 起为 READ_MEDIA_VIDEO） */
    private static final String READ_VIDEO_PERMISSION = Build.VERSION.SDK_INT >= 33
            ? "android.permission.READ_MEDIA_VIDEO" : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * The adapter is created in onCreateView, and the permission callback reuses it, so it must
     * exist before a result arrives.
     */
    private VideoGridAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.im_fragment_video_grid, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.im_video_grid);
        // The empty view shows while the adapter has no items, for example before permission is
        // granted or when the device has no videos.
        gridView.setEmptyView(view.findViewById(R.id.im_video_empty));

        adapter = new VideoGridAdapter(getActivity());
        gridView.setAdapter(adapter);
        // 没有读取权限时先申请，同意后再读取
        if (ContextCompat.checkSelfPermission(getActivity(), READ_VIDEO_PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            adapter.setListSource(loadVideoList());
            adapter.notifyDataSetChanged();
        } else {
            // Uses request code 1; the answer arrives in onRequestPermissionsResult, which fills
            // the adapter on a grant.
            requestPermissions(new String[]{READ_VIDEO_PERMISSION}, 1);
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null entity is ignored, so tapping an item without data does nothing.
                VideoEntity entity = (VideoEntity) adapter.getItem(position);
                if (entity != null) {
                    selectVideo(entity);
                }
            }
        });
        return view;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked because a single permission is requested; on denial the
        // grid stays empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            adapter.setListSource(loadVideoList());
            adapter.notifyDataSetChanged();
        }
    }

    private void selectVideo(VideoEntity entity) {
        // Size is in bytes and is compared with 10 * 1024 * 1024 = 10,485,760; a 12 MB video shows
        // a toast and the picker stays open.
        if (entity.size > MAX_VIDEO_SIZE) {
            ToastUtils.showToast(getActivity(), R.string.im_video_too_large);
            return;
        }
        Intent data = new Intent();
        data.putExtra("path", entity.filePath);
        // Duration is the MediaStore value in milliseconds, passed unchanged under the key dur.
        data.putExtra("dur", entity.duration);
        // The caller reads RESULT_OK together with path and dur, and finish closes the picker
        // right after.
        getActivity().setResult(Activity.RESULT_OK, data);
        getActivity().finish();
    }

    /**
     * 从媒体库读取本地视频，新的在前；没有读取权限时为空列表
     */
    private List<VideoEntity> loadVideoList() {
        List<VideoEntity> list = new ArrayList<VideoEntity>();
        Cursor cursor = null;
        try {
            // Sorting by DATE_ADDED descending puts the newest videos first. The column order in
            // the projection fixes the indices read below: 0 id, 1 title, 2 path, 3 duration, 4
            // size.
            cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DURATION, MediaStore.Video.Media.SIZE},
                    null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            // A null cursor ends the loop at once and yields an empty list.
            while (cursor != null && cursor.moveToNext()) {
                VideoEntity entity = new VideoEntity();
                entity.ID = cursor.getInt(0);
                entity.title = cursor.getString(1);
                entity.filePath = cursor.getString(2);
                entity.duration = cursor.getInt(3);
                entity.size = (int) cursor.getLong(4);
                list.add(entity);
            }
        } catch (Exception e) {
            // Any query failure is logged, and the entries read so far are returned.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    class VideoGridAdapter extends BaseCommonAdapter<VideoEntity> {

        public VideoGridAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getInflateLayoutId() {
            return R.layout.im_item_video_grid;
        }

        @Override
        protected BaseViewHolder onCreateViewHolder(View contentView) {
            return new ViewHolder(contentView);
        }

        @Override
        protected void initData(View contentView, int position) {
            // A view without a holder tag, or a position without an entity, is left unbound.
            ViewHolder holder = (ViewHolder) contentView.getTag();
            VideoEntity entity = (VideoEntity) getItem(position);
            if (holder != null && entity != null) {
                // Duration is in milliseconds: 75,500 ms becomes 75 s and shows as 1:15.
                int seconds = entity.duration / 1000;
                holder.durationText.setText(String.format(Locale.CHINA, "%d:%02d", seconds / 60, seconds % 60));
                holder.titleText.setText(entity.title);
                Bitmap thumb = null;
                try {
                    // The thumbnail is fetched synchronously by media id as MICRO_KIND; a failure
                    // is logged and the placeholder is used.
                    thumb = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), entity.ID,
                            MediaStore.Video.Thumbnails.MICRO_KIND, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (thumb != null) {
                    holder.thumbImage.setImageBitmap(thumb);
                } else {
                    // The placeholder also replaces a recycled view's previous thumbnail when this
                    // video has none.
                    holder.thumbImage.setImageResource(R.mipmap.default_product);
                }
            }
        }

        /**
         * Holds the three child views, looked up once per inflated item.
         */
        class ViewHolder extends BaseViewHolder {
            private ImageView thumbImage;
            private TextView durationText;
            private TextView titleText;

            public ViewHolder(View contentView) {
                super(contentView);
                thumbImage = (ImageView) contentView.findViewById(R.id.im_item_video_thumb);
                durationText = (TextView) contentView.findViewById(R.id.im_item_video_duration);
                titleText = (TextView) contentView.findViewById(R.id.im_item_video_title);
            }
        }
    }
}
