/*
 * Builds the concrete emoji panel by inflating its layout, filling the grid with emoji image names
 * and wiring the taps. A grid tap turns the position into its text code and passes that code to
 * the listener, already rendered with its image. The delete key just forwards its tap.
 */
package com.allaria.globalexchange.ui.im.widget.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.allaria.globalexchange.R;
import com.allaria.globalexchange.ui.im.util.EaseSmileUtils;

/**
 * 描述：聊天表情面板：表情网格和删除键
 */
public class IMChatEmojiMenu extends BaseIMChatEmojiMenu {

    private EmojiGridView emojiGridView;

    public IMChatEmojiMenu(Context context) {
        // Delegates to the two-argument constructor, so initView runs exactly once on this path
        // too.
        this(context, null);
    }

    public IMChatEmojiMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public IMChatEmojiMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 表情网格从布局加载（EmojiGridView 在加载完成时才建立 Adapter），再放入表情图片名称
     */
    private void initView() {
        setOrientation(VERTICAL);
        // With attachToRoot set to true, the inflated children are added directly to this
        // LinearLayout, so the findViewById calls that follow find them.
        LayoutInflater.from(getContext()).inflate(R.layout.im_view_chat_emoji_menu, this, true);
        emojiGridView = (EmojiGridView) findViewById(R.id.im_emoji_grid);
        // The names come in the same order as the codes, so each grid position maps to the
        // matching code below.
        emojiGridView.loadData(EaseSmileUtils.getEmojiResNames());

        emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getEmojiCode returns null for a position outside the code list, and then nothing
                // is sent.
                String code = EaseSmileUtils.getEmojiCode(position);
                if (code != null && listener != null) {
                    // The listener receives a Spannable whose code text carries an ImageSpan, for
                    // example "[:D]" drawn as ee_2 when that mipmap exists.
                    listener.onExpressionClicked(EaseSmileUtils.getSmiledText(getContext(), code));
                }
            }
        });
        findViewById(R.id.im_emoji_delete).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeleteImageClicked();
                }
            }
        });
    }
}
