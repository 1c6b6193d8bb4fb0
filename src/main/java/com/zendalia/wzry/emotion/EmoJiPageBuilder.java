/*
 * Splits the emoji keys of one type into grid pages of PAGE_SIZE keys, each ending with a delete
 * cell, and applies taps to an EditText. A tap on an emoji inserts its key at the cursor and
 * re-renders the whole text as image spans through EmotionParser. A tap on the delete cell removes
 * either a complete bracketed emoji key or the single character before the cursor.
 */
package com.zendalia.wzry.emotion;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.zendalia.wzry.framework.Logger2;
import com.tencent.tmgp.sgame.gl.wx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情页创建器
 */
public class EmoJiPageBuilder {
	/**
	 * Number of emoji keys per page, not counting the delete cell.
	 */
	private static int PAGE_SIZE = 20;
	private Context context;
	private EditText inputEditText;
	private List<String> emojiNames;
	private int pageCount;
	private int emoJiType;

	public EmoJiPageBuilder(int emoJiType, Context context, EditText inputEditText) {
		this.context = context;
		this.inputEditText = inputEditText;
		this.emoJiType = emoJiType;
		emojiNames = EmotionParser.getEmotionKeysByType(emoJiType);
		buildPages();
	}



	public List<View> buildPages() {
		List<View> pageViews = new ArrayList<View>();

		// Example: 45 keys give ceil(45 / 20.0) = 3 pages holding 20, 20 and 5 keys; an empty key
		// list gives no pages.
		pageCount = (int) Math.ceil(emojiNames.size() * 1.0F / PAGE_SIZE);

		// Pages are numbered from 1, matching the (page - 1) offsets in buildPage.
		for (int page = 1; page <= pageCount; page++) {
			pageViews.add(buildPage(page));
		}
		return pageViews;
	}

	public View buildPage(int page) {

		final List<String> emojiList = new ArrayList<String>();

		View layout = View.inflate(context, R.layout.container_gridview, null);
		ExpandGridView gridView = (ExpandGridView) layout.findViewById(R.id.eg_gridView);
		gridView.setGravity(Gravity.CENTER_VERTICAL);

		// Only the last page stops at the list end; earlier pages take exactly PAGE_SIZE keys.
		if (page == pageCount) {
			emojiList.addAll(emojiNames.subList((page - 1) * PAGE_SIZE, emojiNames.size()));
		} else {
			emojiList.addAll(emojiNames.subList((page - 1) * PAGE_SIZE, page * PAGE_SIZE));
		}
		// Appended last, so each grid ends with the delete cell.
		emojiList.add("[删除]");
		final EmoJiAdapter adapter = new EmoJiAdapter(emoJiType,context, page, emojiList);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 最后一个position就是删除键
				String emoji = adapter.getItem(position);
				if (emoji != "[删除]") {
					insertEmoji(emoji);
				} else {
					deleteEmoji();
				}
			}
		});
		return layout;
	}

	/**
	 * 插入表情
	 */
	private void insertEmoji(String emoji) {
		try {
			if (inputEditText != null) {
				// setText replaces the whole text, so the cursor is set again after the inserted
				// key. Example: text "ab", cursor 1, key "[x]" gives "a[x]b" with the cursor at 4.
				int selectionIndex = inputEditText.getSelectionStart();

				Log.e("Main", "selectionStart = " + selectionIndex);
				String baseString = inputEditText.getText().toString();
				Log.e("Main", "body = " + baseString);
				StringBuilder stringBuilder = new StringBuilder(baseString);
				stringBuilder.insert(selectionIndex, emoji);
				Log.e("Main", "stringBuilder = " + stringBuilder.toString());
				Log.e("Main", "setText = " + EmotionParser.buildScaledSpannable(emoJiType, context, stringBuilder.toString()));
				Log.e("Main", "setSelection = " + (selectionIndex + emoji.length()));

				inputEditText.setText(EmotionParser.buildScaledSpannable(emoJiType, context, stringBuilder.toString()));
				inputEditText.setSelection(selectionIndex + emoji.length());
			}
		} catch (Exception e) {
			// A failure is logged and the text stays as it was.
			Logger2.logError("显示标签错了 = "+ e.getMessage());
			e.printStackTrace();
		}
	}


	/**
	 * 退格键主要有两个功能，第一是清楚文本内容，第二是清除表情
	 */
	private void deleteEmoji() {
		// Nothing happens on empty text or when the cursor is at position 0.
		if (inputEditText != null && !TextUtils.isEmpty(inputEditText.getText())) {
			int index = inputEditText.getSelectionStart();
			if (index > 0) {
				String text = inputEditText.getText().toString();
				// The character just before the cursor decides between deleting one character and
				// deleting a whole key.
				String sub = text.substring(index - 1, index);
				// 如果最后一个字符是 ']'

				if( sub.equals("]"))
				{
					// 切断即将删除字符后面的所有字符
					if (index < text.length())
					{
						// Dropping text after the cursor makes the search below find only a '['
						// before the cursor.
						text = text.substring(0, index);
					}

					// 查找'['索引，如果没有则删除最后一个字符，如果有则判断是不是表达式
					int charIndex = text.lastIndexOf("[");
					if (charIndex != -1)
					{
						// Example: "hi[smile]" with the cursor at 9 finds '[' at 2 and removes 2
						// to 9 if "[smile]" is a known key, otherwise only ']'.
						String emoticonKey = text.substring(charIndex, index);

						if (EmotionParser.getAllEmotionKeys().contains(emoticonKey))
						{
							inputEditText.getEditableText().delete(charIndex, index); // remove whole key
						} else {
							inputEditText.getEditableText().delete(index - 1, index); // remove single char
						}
					} else {
						inputEditText.getEditableText().delete(index - 1, index); // remove single char
					}

				} else {
					inputEditText.getEditableText().delete(index - 1, index); // remove single char
				}
			}
		}
	}
}
